/*
 * Works out which item stacks one projected cell needs. Registered resolvers are asked first, in
 * registration order, and the first non-null answer wins, including an empty list. If none
 * answers, built-in rules run in a fixed order: the second halves of doors, beds and double
 * plants, AE2 cable buses, the four liquid blocks, the block's pick-block item, and finally the
 * generic block-to-item map. A null result means the cell could not be resolved.
 */
package net.createmod.ponder.api.projection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBed;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.BlockSlab;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public final class PonderMaterialResolvers
{
@FunctionalInterface
public interface Resolver
{
    // null = not handled; empty list = the cell needs no items.
    List<ItemStack> resolve(IBlockState state, NBTTagCompound tile, World world, BlockPos pos);
}

/**
 * LinkedHashMap keeps registration order, which is the order resolvers are consulted. Every access
 * happens under the class lock.
 */
private static final Map<ResourceLocation, Resolver> CUSTOM = new LinkedHashMap<>();

private PonderMaterialResolvers() {}

public static synchronized void register(final ResourceLocation id, final Resolver resolver)
{
    // putIfAbsent returns the existing resolver for a repeated id, so the first registration stays
    // and the second throws. Null ids and null resolvers are rejected before anything is stored.
    if (CUSTOM.putIfAbsent(Objects.requireNonNull(id), Objects.requireNonNull(resolver)) != null)
        throw new IllegalArgumentException("Duplicate material resolver: " + id);
}

public static List<ItemStack> resolve(final ProjectionPlan.Cell cell, final World world)
{
    // Registered resolvers get the first say.
    final List<Resolver> custom;
    synchronized (PonderMaterialResolvers.class)
    {
        // Resolvers run on this copy outside the lock. A registration made during resolution
        // therefore cannot disturb the loop, and other threads are not blocked.
        custom = List.copyOf(CUSTOM.values());
    }
    for (final Resolver resolver : custom)
    {
        final var result = resolver.resolve(cell.state(), cell.tile(), world, cell.position());
        if (result != null) return result;
    }
    final IBlockState state = cell.state();
    final Block block = state.func_177230_c();
    if (block instanceof BlockDoor && state.func_177229_b(BlockDoor.field_176523_O) == BlockDoor.EnumDoorHalf.UPPER
        || block instanceof BlockBed && state.func_177229_b(BlockBed.field_176472_a) == BlockBed.EnumPartType.HEAD
        || block instanceof BlockDoublePlant && state.func_177229_b(BlockDoublePlant.field_176492_b) == BlockDoublePlant.EnumBlockHalf.UPPER)
        return List.of(); // the second half comes with the first
    final NBTTagCompound tile = cell.tile();
    if (new ResourceLocation("ae2:cable_bus").equals(block.getRegistryName()) && tile != null)
    {
        // A cable bus is built from its installed parts; an unknown part leaves the cell unresolved.
        final List<ItemStack> parts = new ArrayList<>();
        // Each key that holds a compound tag (type 10) adds one item, with its Damage value as
        // meta. For example, a cable plus a north part yields two stacks.
        for (final String key : List.of("cable", "down", "up", "north", "south", "west", "east"))
        {
            if (tile.func_150297_b(key, 10))
            {
                final NBTTagCompound part = tile.func_74775_l(key);
                final Item item = Item.field_150901_e.func_82594_a(new ResourceLocation(part.func_74779_i("id")));
                // One unknown part makes the whole cell unresolved, even if the other parts are
                // known.
                if (item == null || item == Items.field_190931_a) return null;
                parts.add(new ItemStack(item, 1, part.func_74762_e("Damage")));
            }
        }
        // A cable-bus tile with none of these keys is reported as unresolved, not as free.
        return parts.isEmpty() ? null : parts;
    }
    if (block == Blocks.field_150355_j || block == Blocks.field_150358_i
        || block == Blocks.field_150353_l || block == Blocks.field_150356_k)
        return state.func_177229_b(BlockLiquid.field_176367_b) != 0
            ? List.of()
            : List.of(new ItemStack(block == Blocks.field_150355_j || block == Blocks.field_150358_i
                ? Items.field_151131_as : Items.field_151129_at)); // source blocks need a bucket
    // First the block's own pick-block item, then the generic block-to-item map.
    try
    {
        // The ray-trace hit is placed at the cell itself, facing up, and the player argument is
        // null. Any RuntimeException from a block's getPickBlock falls through to the generic
        // mapping below.
        ItemStack picked = block.getPickBlock(state,
            new RayTraceResult(new Vec3d(cell.position()), EnumFacing.UP, cell.position()),
            world, cell.position(), null);
        if (picked != null && !picked.func_190926_b())
        {
            // The count is set on the result of func_77946_l, not on the stack getPickBlock
            // returned.
            picked = picked.func_77946_l();
            // Whatever count the picked stack had is replaced with 2 for a double slab or 1
            // otherwise.
            picked.func_190920_e(block instanceof BlockSlab slab && slab.func_176552_j() ? 2 : 1); // double slabs need two items
            return List.of(picked);
        }
    }
    catch (final RuntimeException ignored) { }
    final Item item = Item.func_150898_a(block);
    if (item == null || item == Items.field_190931_a) return null; // no item for this block
    // The meta comes from the block's own state-to-meta mapping, so variants such as colours stay
    // distinct.
    final int meta = block.func_180651_a(state);
    final int count = block instanceof BlockSlab slab && slab.func_176552_j() ? 2 : 1; // double slabs need two items
    return List.of(new ItemStack(item, count, meta));
}
}
