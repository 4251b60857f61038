// Stand-in for the game's GuiButton (headless; the label goes to the recording font).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;

public class GuiButton extends Gui {
    public int field_146120_f;
    public int field_146121_g;
    public int field_146128_h;
    public int field_146129_i;
    public String field_146126_j;
    public int field_146127_k;
    public boolean field_146124_l = true;
    public boolean field_146125_m = true;
    protected boolean field_146123_n;

    public GuiButton(int buttonId, int x, int y, String buttonText) {
        this(buttonId, x, y, 200, 20, buttonText);
    }

    public GuiButton(int buttonId, int x, int y, int widthIn, int heightIn, String buttonText) {
        this.field_146127_k = buttonId;
        this.field_146128_h = x;
        this.field_146129_i = y;
        this.field_146120_f = widthIn;
        this.field_146121_g = heightIn;
        this.field_146126_j = buttonText;
    }

    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        if (!field_146125_m) return;
        field_146123_n = isInside(mouseX, mouseY);
        // The fill colour goes to an empty method and shows nowhere; the game draws the button
        // texture instead.
        func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g,
            field_146124_l ? (field_146123_n ? 0xFF7080B0 : 0xFF606060) : 0xFF303030);
        int color = !field_146124_l ? 10526880 : field_146123_n ? 16777120 : 14737632;
        func_73732_a(mc.field_71466_p, field_146126_j, field_146128_h + field_146120_f / 2,
            field_146129_i + (field_146121_g - 8) / 2, color);
    }

    private boolean isInside(int mouseX, int mouseY) {
        return mouseX >= field_146128_h && mouseY >= field_146129_i && mouseX < field_146128_h + field_146120_f
            && mouseY < field_146129_i + field_146121_g;
    }

    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        return field_146124_l && field_146125_m && isInside(mouseX, mouseY);
    }

    public void mouseReleased(int mouseX, int mouseY) {
    }

    public boolean isMouseOver() {
        return field_146123_n;
    }

    public void func_146113_a(SoundHandler soundHandlerIn) {
        soundHandlerIn.play("ui.button.click");
    }
}
