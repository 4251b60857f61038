// Stand-in for the game's BlockHorizontal (headless; not the real code).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.*;
import net.minecraft.util.EnumFacing;

public class BlockHorizontal extends Block {
    public static final PropertyEnum<EnumFacing> FACING =
            PropertyEnum.create("facing", EnumFacing.class, EnumFacing.NORTH, EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.EAST);

    public BlockHorizontal(Material material, IProperty<?>... more) {
        // Adds facing to every subclass's state, whereas in the game each subclass declares facing
        // itself.
        super(material, with(more));
    }

    private static IProperty<?>[] with(IProperty<?>[] more) {
        IProperty<?>[] all = new IProperty<?>[more.length + 1];
        all[0] = FACING;
        System.arraycopy(more, 0, all, 1, more.length);
        return all;
    }

}
