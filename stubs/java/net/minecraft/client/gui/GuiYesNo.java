// Stand-in for the game's GuiYesNo confirmation screen (headless; not the real code).
package net.minecraft.client.gui;

import net.minecraft.client.resources.I18n;

public class GuiYesNo extends GuiScreen {
    protected GuiYesNoCallback parentScreen;
    protected String messageLine1;
    private final String messageLine2;
    protected String confirmButtonText;
    protected String cancelButtonText;
    protected int parentButtonClickedId;

    public GuiYesNo(GuiYesNoCallback parentScreen, String messageLine1, String messageLine2, int parentButtonClickedId) {
        this(parentScreen, messageLine1, messageLine2, I18n.func_135052_a("gui.yes"), I18n.func_135052_a("gui.no"), parentButtonClickedId);
    }

    public GuiYesNo(GuiYesNoCallback parentScreen, String messageLine1, String messageLine2, String confirmButtonText,
                    String cancelButtonText, int parentButtonClickedId) {
        this.parentScreen = parentScreen;
        this.messageLine1 = messageLine1;
        this.messageLine2 = messageLine2;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = cancelButtonText;
        this.parentButtonClickedId = parentButtonClickedId;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 155, field_146295_m / 6 + 96, 150, 20, confirmButtonText));
        field_146292_n.add(new GuiButton(1, field_146294_l / 2 - 155 + 160, field_146295_m / 6 + 96, 150, 20, cancelButtonText));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        parentScreen.func_73878_a(button.field_146127_k == 0, parentButtonClickedId);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, messageLine1, field_146294_l / 2, 70, 16777215);
        // The second message is drawn as one line, unlike the game, which wraps it to the screen
        // width and draws each wrapped line below the first.
        func_73732_a(field_146289_q, messageLine2, field_146294_l / 2, 90, 16777215);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
