// Stand-in for the game's InventoryPlayer (headless; not the real code).
package net.minecraft.entity.player;

import java.util.Objects;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class InventoryPlayer {
    public static final int MAIN_SIZE = 36;
    public static final int HOTBAR_SIZE = 9;
    public static final int MAX_STACK = 64;

    public final NonNullList<ItemStack> field_70462_a = NonNullList.withSize(MAIN_SIZE, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_184439_c = NonNullList.withSize(1, ItemStack.field_190927_a);
    public int field_70461_c;
    public final EntityPlayer player;

    public InventoryPlayer(EntityPlayer player) {
        this.player = player;
    }

    public ItemStack func_70448_g() {
        return field_70461_c >= 0 && field_70461_c < HOTBAR_SIZE ? field_70462_a.get(field_70461_c) : ItemStack.field_190927_a;
    }

    public int firstEmptySlot() {
        for (int i = 0; i < field_70462_a.size(); i++) if (field_70462_a.get(i).func_190926_b()) return i;
        return -1;
    }

    public boolean func_70441_a(ItemStack stack) {
        if (stack.func_190926_b()) return false;
        for (int i = 0; i < field_70462_a.size() && !stack.func_190926_b(); i++) {
            ItemStack slot = field_70462_a.get(i);
            if (slot.func_190926_b() || !slot.func_77969_a(stack) || !Objects.equals(slot.func_77978_p(), stack.func_77978_p())) continue;
            // Every slot caps at 64 here, ignoring the item's own stack limit, which the game's
            // inventory honours (buckets stop at 16).
            int moved = Math.min(MAX_STACK - slot.func_190916_E(), stack.func_190916_E());
            if (moved <= 0) continue;
            slot.func_190917_f(moved);
            stack.func_190918_g(moved);
        }
        while (!stack.func_190926_b()) {
            int empty = firstEmptySlot();
            if (empty < 0) return false;
            ItemStack placed = stack.func_77946_l();
            int moved = Math.min(MAX_STACK, stack.func_190916_E());
            placed.func_190920_e(moved);
            field_70462_a.set(empty, placed);
            stack.func_190918_g(moved);
        }
        return true;
    }

    public void func_174888_l() {
        field_70462_a.clear();
        field_184439_c.clear();
    }
}
