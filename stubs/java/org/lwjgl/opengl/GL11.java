// Stand-in for LWJGL 2's GL11 (headless: draws nothing, keeps the state values that callers read back).
package org.lwjgl.opengl;

import java.nio.*;
import java.util.*;

public final class GL11 {
    public static final int GL_DEPTH_BUFFER_BIT = 0x100, GL_COLOR_BUFFER_BIT = 0x4000;
    public static final int GL_LINE_WIDTH = 0x0B21, GL_LIGHTING = 0x0B50, GL_FOG = 0x0B60, GL_DEPTH_TEST = 0x0B71,
        GL_ALPHA_TEST = 0x0BC0, GL_BLEND = 0x0BE2, GL_CULL_FACE = 0x0B44, GL_VIEWPORT = 0x0BA2,
        GL_SCISSOR_BOX = 0x0C10, GL_SCISSOR_TEST = 0x0C11, GL_TEXTURE_2D = 0x0DE1, GL_MATRIX_MODE = 0x0BA0,
        GL_MODELVIEW_MATRIX = 0x0BA6, GL_PROJECTION_MATRIX = 0x0BA7, GL_TEXTURE_BINDING_2D = 0x8069,
        GL_DEPTH_WRITEMASK = 0x0B72, GL_CURRENT_COLOR = 0x0B00, GL_BLEND_DST = 0x0BE0, GL_BLEND_SRC = 0x0BE1, GL_MODELVIEW = 0x1700, GL_PROJECTION = 0x1701, GL_TEXTURE = 0x1702;

    private static final Set<Integer> ENABLED = new HashSet<>();
    private static float lineWidth = 1;
    private static final int[] viewport = new int[4];
    private static final int[] scissor = new int[4];
    private static int matrixMode = GL_MODELVIEW;
    private static final Deque<double[]> MODELVIEW = new ArrayDeque<>();
    private static final Deque<double[]> PROJECTION = new ArrayDeque<>();
    private static final Deque<double[]> TEXTURE = new ArrayDeque<>();
    private static int boundTexture;
    private static boolean depthMask = true;
    private static double clearDepth = 1;
    private static final float[] color = {1, 1, 1, 1};
    private static int blendSrc = 1, blendDst = 0;

    static {
        reset(0, 0);
    }

    private GL11() {
    }

    public static void reset(int width, int height) {
        ENABLED.clear();
        // This stub's reset leaves depth testing and 2D texturing enabled, unlike OpenGL, which
        // starts with both disabled.
        ENABLED.add(GL_DEPTH_TEST);
        ENABLED.add(GL_TEXTURE_2D);
        lineWidth = 1;
        viewport[0] = viewport[1] = scissor[0] = scissor[1] = 0;
        viewport[2] = scissor[2] = width;
        viewport[3] = scissor[3] = height;
        matrixMode = GL_MODELVIEW;
        for (Deque<double[]> stack : java.util.List.of(MODELVIEW, PROJECTION, TEXTURE)) {
            stack.clear();
            stack.push(identity());
        }
        boundTexture = 0;
        depthMask = true;
    }

    public static void glEnable(int cap) {
        ENABLED.add(cap);
    }

    public static void glDisable(int cap) {
        ENABLED.remove(cap);
    }

    public static boolean glIsEnabled(int cap) {
        return ENABLED.contains(cap);
    }

    public static void glLineWidth(float width) {
        // Any width is stored here, including zero or a negative one, which OpenGL rejects with
        // GL_INVALID_VALUE.
        lineWidth = width;
    }

    public static float glGetFloat(int pname) {
        return switch (pname) {
            case GL_LINE_WIDTH -> lineWidth;
            default -> glGetInteger(pname);
        };
    }

    public static int glGetInteger(int pname) {
        return switch (pname) {
            case GL_MATRIX_MODE -> matrixMode;
            case GL_TEXTURE_BINDING_2D -> boundTexture;
            case GL_SCISSOR_TEST, GL_DEPTH_TEST, GL_BLEND, GL_TEXTURE_2D, GL_LIGHTING, GL_FOG, GL_ALPHA_TEST,
                GL_CULL_FACE -> glIsEnabled(pname) ? 1 : 0;
            case GL_DEPTH_WRITEMASK -> depthMask ? 1 : 0;
            case GL_BLEND_SRC -> blendSrc;
            case GL_BLEND_DST -> blendDst;
            case GL_LINE_WIDTH -> (int) lineWidth;
            // A name this stub does not track throws, unlike OpenGL, which answers any valid query
            // name.
            default -> throw new IllegalArgumentException("stand-in GL11 does not track 0x" + Integer.toHexString(pname));
        };
    }

