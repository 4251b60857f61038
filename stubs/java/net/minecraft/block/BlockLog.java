// Stand-in for the game's BlockLog (headless; not the real code).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/** A log with an "axis" property (x, y, z): the axis of the face it was placed against. */
public class BlockLog extends Block {
    public static final PropertyEnum<EnumFacing.Axis> AXIS = PropertyEnum.create("axis", EnumFacing.Axis.class);

    public BlockLog() {
        super(Material.WOOD, AXIS);
        setDefaultState(func_176223_P().func_177226_a(AXIS, EnumFacing.Axis.Y));
    }

    @Override
    public IBlockState getStateForPlacement(EnumFacing side, EnumFacing placerFacing) {
        return func_176223_P().func_177226_a(AXIS, side.func_176740_k());
    }
}
