// Stand-in for the game's Rotation (headless; not the real code).
package net.minecraft.util;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    /** The sum of two rotations. */
    public Rotation func_185833_a(Rotation other) { return values()[(ordinal() + other.ordinal()) % 4]; }

    /** Turns a horizontal facing clockwise (seen from above) by this rotation; vertical facings stay. */
    public EnumFacing func_185831_a(EnumFacing facing) {
        if (facing.func_176740_k() == EnumFacing.Axis.Y) return facing;
        EnumFacing f = facing;
        for (int i = 0; i < ordinal(); i++) f = f.func_176746_e();
        return f;
    }
}
