// Stand-in for the game's Mirror (headless; not the real code).
package net.minecraft.util;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public EnumFacing func_185803_b(EnumFacing facing) {
        return switch (this) {
            case LEFT_RIGHT -> facing.func_176740_k() == EnumFacing.Axis.Z ? facing.func_176734_d() : facing;
            case FRONT_BACK -> facing.func_176740_k() == EnumFacing.Axis.X ? facing.func_176734_d() : facing;
            default -> facing;
        };
    }
}
