// Stand-in for the game's IRecipeShownListener (headless; not the real code).
package net.minecraft.client.gui.recipebook;

public interface IRecipeShownListener {
    GuiRecipeBook func_194310_f();
}
