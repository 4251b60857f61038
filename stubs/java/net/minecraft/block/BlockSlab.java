// Stand-in for the game's BlockSlab (headless; not the real code).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.*;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.*;
import net.minecraft.util.math.*;
import net.minecraft.world.IBlockAccess;

public class BlockSlab extends Block {
    public static final PropertyEnum<EnumBlockHalf> HALF = PropertyEnum.create("half", EnumBlockHalf.class);
    private static final AxisAlignedBB BOTTOM = new AxisAlignedBB(0, 0, 0, 1, 0.5, 1);
    private static final AxisAlignedBB TOP = new AxisAlignedBB(0, 0.5, 0, 1, 1, 1);

    private final boolean isDouble;

    public BlockSlab(Material material, boolean isDouble) {
        // Half is the only property, whereas the game's slabs also carry a variant property
        // declared by each concrete slab.
        super(material, isDouble ? new IProperty<?>[0] : new IProperty<?>[] {HALF});
        this.isDouble = isDouble;
        this.fullCube = isDouble;
        if (!isDouble) setDefaultState(func_176223_P().func_177226_a(HALF, EnumBlockHalf.BOTTOM));
    }

    public boolean func_176552_j() { return isDouble; }

    @Override
    public AxisAlignedBB getBoundingBox(IBlockState state, IBlockAccess world, BlockPos pos) {
        if (isDouble) return FULL_BLOCK_AABB;
        return state.func_177229_b(HALF) == EnumBlockHalf.TOP ? TOP : BOTTOM;
    }

    @Override
    public boolean isSideSolid(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        if (isDouble) return true;
        EnumBlockHalf half = state.func_177229_b(HALF);
        return half == EnumBlockHalf.TOP && side == EnumFacing.UP || half == EnumBlockHalf.BOTTOM && side == EnumFacing.DOWN;
    }

    public enum EnumBlockHalf implements IStringSerializable {
        TOP, BOTTOM;

        @Override
        public String func_176610_l() { return this == TOP ? "top" : "bottom"; }

        @Override
        public String toString() { return func_176610_l(); }
    }
}
