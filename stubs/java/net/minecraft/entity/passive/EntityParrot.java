// Stand-in for the game's EntityParrot (headless; not the real code).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityParrot extends EntityLivingBase {

    public EntityParrot(World world) {
        super(world);
        this.width = 0.5F;
        this.height = 0.9F;
    }

}
