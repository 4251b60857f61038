// Stand-in for the loader's ItemTooltipEvent (headless; not the real code).
package net.minecraftforge.event.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Forge's version extends PlayerEvent and has getFlags; here neither, nor a player getter.
 */
public class ItemTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final List<String> toolTip;
    @Nullable
    private final EntityPlayer entityPlayer;

    public ItemTooltipEvent(ItemStack itemStack, @Nullable EntityPlayer entityPlayer, List<String> toolTip) {
        this.itemStack = itemStack;
        this.entityPlayer = entityPlayer;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public List<String> getToolTip() {
        return toolTip;
    }

}
