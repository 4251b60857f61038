// Stand-in for the game's TileEntityChest (headless; not the real code).
package net.minecraft.tileentity;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.*;
import net.minecraft.util.NonNullList;

public class TileEntityChest extends TileEntity {
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.field_190927_a);

    public boolean isEmpty() {
        for (ItemStack s : items) if (!s.func_190926_b()) return false;
        return true;
    }

    /**
     * Only the Items list is read and written here; the game's chest also keeps a custom name and
     * a loot table in the same compound.
     */
    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        items.clear();
        NBTTagList list = compound.func_150295_c("Items", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.fromNBT(entry));
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).func_190926_b()) continue;
            NBTTagCompound entry = new NBTTagCompound();
            entry.setByte("Slot", (byte) i);
            items.get(i).writeToNBT(entry);
            list.func_74742_a(entry);
        }
        compound.func_74782_a("Items", list);
        return compound;
    }
}
