// Stand-in for the game's BlockDoor (headless; not the real code).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.*;
import net.minecraft.world.IBlockAccess;

public class BlockDoor extends BlockHorizontal {
    public static final PropertyEnum<EnumDoorHalf> field_176523_O = PropertyEnum.create("half", EnumDoorHalf.class);
    private static final double T = 0.1875;

    public BlockDoor(Material material) {
        super(material, field_176523_O);
        fullCube = false;
        setDefaultState(func_176223_P().func_177226_a(field_176523_O, EnumDoorHalf.LOWER));
    }

    @Override
    public AxisAlignedBB getBoundingBox(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Always the closed-door slab for the facing, whereas the game's door also reads open and
        // hinge and swings the slab when open.
        return switch (state.func_177229_b(FACING)) {
            case NORTH -> new AxisAlignedBB(0, 0, 1 - T, 1, 1, 1);
            case SOUTH -> new AxisAlignedBB(0, 0, 0, 1, 1, T);
            case WEST -> new AxisAlignedBB(1 - T, 0, 0, 1, 1, 1);
            default -> new AxisAlignedBB(0, 0, 0, T, 1, 1);
        };
    }

    public enum EnumDoorHalf implements IStringSerializable {
        UPPER, LOWER;

        @Override
        public String func_176610_l() { return this == UPPER ? "upper" : "lower"; }

        @Override
        public String toString() { return func_176610_l(); }
    }
}
