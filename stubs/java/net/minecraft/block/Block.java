// Stand-in for the game's Block (headless; not the real code).
package net.minecraft.block;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.*;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Bootstrap;
import net.minecraft.item.*;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.*;
import net.minecraft.util.math.*;
import net.minecraft.util.registry.RegistryNamespacedDefaultedByKey;
import net.minecraft.world.*;

public class Block {

    public static final RegistryNamespacedDefaultedByKey<ResourceLocation, Block> field_149771_c =
            new RegistryNamespacedDefaultedByKey<>(new ResourceLocation("air"), Bootstrap::func_151354_b);
    public static final AxisAlignedBB FULL_BLOCK_AABB = new AxisAlignedBB(0, 0, 0, 1, 1, 1);

    protected final Material material;
    protected final BlockStateContainer blockState;
    protected boolean fullCube;
    private IBlockState defaultState;
    private ResourceLocation registryName;
    private String translationKey = "tile.null";
    private ResourceLocation pickItem;

    public Block(Material material, IProperty<?>... properties) {
        this.material = material;
        this.blockState = new BlockStateContainer(this, properties);
        this.defaultState = blockState.getBaseState();
        // Full-cube here follows the material and is false for air, liquids and plants, whereas
        // the game's base block reports a full cube unless a subclass overrides it.
        this.fullCube = material != Material.AIR && !material.isLiquid() && material != Material.PLANTS;
    }

    @Nullable
    public static Block func_149684_b(String name) {
        ResourceLocation id = new ResourceLocation(name);
        // An unregistered name gives null at once, whereas the game's lookup then tries the text
        // as a numeric block id.
        return field_149771_c.func_148741_d(id) ? field_149771_c.func_82594_a(id) : null;
    }

    public static IBlockState parseState(String text) {
        String s = text.trim();
        int bracket = s.indexOf('[');
        String id = bracket < 0 ? s : s.substring(0, bracket);
        Block block = id.isEmpty() ? null : func_149684_b(id);
        if (block == null) throw new IllegalArgumentException("Unknown block '" + id + "'");
        IBlockState state = block.func_176223_P();
        if (bracket < 0) return state;
        if (!s.endsWith("]")) throw new IllegalArgumentException("Missing ']' in '" + text + "'");
        String body = s.substring(bracket + 1, s.length() - 1).trim();
        if (body.isEmpty()) return state;
        for (String pair : body.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("Expected property=value, got '" + pair.trim() + "'");
            String name = pair.substring(0, eq).trim(), value = pair.substring(eq + 1).trim();
            IProperty<?> property = block.blockState.getProperty(name);
            if (property == null) throw new IllegalArgumentException("Block " + block.getRegistryName() + " has no property '" + name + "'");
            state = withParsed(state, property, value);
        }
        return state;
    }

    private static <T extends Comparable<T>> IBlockState withParsed(IBlockState state, IProperty<T> property, String value) {
        T parsed = property.func_185929_b(value).orElseThrow(() -> new IllegalArgumentException(
                "Property " + property.func_177701_a() + " of " + state.func_177230_c().getRegistryName() + " has no value '" + value + "'"));
        return state.func_177226_a(property, parsed);
    }

    public ResourceLocation getRegistryName() { return registryName; }

    public Block setRegistryName(ResourceLocation name) {
        if (registryName != null) throw new IllegalStateException("Registry name already set on " + this);
        this.registryName = name;
        return this;
    }

    public String getTranslationKey() { return translationKey; }

    public Block setTranslationKey(String key) {
        this.translationKey = "tile." + key;
        return this;
    }

    public Block setPickItem(ResourceLocation item) {
        this.pickItem = item;
        return this;
    }

    public IBlockState func_176223_P() { return defaultState; }

    protected void setDefaultState(IBlockState state) { this.defaultState = state; }

    /**
     * Turns every facing value and swaps X and Z axis values on quarter turns, whereas the game's
     * base block returns the state unchanged and leaves rotation to subclasses.
     */
    public IBlockState withRotation(IBlockState state, Rotation rot) {
        IBlockState result = state;
        boolean quarter = rot == Rotation.CLOCKWISE_90 || rot == Rotation.COUNTERCLOCKWISE_90;
        for (IProperty<?> p : state.func_177227_a()) {
            Comparable<?> v = state.func_177228_b().get(p);
            if (v instanceof EnumFacing f) result = withIfAllowed(result, p, rot.func_185831_a(f));
            else if (v instanceof EnumFacing.Axis a && quarter && a != EnumFacing.Axis.Y)
                result = withIfAllowed(result, p, a == EnumFacing.Axis.X ? EnumFacing.Axis.Z : EnumFacing.Axis.X);
        }
        return result;
    }

    /**
     * Mirrors every facing value, whereas the game's base block returns the state unchanged.
     */
    public IBlockState withMirror(IBlockState state, Mirror mirror) {
        IBlockState result = state;
        for (IProperty<?> p : state.func_177227_a())
            if (state.func_177228_b().get(p) instanceof EnumFacing f) result = withIfAllowed(result, p, mirror.func_185803_b(f));
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static IBlockState withIfAllowed(IBlockState state, IProperty property, Comparable value) {
        return property.func_177700_c().contains(value) ? state.func_177226_a(property, value) : state;
    }

    public Material getMaterial(IBlockState state) { return material; }

    public boolean isFullCube(IBlockState state) { return fullCube; }

    public boolean isSideSolid(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return material.isSolid() && isFullCube(state);
    }

    public int getStrongPower(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) { return 0; }

    public boolean func_176200_f(IBlockAccess world, BlockPos pos) { return material.isReplaceable(); }

    @Nullable
    public AxisAlignedBB getBoundingBox(IBlockState state, IBlockAccess world, BlockPos pos) {
        return material == Material.AIR ? null : FULL_BLOCK_AABB;
    }

    public boolean canCollideCheck(IBlockState state, boolean hitIfLiquid) {
        return material != Material.AIR && (!material.isLiquid() || hitIfLiquid);
    }

    @Nullable
    public RayTraceResult collisionRayTrace(IBlockState state, IBlockAccess world, BlockPos pos, Vec3d start, Vec3d end) {
        AxisAlignedBB box = getBoundingBox(state, world, pos);
        if (box == null) return null;
        RayTraceResult hit = box.func_186670_a(pos).func_72327_a(start, end);
        return hit == null ? null : new RayTraceResult(hit.field_72307_f, hit.field_178784_b, pos);
    }

    public int func_180651_a(IBlockState state) { return 0; }

    /**
     * A set pick item, or an item registered under the block's name, can stand in, whereas the
     * game's method only uses the block's own item.
     */
    public ItemStack getPickBlock(IBlockState state, RayTraceResult target, World world, BlockPos pos, EntityPlayer player) {
        Item item = pickItem != null ? Item.field_150901_e.func_82594_a(pickItem) : Item.func_150898_a(this);
        if ((item == null || new ItemStack(item).func_190926_b()) && pickItem == null && registryName != null)
            item = Item.field_150901_e.func_82594_a(registryName);
        if (item == null) return ItemStack.field_190927_a;
        ItemStack stack = new ItemStack(item, 1, func_180651_a(state));
        return stack.func_190926_b() ? ItemStack.field_190927_a : stack;
    }

    public boolean hasTileEntity(IBlockState state) { return false; }

    @Nullable
    public TileEntity createTileEntity(World world, IBlockState state) { return null; }

    @Override
    public String toString() { return "Block{" + registryName + "}"; }
}
