// Stand-in for the game's Vec3d (headless; not the real code).
package net.minecraft.util.math;

import javax.annotation.Nullable;

public class Vec3d {
    public static final Vec3d field_186680_a = new Vec3d(0, 0, 0);

    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vec3d(double x, double y, double z) {
        this.field_72450_a = x == -0.0D ? 0.0D : x;
        this.field_72448_b = y == -0.0D ? 0.0D : y;
        this.field_72449_c = z == -0.0D ? 0.0D : z;
    }

    public Vec3d(Vec3i v) { this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p()); }

    public Vec3d func_178787_e(Vec3d v) { return func_72441_c(v.field_72450_a, v.field_72448_b, v.field_72449_c); }

    public Vec3d func_72441_c(double x, double y, double z) {
        return new Vec3d(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    public Vec3d func_178788_d(Vec3d v) { return func_72441_c(-v.field_72450_a, -v.field_72448_b, -v.field_72449_c); }

    public Vec3d func_186678_a(double factor) {
        return new Vec3d(field_72450_a * factor, field_72448_b * factor, field_72449_c * factor);
    }

    public double dotProduct(Vec3d v) {
        return field_72450_a * v.field_72450_a + field_72448_b * v.field_72448_b + field_72449_c * v.field_72449_c;
    }

    public double func_189985_c() { return dotProduct(this); }

    public double length() { return Math.sqrt(func_189985_c()); }

    public Vec3d func_72432_b() {
        double len = length();
        return len < 1.0E-4D ? field_186680_a : func_186678_a(1.0D / len);
    }

    public double squareDistanceTo(Vec3d v) { return v.func_178788_d(this).func_189985_c(); }

    public double func_72438_d(Vec3d v) { return Math.sqrt(squareDistanceTo(v)); }

    /**
     * The game's Vec3d has no such method and uses one intermediate-point method per axis instead;
     * here axis 0 is x, 1 is y and any other value is z.
     */
    @Nullable
    public Vec3d pointAt(int axis, Vec3d end, double value) {
        double from = coord(axis), delta = end.coord(axis) - from;
        if (delta * delta < 1.0E-7D) return null;
        double t = (value - from) / delta;
        if (t < 0.0D || t > 1.0D) return null;
        return new Vec3d(field_72450_a + (end.field_72450_a - field_72450_a) * t,
                field_72448_b + (end.field_72448_b - field_72448_b) * t,
                field_72449_c + (end.field_72449_c - field_72449_c) * t);
    }

    public double coord(int axis) { return axis == 0 ? field_72450_a : axis == 1 ? field_72448_b : field_72449_c; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Vec3d v && Double.compare(v.field_72450_a, field_72450_a) == 0
                && Double.compare(v.field_72448_b, field_72448_b) == 0 && Double.compare(v.field_72449_c, field_72449_c) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(field_72450_a);
        h = 31 * h + Double.hashCode(field_72448_b);
        return 31 * h + Double.hashCode(field_72449_c);
    }

    @Override
    public String toString() { return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")"; }
}
