// Stand-in for the game's RenderHelper (headless: keeps the lighting flag only).
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

public class RenderHelper {
    public static void func_74518_a() {
        GL11.glDisable(GL11.GL_LIGHTING);
    }

    public static void func_74520_c() {
        GL11.glEnable(GL11.GL_LIGHTING);
    }
}
