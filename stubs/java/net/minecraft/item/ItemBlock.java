// Stand-in for the game's ItemBlock (headless; not the real code).
package net.minecraft.item;

import net.minecraft.block.Block;

public class ItemBlock extends Item {
    protected final Block block;

    public ItemBlock(Block block) { this.block = block; }

    public Block func_179223_d() { return block; }

    @Override
    public String getTranslationKey() { return block.getTranslationKey(); }
}
