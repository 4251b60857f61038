// Stand-in for the game's RenderItem (headless: records the item icons drawn; overlay text goes to the font).
package net.minecraft.client.renderer;

import java.util.*;

import javax.annotation.Nullable;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;

public class RenderItem {
    public record DrawnItem(ItemStack stack, int x, int y) {}

    private final List<DrawnItem> drawn = new ArrayList<>();

    public void func_180450_b(ItemStack stack, int x, int y) {
        if (stack != null && !stack.func_190926_b()) drawn.add(new DrawnItem(stack, x, y));
    }

    /**
     * Draws only the count text; the game's version also draws the durability bar and cooldown
     * overlay.
     */
    public void func_180453_a(FontRenderer fr, ItemStack stack, int x, int y, @Nullable String text) {
        if (stack == null || stack.func_190926_b()) return;
        if (stack.func_190916_E() != 1 || text != null) {
            String label = text == null ? String.valueOf(stack.func_190916_E()) : text;
            fr.func_175063_a(label, x + 19 - 2 - fr.func_78256_a(label), y + 6 + 3, 16777215);
        }
    }

    public List<DrawnItem> drawn() {
        return drawn;
    }
}
