// Stand-in for the game's BlockLog (headless; not the real code).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.util.EnumFacing;

public class BlockLog extends Block {
    public static final PropertyEnum<EnumFacing.Axis> AXIS = PropertyEnum.create("axis", EnumFacing.Axis.class);

    public BlockLog() {
        super(Material.WOOD, AXIS);
        setDefaultState(func_176223_P().func_177226_a(AXIS, EnumFacing.Axis.Y));
    }

}
