package net.createmod.ponder.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * The projection, modelview and viewport of the last scene drawn, read back from GL, so a GUI
 * point can be turned into a ray through the scene and a scene point into a GUI point.
 */
@SideOnly(Side.CLIENT)
public final class SceneProjection {
    /** A ray in scene coordinates from the near to the far clipping plane. */
    public static final class ScreenRay {
        public final Vec3d near, far;

        ScreenRay(Vec3d near, Vec3d far) {
            this.near = near;
            this.far = far;
        }
    }

    /** Projection times modelview: scene coordinates to clip space. */
    private static double[] viewProjection;
    private static int[] viewport;

    private SceneProjection() {}

    /** Reads the current matrices and viewport. */
    public static void captureCurrent() {
        viewProjection = multiply(matrix(GL11.GL_PROJECTION_MATRIX), matrix(GL11.GL_MODELVIEW_MATRIX));
        IntBuffer v = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        GL11.glGetInteger(GL11.GL_VIEWPORT, v);
        viewport = new int[] {v.get(0), v.get(1), v.get(2), v.get(3)};
    }

    /**
     * Ray under a GUI point, or null when nothing was captured or the matrices cannot be
     * inverted.
     */
    @Nullable
    public static ScreenRay screenRay(int guiX, int guiY) {
        if (viewProjection == null) return null;
        double[] inverse = invert(viewProjection);
        if (inverse == null) return null;
        double scale = guiScale();
        // Pixel centre of the GUI point; GL counts y from the bottom.
        double wx = (guiX + 0.5) * scale;
        double wy = Minecraft.func_71410_x().field_71440_d - (guiY + 0.5) * scale;
        double nx = (wx - viewport[0]) / viewport[2] * 2 - 1;
        double ny = (wy - viewport[1]) / viewport[3] * 2 - 1;
        Vec3d near = unproject(inverse, nx, ny, -1), far = unproject(inverse, nx, ny, 1);
        return near == null || far == null ? null : new ScreenRay(near, far);
    }

    /**
     * GUI position {x, y} of a scene point, or null when nothing was captured or the point is
     * behind the camera.
     */
    @Nullable
    public static double[] project(Vec3d point) {
        if (viewProjection == null) return null;
        double[] clip = transform(viewProjection, point.field_72450_a, point.field_72448_b, point.field_72449_c, 1);
        if (clip[3] <= 1e-6) return null;
        double nx = clip[0] / clip[3], ny = clip[1] / clip[3];
        double wx = viewport[0] + (nx + 1) / 2 * viewport[2];
        double wy = viewport[1] + (ny + 1) / 2 * viewport[3];
        double scale = guiScale();
        return new double[] {wx / scale, (Minecraft.func_71410_x().field_71440_d - wy) / scale};
    }

    /** Captured viewport in GUI units {x, y, width, height} (y from the top), or null. */
    @Nullable
    public static double[] guiViewport() {
        if (viewport == null) return null;
        double scale = guiScale();
        int height = Minecraft.func_71410_x().field_71440_d;
        return new double[] {viewport[0] / scale, (height - viewport[1] - viewport[3]) / scale, viewport[2] / scale, viewport[3] / scale};
    }

    /** Pixels per GUI unit: display width over the open screen's width (1 with no screen). */
    public static double guiScale() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71462_r == null || mc.field_71462_r.field_146294_l <= 0) return 1;
        return mc.field_71443_c / (double) mc.field_71462_r.field_146294_l;
    }

    private static double[] matrix(int name) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        GL11.glGetFloat(name, buffer);
        double[] m = new double[16];
        for (int i = 0; i < 16; i++) m[i] = buffer.get(i);
        return m;
    }

    @Nullable
    private static Vec3d unproject(double[] inverse, double x, double y, double z) {
        double[] v = transform(inverse, x, y, z, 1);
        if (Math.abs(v[3]) < 1e-12) return null;
        return new Vec3d(v[0] / v[3], v[1] / v[3], v[2] / v[3]);
    }

    // Matrices are column-major, as GL returns them: element (row r, column c) is m[c * 4 + r].
    static double[] multiply(double[] a, double[] b) {
        double[] r = new double[16];
        for (int c = 0; c < 4; c++)
            for (int row = 0; row < 4; row++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) sum += a[k * 4 + row] * b[c * 4 + k];
                r[c * 4 + row] = sum;
            }
        return r;
    }

    static double[] transform(double[] m, double x, double y, double z, double w) {
        double[] in = {x, y, z, w}, out = new double[4];
        for (int row = 0; row < 4; row++) {
            double sum = 0;
            for (int k = 0; k < 4; k++) sum += m[k * 4 + row] * in[k];
            out[row] = sum;
        }
        return out;
    }

    /** Gauss-Jordan inverse; null when singular. */
    @Nullable
    static double[] invert(double[] m) {
        double[][] a = new double[4][8];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) a[r][c] = m[c * 4 + r];
            a[r][4 + r] = 1;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int r = col + 1; r < 4; r++) if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) pivot = r;
            if (Math.abs(a[pivot][col]) < 1e-12) return null;
            double[] swap = a[col]; a[col] = a[pivot]; a[pivot] = swap;
            double d = a[col][col];
            for (int c = 0; c < 8; c++) a[col][c] /= d;
            for (int r = 0; r < 4; r++) {
                if (r == col) continue;
                double f = a[r][col];
                if (f != 0) for (int c = 0; c < 8; c++) a[r][c] -= f * a[col][c];
            }
        }
        double[] inv = new double[16];
        for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) inv[c * 4 + r] = a[r][4 + c];
        return inv;
    }
}
