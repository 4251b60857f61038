// Stand-in for the game's BlockBed (headless; not the real code).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.*;
import net.minecraft.world.IBlockAccess;

public class BlockBed extends BlockHorizontal {
    public static final PropertyEnum<EnumPartType> field_176472_a = PropertyEnum.create("part", EnumPartType.class);
    private static final AxisAlignedBB BOX = new AxisAlignedBB(0, 0, 0, 1, 0.5625, 1);

    public BlockBed() {
        // Only facing and part are declared, whereas the game's bed also has an occupied property.
        super(Material.CLOTH, field_176472_a);
        fullCube = false;
        setDefaultState(func_176223_P().func_177226_a(field_176472_a, EnumPartType.FOOT));
    }

    @Override
    public AxisAlignedBB getBoundingBox(IBlockState state, IBlockAccess world, BlockPos pos) { return BOX; }

    public enum EnumPartType implements IStringSerializable {
        HEAD("head"), FOOT("foot");

        private final String name;

        EnumPartType(String name) { this.name = name; }

        @Override
        public String func_176610_l() { return name; }

        @Override
        public String toString() { return name; }
    }
}
