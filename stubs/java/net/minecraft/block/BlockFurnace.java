// Stand-in for the game's BlockFurnace (headless; not the real code).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockFurnace extends BlockHorizontal {
    public BlockFurnace() { super(Material.ROCK); }
}
