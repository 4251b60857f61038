// Stand-in for the game's IBlockState (headless; not the real code).
package net.minecraft.block.state;

import java.util.*;


import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.util.*;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public interface IBlockState {
    Collection<IProperty<?>> func_177227_a();

    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);

    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

    Map<IProperty<?>, Comparable<?>> func_177228_b();

    Block func_177230_c();

    Material func_185904_a();

    int func_185893_b(IBlockAccess world, BlockPos pos, EnumFacing side);

    IBlockState func_185907_a(Rotation rot);

    IBlockState func_185902_a(Mirror mirror);

    boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side);

}