    public static void glGetInteger(int pname, IntBuffer params) {
        int[] values = switch (pname) {
            case GL_VIEWPORT -> viewport;
            case GL_SCISSOR_BOX -> scissor;
            default -> new int[] {glGetInteger(pname)};
        };
        for (int i = 0; i < values.length; i++) params.put(params.position() + i, values[i]);
    }

    public static void glGetFloat(int pname, FloatBuffer params) {
        if (pname == GL_MODELVIEW_MATRIX || pname == GL_PROJECTION_MATRIX) {
            double[] m = (pname == GL_MODELVIEW_MATRIX ? MODELVIEW : PROJECTION).peek();
            for (int i = 0; i < 16; i++) params.put(params.position() + i, (float) m[i]);
        } else if (pname == GL_CURRENT_COLOR) {
            for (int i = 0; i < 4; i++) params.put(params.position() + i, color[i]);
        } else {
            params.put(params.position(), glGetFloat(pname));
        }
    }

    public static void glScissor(int x, int y, int width, int height) {
        scissor[0] = x;
        scissor[1] = y;
        scissor[2] = width;
        scissor[3] = height;
    }

    public static void glViewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    /**
     * Clears nothing: the mask is ignored.
     */
    public static void glClear(int mask) {
    }

    public static void glClearDepth(double depth) {
        clearDepth = depth;
    }

    public static void glDepthMask(boolean flag) {
        depthMask = flag;
    }

    public static void glBlendFunc(int sfactor, int dfactor) {
        blendSrc = sfactor;
        blendDst = dfactor;
    }

    public static void glColor4f(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public static void glBindTexture(int target, int texture) {
        // The target is ignored, so binding to any target changes what GL_TEXTURE_BINDING_2D reads
        // back; OpenGL keeps a separate binding for each target.
        boundTexture = texture;
    }

    public static void glMatrixMode(int mode) {
        // Any value is stored, and stack() sends an unknown mode to the modelview stack; OpenGL
        // rejects an unknown mode with GL_INVALID_ENUM and keeps the old one.
        matrixMode = mode;
    }

    private static Deque<double[]> stack() {
        return switch (matrixMode) {
            case GL_PROJECTION -> PROJECTION;
            case GL_TEXTURE -> TEXTURE;
            default -> MODELVIEW;
        };
    }

    public static void glPushMatrix() {
        // No depth limit is checked here, where OpenGL reports GL_STACK_OVERFLOW.
        stack().push(stack().peek().clone());
    }

    public static void glPopMatrix() {
        Deque<double[]> s = stack();
        // Popping the last matrix throws here, whereas OpenGL records GL_STACK_UNDERFLOW and
        // leaves the stack unchanged.
        if (s.size() <= 1) throw new IllegalStateException("stand-in GL11: matrix stack underflow");
        s.pop();
    }

    public static void glLoadIdentity() {
        double[] m = stack().peek();
        System.arraycopy(identity(), 0, m, 0, 16);
    }

    public static void glTranslated(double x, double y, double z) {
        double[] t = identity();
        t[12] = x;
        t[13] = y;
        t[14] = z;
        multiply(t);
    }

    public static void glRotatef(float angle, float x, float y, float z) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len == 0) return;
        double ux = x / len, uy = y / len, uz = z / len;
        double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a), t = 1 - c;
        double[] r = identity();
        r[0] = t * ux * ux + c;
        r[1] = t * ux * uy + s * uz;
        r[2] = t * ux * uz - s * uy;
        r[4] = t * ux * uy - s * uz;
        r[5] = t * uy * uy + c;
        r[6] = t * uy * uz + s * ux;
        r[8] = t * ux * uz + s * uy;
        r[9] = t * uy * uz - s * ux;
        r[10] = t * uz * uz + c;
        multiply(r);
    }

    public static void multiply(double[] m) {
        double[] cur = stack().peek();
        double[] out = new double[16];
        for (int col = 0; col < 4; col++)
            for (int row = 0; row < 4; row++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) sum += cur[k * 4 + row] * m[col * 4 + k];
                out[col * 4 + row] = sum;
            }
        System.arraycopy(out, 0, cur, 0, 16);
    }

    private static double[] identity() {
        double[] m = new double[16];
        m[0] = m[5] = m[10] = m[15] = 1;
        return m;
    }
}
