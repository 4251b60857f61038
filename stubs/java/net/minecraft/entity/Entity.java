// Stand-in for the game's Entity (headless; not the real code).
package net.minecraft.entity;

import javax.annotation.Nullable;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.*;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.*;

public class Entity implements ICommandSender {
    private static int nextId;

    public World field_70170_p;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public float field_70177_z;
    public float field_70125_A;
    public float width = 0.6F;
    public float height = 1.8F;
    public int ticksExisted;
    /**
     * Ids start at 1 here; the game's counter hands out 0 first.
     */
    private final int entityId = ++nextId;
    private boolean dead;

    public Entity(World world) {
        this.field_70170_p = world;
    }

    public boolean isDead() { return dead; }

    public void setDead() { dead = true; }

    public void onUpdate() { ticksExisted++; }

    public void func_70107_b(double x, double y, double z) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        func_70107_b(x, y, z);
        field_70142_S = x;
        field_70137_T = y;
        field_70136_U = z;
        field_70177_z = yaw;
        field_70125_A = Math.max(-90F, Math.min(90F, pitch));
    }

    public float func_70047_e() { return height * 0.85F; }

    public Vec3d func_174824_e(float partialTicks) {
        if (partialTicks == 1.0F) return new Vec3d(field_70165_t, field_70163_u + func_70047_e(), field_70161_v);
        // Blends from the last-tick fields; the game's version uses the previous-position fields.
        return new Vec3d(field_70142_S + (field_70165_t - field_70142_S) * partialTicks,
                field_70137_T + (field_70163_u - field_70137_T) * partialTicks + func_70047_e(),
                field_70136_U + (field_70161_v - field_70136_U) * partialTicks);
    }

    public Vec3d getLook(float partialTicks) {
        // Ignores partialTicks; the game's version blends from the previous rotation.
        double yaw = Math.toRadians(field_70177_z), pitch = Math.toRadians(field_70125_A);
        return new Vec3d(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3d func_70040_Z() { return getLook(1.0F); }

    public EnumFacing func_174811_aO() { return EnumFacing.func_176733_a(field_70177_z); }

    @Nullable
    public RayTraceResult func_174822_a(double blockReachDistance, float partialTicks) {
        Vec3d eyes = func_174824_e(partialTicks);
        Vec3d look = getLook(partialTicks);
        Vec3d end = eyes.func_72441_c(look.field_72450_a * blockReachDistance, look.field_72448_b * blockReachDistance, look.field_72449_c * blockReachDistance);
        return field_70170_p.func_147447_a(eyes, end, false, false, true);
    }

    public double func_174818_b(BlockPos pos) {
        // Measures to the block's center; the game's version measures to its minimum corner.
        double dx = pos.func_177958_n() + 0.5 - field_70165_t;
        double dy = pos.func_177956_o() + 0.5 - field_70163_u;
        double dz = pos.func_177952_p() + 0.5 - field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Class name here; the game gives the custom or translated entity name.
     */
    @Override
    public String func_70005_c_() { return getClass().getSimpleName(); }

    @Override
    public void func_145747_a(ITextComponent component) {
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) { return false; }

    @Override
    public World func_130014_f_() { return field_70170_p; }

    @Nullable
    @Override
    public MinecraftServer func_184102_h() {
        return field_70170_p instanceof WorldServer ws ? ws.getMinecraftServer() : null;
    }

    @Override
    public BlockPos func_180425_c() {
        return new BlockPos((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u), (int) Math.floor(field_70161_v));
    }

    @Override
    public String toString() {
        return func_70005_c_() + "[" + entityId + "] at " + field_70165_t + ", " + field_70163_u + ", " + field_70161_v;
    }
}
