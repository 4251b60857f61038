// Stand-in for the game's AxisAlignedBB (headless; not the real code).
package net.minecraft.util.math;

import javax.annotation.Nullable;

import net.minecraft.util.EnumFacing;

public class AxisAlignedBB {
    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_72340_a = Math.min(x1, x2);
        field_72338_b = Math.min(y1, y2);
        field_72339_c = Math.min(z1, z2);
        field_72336_d = Math.max(x1, x2);
        field_72337_e = Math.max(y1, y2);
        field_72334_f = Math.max(z1, z2);
    }

    public AxisAlignedBB(BlockPos pos) {
        this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
    }

    public AxisAlignedBB(BlockPos a, BlockPos b) {
        this(a.func_177958_n(), a.func_177956_o(), a.func_177952_p(), b.func_177958_n(), b.func_177956_o(), b.func_177952_p());
    }

    public AxisAlignedBB(Vec3d a, Vec3d b) {
        this(a.field_72450_a, a.field_72448_b, a.field_72449_c, b.field_72450_a, b.field_72448_b, b.field_72449_c);
    }

    private double min(int axis) { return axis == 0 ? field_72340_a : axis == 1 ? field_72338_b : field_72339_c; }

    private double max(int axis) { return axis == 0 ? field_72336_d : axis == 1 ? field_72337_e : field_72334_f; }

    public AxisAlignedBB grow(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a - x, field_72338_b - y, field_72339_c - z,
                field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_186662_g(double value) { return grow(value, value, value); }

    public AxisAlignedBB func_186664_h(double value) { return func_186662_g(-value); }

    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + x, field_72338_b + y, field_72339_c + z,
                field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_186670_a(BlockPos pos) { return func_72317_d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()); }

    public boolean func_72318_a(Vec3d v) {
        return v.field_72450_a > field_72340_a && v.field_72450_a < field_72336_d
                && v.field_72448_b > field_72338_b && v.field_72448_b < field_72337_e
                && v.field_72449_c > field_72339_c && v.field_72449_c < field_72334_f;
    }

    @Nullable
    public RayTraceResult func_72327_a(Vec3d start, Vec3d end) {
        Vec3d best = null;
        EnumFacing bestSide = null;
        for (int axis = 0; axis < 3; axis++) {
            for (int high = 0; high < 2; high++) {
                double plane = high == 1 ? max(axis) : min(axis);
                Vec3d p = start.pointAt(axis, end, plane);
                if (p == null || !withinFace(p, axis)) continue;
                if (best == null || start.squareDistanceTo(p) < start.squareDistanceTo(best)) {
                    best = p;
                    bestSide = EnumFacing.getFacingFromAxis(high == 1, EnumFacing.Axis.values()[axis]);
                }
            }
        }
        return best == null ? null : new RayTraceResult(best, bestSide);
    }

    private boolean withinFace(Vec3d p, int axis) {
        for (int other = 0; other < 3; other++) {
            if (other == axis) continue;
            double c = p.coord(other);
            if (c < min(other) || c > max(other)) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof AxisAlignedBB b
                && Double.compare(field_72340_a, b.field_72340_a) == 0 && Double.compare(field_72338_b, b.field_72338_b) == 0
                && Double.compare(field_72339_c, b.field_72339_c) == 0 && Double.compare(field_72336_d, b.field_72336_d) == 0
                && Double.compare(field_72337_e, b.field_72337_e) == 0 && Double.compare(field_72334_f, b.field_72334_f) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(field_72340_a);
        h = 31 * h + Double.hashCode(field_72338_b);
        h = 31 * h + Double.hashCode(field_72339_c);
        h = 31 * h + Double.hashCode(field_72336_d);
        h = 31 * h + Double.hashCode(field_72337_e);
        return 31 * h + Double.hashCode(field_72334_f);
    }

    @Override
    public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> "
                + field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
    }
}
