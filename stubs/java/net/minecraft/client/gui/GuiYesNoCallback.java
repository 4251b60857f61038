// Stand-in for the game's GuiYesNoCallback (headless; not the real code).
package net.minecraft.client.gui;

public interface GuiYesNoCallback {
    void func_73878_a(boolean result, int id);
}
