// Stand-in for the game's container screen (headless; not the real code).
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;

public abstract class GuiContainer extends GuiScreen {
    protected int guiLeft;
    protected int guiTop;
    protected int xSize = 176;
    protected int ySize = 166;

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        guiLeft = (field_146294_l - xSize) / 2;
        guiTop = (field_146295_m - ySize) / 2;
    }

    protected abstract void drawGuiContainerBackgroundLayer(float partialTicks, int mouseX, int mouseY);

    protected void drawGuiContainerForegroundLayer(int mouseX, int mouseY) {
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Slots, hover highlights and dragged items are not drawn between these layers, unlike the
        // game's container screen.
        drawGuiContainerBackgroundLayer(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        drawGuiContainerForegroundLayer(mouseX, mouseY);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws java.io.IOException {
        if (keyCode == org.lwjgl.input.Keyboard.KEY_ESCAPE || keyCode == field_146297_k.field_71474_y.keyBindInventory.func_151463_i()) {
            field_146297_k.func_147108_a(null);
            if (field_146297_k.field_71462_r == null) field_146297_k.func_71381_h();
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

}
