// Stand-in for the game's EntityItem (headless; not the real code).
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    private ItemStack item;

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        super(world);
        this.width = 0.25F;
        this.height = 0.25F;
        this.item = stack;
        // Yaw stays 0 and no motion is set here, whereas the game's EntityItem gives a new item a
        // random yaw and a small random motion.
        func_70012_b(x, y, z, 0F, 0F);
    }

    @Override
    public String func_70005_c_() { return item.func_82833_r(); }
}
