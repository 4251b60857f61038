// Stand-in for the game's EnumFacing (headless; not the real code).
package net.minecraft.util;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.util.math.MathHelper;

public enum EnumFacing implements IStringSerializable {
    DOWN(Axis.Y, 0, -1, 0, -1),
    UP(Axis.Y, 0, 1, 0, -1),
    NORTH(Axis.Z, 0, 0, -1, 2),
    SOUTH(Axis.Z, 0, 0, 1, 0),
    WEST(Axis.X, -1, 0, 0, 1),
    EAST(Axis.X, 1, 0, 0, 3);

    private static final EnumFacing[] HORIZONTALS = {SOUTH, WEST, NORTH, EAST};

    private final Axis axis;
    private final int dx, dy, dz, horizontalIndex;

    EnumFacing(Axis axis, int dx, int dy, int dz, int horizontalIndex) {
        this.axis = axis;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.horizontalIndex = horizontalIndex;
    }

    public String func_176610_l() { return name().toLowerCase(Locale.ROOT); }

    public Axis func_176740_k() { return axis; }

    public int func_82601_c() { return dx; }

    public int func_96559_d() { return dy; }

    public int func_82599_e() { return dz; }

    public int func_176736_b() { return horizontalIndex; }

    public EnumFacing func_176734_d() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public EnumFacing func_176746_e() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Cannot rotate " + this + " around Y");
        };
    }

    public EnumFacing func_176735_f() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Cannot rotate " + this + " around Y");
        };
    }

    public static EnumFacing func_176731_b(int horizontalIndex) {
        return HORIZONTALS[Math.floorMod(horizontalIndex, 4)];
    }

    public static EnumFacing func_176733_a(double yaw) {
        return func_176731_b(MathHelper.func_76128_c(yaw / 90.0D + 0.5D));
    }

    @Nullable
    public static EnumFacing func_176739_a(@Nullable String name) {
        if (name == null) return null;
        String lower = name.toLowerCase(Locale.ROOT);
        for (EnumFacing f : values()) if (f.func_176610_l().equals(lower)) return f;
        return null;
    }

    public static EnumFacing func_176737_a(float x, float y, float z) {
        EnumFacing best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (EnumFacing f : values()) {
            float dot = x * f.dx + y * f.dy + z * f.dz;
            if (dot > bestDot) {
                bestDot = dot;
                best = f;
            }
        }
        return best;
    }

    /**
     * Takes a boolean for the positive direction where the game's method takes an AxisDirection;
     * here a facing counts as positive when its offset sum is above zero.
     */
    public static EnumFacing getFacingFromAxis(boolean positive, Axis axis) {
        for (EnumFacing f : values())
            if (f.axis == axis && (f.dx + f.dy + f.dz > 0) == positive) return f;
        throw new IllegalArgumentException("No facing for " + axis);
    }

    @Override
    public String toString() { return func_176610_l(); }

    public enum Axis implements IStringSerializable {
        X, Y, Z;

        public String func_176610_l() { return name().toLowerCase(Locale.ROOT); }

        @Override
        public String toString() { return func_176610_l(); }
    }
}
