// Stand-in for the game's BlockLiquid (headless; not the real code).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.IBlockState;

public class BlockLiquid extends Block {
    public static final PropertyInteger field_176367_b = PropertyInteger.create("level", 0, 15);

    public BlockLiquid(Material material) {
        super(material, field_176367_b);
        // Rejects non-liquid materials, a check the game's constructor does not make.
        if (!material.isLiquid()) throw new IllegalArgumentException("Not a liquid material: " + material);
    }

    @Override
    public boolean canCollideCheck(IBlockState state, boolean hitIfLiquid) {
        return hitIfLiquid && state.func_177229_b(field_176367_b) == 0;
    }
}
