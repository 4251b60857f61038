// Stand-in for the game's TileEntity (headless; not the real code).
package net.minecraft.tileentity;

import java.util.*;

import javax.annotation.Nullable;

import net.minecraft.init.Bootstrap;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class TileEntity {
    private static final Map<ResourceLocation, Class<? extends TileEntity>> BY_ID = new HashMap<>();
    private static final Map<Class<? extends TileEntity>, ResourceLocation> ID_OF = new HashMap<>();

    protected World world;
    protected BlockPos pos = BlockPos.field_177992_a;
    protected boolean invalid;

    public static synchronized void func_190560_a(String id, Class<? extends TileEntity> type) {
        ResourceLocation key = new ResourceLocation(id);
        BY_ID.put(key, type);
        ID_OF.put(type, key);
    }

    @Nullable
    public static ResourceLocation getKey(Class<? extends TileEntity> type) {
        Bootstrap.func_151354_b();
        synchronized (TileEntity.class) {
            return ID_OF.get(type);
        }
    }

    @Nullable
    public static TileEntity func_190200_a(World world, NBTTagCompound compound) {
        Bootstrap.func_151354_b();
        Class<? extends TileEntity> type;
        synchronized (TileEntity.class) {
            type = BY_ID.get(new ResourceLocation(compound.func_74779_i("id")));
        }
        // An unknown id, or an exception from construction or loading, gives null with nothing
        // logged; the game's class logs each case and catches any Throwable, so an Error thrown
        // here escapes.
        if (type == null) return null;
        try {
            TileEntity te = type.getDeclaredConstructor().newInstance();
            te.func_145834_a(world);
            te.func_145839_a(compound);
            return te;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public void func_145839_a(NBTTagCompound compound) {
        pos = new BlockPos(compound.func_74762_e("x"), compound.func_74762_e("y"), compound.func_74762_e("z"));
    }

    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        ResourceLocation id = getKey(getClass());
        if (id == null) throw new IllegalStateException(getClass().getName() + " is not a registered tile entity");
        compound.func_74778_a("id", id.toString());
        compound.func_74768_a("x", pos.func_177958_n());
        compound.func_74768_a("y", pos.func_177956_o());
        compound.func_74768_a("z", pos.func_177952_p());
        return compound;
    }

    public BlockPos func_174877_v() { return pos; }

    public void func_174878_a(BlockPos pos) { this.pos = pos.func_185334_h(); }

    @Nullable
    public World func_145831_w() { return world; }

    public void func_145834_a(World world) { this.world = world; }

    public boolean func_145837_r() { return invalid; }

    public void func_145843_s() { invalid = true; }

    public void func_145829_t() { invalid = false; }

    @Override
    public String toString() { return getClass().getSimpleName() + "{" + getKey(getClass()) + " at " + pos + "}"; }
}
