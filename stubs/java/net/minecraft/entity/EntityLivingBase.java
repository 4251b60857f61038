// Stand-in for the game's EntityLivingBase (headless; not the real code).
package net.minecraft.entity;

import java.util.*;

import net.minecraft.potion.PotionEffect;
import net.minecraft.world.World;

public class EntityLivingBase extends Entity {
    private final List<PotionEffect> activeEffects = new ArrayList<>();

    public EntityLivingBase(World world) {
        super(world);
    }

    public Collection<PotionEffect> func_70651_bq() { return Collections.unmodifiableList(activeEffects); }

}
