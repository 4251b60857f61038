// Stand-in for the game's RayTraceResult (headless; not the real code).
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

/**
 * Holds no hit entity, unlike the game's class, so an ENTITY result here carries only a type,
 * vector, side and position.
 */
public class RayTraceResult {
    public Type field_72313_a;
    public EnumFacing field_178784_b;
    public Vec3d field_72307_f;
    private final BlockPos blockPos;

    public RayTraceResult(Type type, Vec3d hitVec, EnumFacing side, BlockPos pos) {
        this.field_72313_a = type;
        this.field_72307_f = hitVec;
        this.field_178784_b = side;
        this.blockPos = pos;
    }

    public RayTraceResult(Vec3d hitVec, EnumFacing side, BlockPos pos) { this(Type.BLOCK, hitVec, side, pos); }

    public RayTraceResult(Vec3d hitVec, EnumFacing side) { this(Type.BLOCK, hitVec, side, BlockPos.field_177992_a); }

    public BlockPos func_178782_a() { return blockPos; }

    @Override
    public String toString() {
        return "HitResult{type=" + field_72313_a + ", blockpos=" + blockPos + ", f=" + field_178784_b + ", pos=" + field_72307_f + "}";
    }

    public enum Type { MISS, BLOCK, ENTITY }
}
