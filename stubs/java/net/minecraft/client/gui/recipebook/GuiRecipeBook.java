// Stand-in for the game's recipe book panel (headless; only its open/closed state).
package net.minecraft.client.gui.recipebook;

public class GuiRecipeBook {
    private boolean visible;

    public boolean func_191878_b() {
        return visible;
    }

}
