// Stand-in for the game's GlStateManager (headless; keeps matrix and state values in the stand-in GL11).
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

/**
 * Calls go straight to GL11; the game's GlStateManager caches switches such as blend, depth and
 * fog and skips unchanged ones.
 */
public class GlStateManager {

    public static void func_179086_m(int mask) {
        GL11.glClear(mask);
    }

    public static void func_179090_x() {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }

    public static void func_179096_D() {
        GL11.glLoadIdentity();
    }

    public static void func_179097_i() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void func_179106_n() {
        GL11.glDisable(GL11.GL_FOG);
    }

    public static void func_179112_b(int srcFactor, int dstFactor) {
        GL11.glBlendFunc(srcFactor, dstFactor);
    }

    public static void func_179114_b(float angle, float x, float y, float z) {
        GL11.glRotatef(angle, x, y, z);
    }

    public static void func_179128_n(int mode) {
        GL11.glMatrixMode(mode);
    }

    public static void func_179131_c(float r, float g, float b, float a) {
        GL11.glColor4f(r, g, b, a);
    }

    public static void func_179132_a(boolean flagIn) {
        GL11.glDepthMask(flagIn);
    }

    public static void func_179137_b(double x, double y, double z) {
        GL11.glTranslated(x, y, z);
    }

    public static void func_179140_f() {
        GL11.glDisable(GL11.GL_LIGHTING);
    }

    public static void func_179144_i(int texture) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }

    public static void func_179147_l() {
        GL11.glEnable(GL11.GL_BLEND);
    }

    public static void func_179151_a(double depth) {
        GL11.glClearDepth(depth);
    }

}
