// Stand-in for the game's ItemStack (headless; not the real code).
package net.minecraft.item;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null, 0, 0);

    private final Item item;
    private int count;
    private int meta;
    private NBTTagCompound tag;

    public ItemStack(Block block) { this(block, 1); }

    public ItemStack(Block block, int count) { this(Item.func_150898_a(block), count, 0); }

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this(item, count, 0); }

    public ItemStack(Item item, int count, int meta) {
        this.item = item;
        this.count = count;
        this.meta = Math.max(0, meta);
    }

    public static ItemStack fromNBT(NBTTagCompound nbt) {
        Item item = Item.field_150901_e.func_82594_a(new ResourceLocation(nbt.func_74779_i("id")));
        if (item == null) return field_190927_a;
        ItemStack stack = new ItemStack(item, nbt.getByte("Count"), nbt.getShort("Damage"));
        if (nbt.func_150297_b("tag", 10)) stack.tag = nbt.func_74775_l("tag").func_74737_b();
        return stack.func_190926_b() ? field_190927_a : stack;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound nbt) {
        ResourceLocation id = func_77973_b().getRegistryName();
        nbt.func_74778_a("id", id == null ? "minecraft:air" : id.toString());
        nbt.setByte("Count", (byte) count);
        nbt.setShort("Damage", (short) meta);
        if (tag != null) nbt.func_74782_a("tag", tag.func_74737_b());
        return nbt;
    }

    public boolean func_190926_b() {
        if (this == field_190927_a || item == null || count <= 0) return true;
        ResourceLocation id = item.getRegistryName();
        return id != null && id.func_110624_b().equals("minecraft") && id.func_110623_a().equals("air");
    }

    public Item func_77973_b() {
        return func_190926_b() ? Item.field_150901_e.func_82594_a(new ResourceLocation("air")) : item;
    }

    public int func_190916_E() { return func_190926_b() ? 0 : count; }

    public void func_190920_e(int size) {
        if (this != field_190927_a) count = size;
    }

    public void func_190917_f(int n) { func_190920_e(count + n); }

    public void func_190918_g(int n) { func_190917_f(-n); }

    public int func_77960_j() { return meta; }

    @Nullable
    public NBTTagCompound func_77978_p() { return tag; }

    public void func_77982_d(@Nullable NBTTagCompound nbt) {
        if (this != field_190927_a) tag = nbt;
    }

    public ItemStack func_77946_l() {
        if (func_190926_b()) return field_190927_a;
        ItemStack copy = new ItemStack(item, count, meta);
        if (tag != null) copy.tag = tag.func_74737_b();
        return copy;
    }

    public boolean func_77969_a(ItemStack other) {
        // Two empty stacks count as equal here because each maps to air, whereas the game's
        // isItemEqual returns false whenever the other stack is empty.
        return other != null && func_77973_b() == other.func_77973_b() && meta == other.meta;
    }

    public String func_82833_r() {
        if (tag != null && tag.func_74775_l("display").func_150297_b("Name", 8)) return tag.func_74775_l("display").func_74779_i("Name");
        Item it = func_77973_b();
        return it == null ? "air" : it.getItemStackDisplayName(this);
    }

    @Override
    public String toString() {
        Item it = func_77973_b();
        return func_190916_E() + "x" + (it == null ? "minecraft:air" : it.getRegistryName()) + "@" + meta;
    }
}
