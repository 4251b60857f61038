// Stand-in for the game's player inventory screen: draws the player's items in their slots (headless).
package net.minecraft.client.gui.inventory;

import java.util.List;

import net.minecraft.client.gui.recipebook.*;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class GuiInventory extends GuiContainer implements IRecipeShownListener {
    private final EntityPlayer player;
    private final GuiRecipeBook recipeBook = new GuiRecipeBook();

    public GuiInventory(EntityPlayer player) {
        this.player = player;
    }

    public int slotX(int slot) {
        return guiLeft + 8 + (slot % 9) * 18;
    }

    public int slotY(int slot) {
        return slot < 9 ? guiTop + 142 : guiTop + 84 + (slot / 9 - 1) * 18;
    }

    public int slotAt(int x, int y) {
        List<ItemStack> main = player.field_71071_by.field_70462_a;
        for (int slot = 0; slot < main.size(); slot++)
            if (x >= slotX(slot) - 1 && x < slotX(slot) + 17 && y >= slotY(slot) - 1 && y < slotY(slot) + 17) return slot;
        return -1;
    }

    @Override
    protected void drawGuiContainerBackgroundLayer(float partialTicks, int mouseX, int mouseY) {
        func_146276_q_();
        List<ItemStack> main = player.field_71071_by.field_70462_a;
        // Only the main inventory list is drawn, unlike the game's inventory screen, which also
        // has armour, offhand and crafting slots, a background texture and the player model.
        for (int slot = 0; slot < main.size(); slot++) {
            ItemStack stack = main.get(slot);
            if (stack.func_190926_b()) continue;
            itemRender.func_180450_b(stack, slotX(slot), slotY(slot));
            itemRender.func_180453_a(field_146289_q, stack, slotX(slot), slotY(slot), null);
        }
    }

    @Override
    protected void drawGuiContainerForegroundLayer(int mouseX, int mouseY) {
        field_146289_q.func_78276_b(I18n.func_135052_a("container.crafting"), guiLeft + 97, guiTop + 8, 4210752);
        int slot = slotAt(mouseX, mouseY);
        if (slot >= 0) {
            ItemStack stack = player.field_71071_by.field_70462_a.get(slot);
            if (!stack.func_190926_b()) func_146285_a(stack, mouseX, mouseY);
        }
    }

    @Override
    public GuiRecipeBook func_194310_f() {
        return recipeBook;
    }
}
