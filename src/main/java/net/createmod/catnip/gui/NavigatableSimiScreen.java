package net.createmod.catnip.gui;

import net.minecraft.client.gui.GuiScreen;

/**
 * A screen drawn in four passes (background, window, buttons, foreground) that ScreenOpener can
 * navigate between.
 */
public abstract class NavigatableSimiScreen extends GuiScreen {

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        renderWindowBackground(mouseX, mouseY, partialTicks);
        renderWindow(mouseX, mouseY, partialTicks);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        renderWindowForeground(mouseX, mouseY, partialTicks);
    }

    protected void renderWindowBackground(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
    }

    protected abstract void renderWindow(int mouseX, int mouseY, float partialTicks);

    protected void renderWindowForeground(int mouseX, int mouseY, float partialTicks) {
    }

    /** True when other shows the same place, so opening it again goes back to this one. */
    public boolean isEquivalentTo(NavigatableSimiScreen other) {
        return false;
    }

    /** Label of this place when another screen leads back to it. */
    protected String getBreadcrumbTitle() {
        return "";
    }

    /** The breadcrumb of a navigatable screen, else null. */
    public static String breadcrumb(GuiScreen screen) {
        return screen instanceof NavigatableSimiScreen nav ? nav.getBreadcrumbTitle() : null;
    }
}
