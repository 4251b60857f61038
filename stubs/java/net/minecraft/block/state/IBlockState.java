// Stand-in for the game's IBlockState (headless; not the real code).
package net.minecraft.block.state;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;

/** A block with one value for each of its properties. States are interned per block: equal states are the same object. */
public interface IBlockState {
    Collection<IProperty<?>> func_177227_a();

    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);

    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

    /** Property to value, ordered by property name. */
    Map<IProperty<?>, Comparable<?>> func_177228_b();

    Block func_177230_c();

    Material func_185904_a();

    int func_185893_b(IBlockAccess world, BlockPos pos, EnumFacing side);

    IBlockState func_185907_a(Rotation rot);

    IBlockState func_185902_a(Mirror mirror);

    boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side);

    // Stand-in plumbing (plain names).

    boolean isOpaqueCube();

    boolean isFullCube();

    int getLightOpacity();

    /** The block's box relative to its position (0..1), or null for none (air). */
    @Nullable
    AxisAlignedBB getBoundingBox(IBlockAccess world, BlockPos pos);

    /** Whether a ray should consider this block (air never; liquids only when asked). */
    boolean canCollideCheck(boolean hitIfLiquid);

    /** Where the segment start..end hits this block's box at pos (world coordinates), or null. */
    @Nullable
    RayTraceResult collisionRayTrace(IBlockAccess world, BlockPos pos, Vec3d start, Vec3d end);
}
