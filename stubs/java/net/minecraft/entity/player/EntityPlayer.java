// Stand-in for the game's EntityPlayer (headless; not the real code).
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase {
    public InventoryPlayer field_71071_by;
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    private final String name;

    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
        this.field_71071_by = new InventoryPlayer(this);
        this.width = 0.6F;
        this.height = 1.8F;
    }

    /**
     * Always 1.62 here, whereas the game's player lowers its eye height while sneaking or
     * sleeping.
     */
    @Override
    public float func_70047_e() { return 1.62F; }

    @Override
    public String func_70005_c_() { return name; }

}
