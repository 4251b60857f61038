// Stand-in for the game's EntityMinecartEmpty (headless; not the real code).
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityMinecartEmpty extends Entity {
    public EntityMinecartEmpty(World world) {
        super(world);
        this.width = 0.98F;
        this.height = 0.7F;
    }

    public EntityMinecartEmpty(World world, double x, double y, double z) {
        this(world);
        func_70012_b(x, y, z, 0F, 0F);
    }
}
