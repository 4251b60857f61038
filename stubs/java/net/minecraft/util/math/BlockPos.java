// Stand-in for the game's BlockPos (headless; not the real code).
package net.minecraft.util.math;

import java.util.*;

import net.minecraft.util.EnumFacing;

/**
 * add(double, double, double) always builds a new BlockPos, even for a zero offset, unlike the
 * game's version, which returns this in that case.
 */
public class BlockPos extends Vec3i {
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    private static final int XZ_BITS = 26, Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos(double x, double y, double z) { super(x, y, z); }

    public BlockPos(Vec3d vec) { this(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c); }

    public BlockPos(Vec3i source) { this(source.func_177958_n(), source.func_177956_o(), source.func_177952_p()); }

    public BlockPos func_177982_a(int x, int y, int z) {
        return x == 0 && y == 0 && z == 0 ? this
                : new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    public BlockPos add(double x, double y, double z) {
        return new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    public BlockPos func_177971_a(Vec3i v) { return func_177982_a(v.func_177958_n(), v.func_177956_o(), v.func_177952_p()); }

    public BlockPos func_177973_b(Vec3i v) { return func_177982_a(-v.func_177958_n(), -v.func_177956_o(), -v.func_177952_p()); }

    public BlockPos up() { return func_177981_b(1); }

    public BlockPos func_177981_b(int n) { return func_177967_a(EnumFacing.UP, n); }

    public BlockPos func_177977_b() { return down(1); }

    public BlockPos down(int n) { return func_177967_a(EnumFacing.DOWN, n); }

    public BlockPos func_177972_a(EnumFacing facing) { return func_177967_a(facing, 1); }

    public BlockPos func_177967_a(EnumFacing facing, int n) {
        return func_177982_a(facing.func_82601_c() * n, facing.func_96559_d() * n, facing.func_82599_e() * n);
    }

    public BlockPos func_185334_h() { return this; }

    public long func_177986_g() {
        return ((long) func_177958_n() & XZ_MASK) << (Y_BITS + XZ_BITS)
                | ((long) func_177956_o() & Y_MASK) << XZ_BITS
                | ((long) func_177952_p() & XZ_MASK);
    }

    public static BlockPos func_177969_a(long serialized) {
        int x = (int) (serialized << (64 - XZ_BITS - Y_BITS - XZ_BITS) >> (64 - XZ_BITS));
        int y = (int) (serialized << (64 - XZ_BITS - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (serialized << (64 - XZ_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    public static Iterable<BlockPos> func_177980_a(BlockPos from, BlockPos to) {
        int x0 = Math.min(from.func_177958_n(), to.func_177958_n()), x1 = Math.max(from.func_177958_n(), to.func_177958_n());
        int y0 = Math.min(from.func_177956_o(), to.func_177956_o()), y1 = Math.max(from.func_177956_o(), to.func_177956_o());
        int z0 = Math.min(from.func_177952_p(), to.func_177952_p()), z1 = Math.max(from.func_177952_p(), to.func_177952_p());
        return () -> new Iterator<>() {
            private int x = x0, y = y0, z = z0;
            private boolean done;

            @Override
            public boolean hasNext() { return !done; }

            @Override
            public BlockPos next() {
                if (done) throw new NoSuchElementException();
                BlockPos p = new BlockPos(x, y, z);
                if (++x > x1) {
                    x = x0;
                    if (++y > y1) {
                        y = y0;
                        if (++z > z1) done = true;
                    }
                }
                return p;
            }
        };
    }
}
