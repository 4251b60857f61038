// Stand-in for the game's BlockDoublePlant (headless; not the real code).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.util.IStringSerializable;

public class BlockDoublePlant extends Block {
    public static final PropertyEnum<EnumBlockHalf> field_176492_b = PropertyEnum.create("half", EnumBlockHalf.class);

    public BlockDoublePlant() {
        // Declares only half, whereas the game's double plant also carries variant and facing
        // properties.
        super(Material.PLANTS, field_176492_b);
        setDefaultState(func_176223_P().func_177226_a(field_176492_b, EnumBlockHalf.LOWER));
    }

    public enum EnumBlockHalf implements IStringSerializable {
        UPPER, LOWER;

        @Override
        public String func_176610_l() { return this == UPPER ? "upper" : "lower"; }

        @Override
        public String toString() { return func_176610_l(); }
    }
}
