/*
 * Saves GL state and restores it on close. The field initialisers and the constructor read the
 * viewport, scissor box, current colour, eight enable flags, matrix mode, blend factors, depth
 * mask and line width. The constructor also pushes both the projection and the modelview stacks.
 * close pops both stacks and writes every saved value back, so code inside a try-with-resources
 * block may change any of these. Guards must close in reverse order of creation, because each
 * close pops whatever is on top of the two matrix stacks.
 */
package net.createmod.catnip.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * Saves the GL state that scene and GUI drawing changes (viewport, scissor, both matrices and the
 * matrix mode, the enable flags, depth mask, blend function, colour, line width) and puts it back
 * on close. Use with try-with-resources; guards nest.
 */
@SideOnly(Side.CLIENT)
public final class GlStateGuard implements AutoCloseable {
    private static final int[] FLAGS = {GL11.GL_DEPTH_TEST, GL11.GL_LIGHTING, GL11.GL_BLEND, GL11.GL_TEXTURE_2D, GL11.GL_FOG, GL11.GL_CULL_FACE, GL11.GL_ALPHA_TEST, GL11.GL_SCISSOR_TEST};

    /**
     * Field initialisers run before the constructor body, so these reads, and the ones below,
     * happen before the matrices are pushed.
     */
    private final IntBuffer viewport = ints(GL11.GL_VIEWPORT), scissor = ints(GL11.GL_SCISSOR_BOX);
    /**
     * Room for 16 floats; only the first four, RGBA, are used.
     */
    private final FloatBuffer color = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final boolean[] flags = new boolean[FLAGS.length];
    private final int matrixMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE), blendSrc = GL11.glGetInteger(GL11.GL_BLEND_SRC), blendDst = GL11.glGetInteger(GL11.GL_BLEND_DST);
    private final boolean depthMask = GL11.glGetInteger(GL11.GL_DEPTH_WRITEMASK) != 0;
    private final float lineWidth = GL11.glGetFloat(GL11.GL_LINE_WIDTH);
    private boolean closed;

    private GlStateGuard() {
        GL11.glGetFloat(GL11.GL_CURRENT_COLOR, color);
        for (int i = 0; i < FLAGS.length; i++) flags[i] = GL11.glIsEnabled(FLAGS[i]);
        // Both stacks are pushed whatever the current mode, and the mode is then set back so the
        // caller sees no change.
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glMatrixMode(matrixMode);
    }

    public static GlStateGuard capture() {
        return new GlStateGuard();
    }

    @Override
    public void close() {
        // A second close does nothing, so the stacks are popped only once.
        if (closed) return;
        closed = true;
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GL11.glPopMatrix();
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GL11.glPopMatrix();
        GlStateManager.func_179128_n(matrixMode);
        GL11.glViewport(viewport.get(0), viewport.get(1), viewport.get(2), viewport.get(3));
        GL11.glScissor(scissor.get(0), scissor.get(1), scissor.get(2), scissor.get(3));
        for (int i = 0; i < FLAGS.length; i++) {
            if (flags[i]) GL11.glEnable(FLAGS[i]);
            else GL11.glDisable(FLAGS[i]);
        }
        // Depth mask, blend function and colour go through GlStateManager, which caches them, so
        // its cache matches GL afterwards.
        GlStateManager.func_179132_a(depthMask);
        GlStateManager.func_179112_b(blendSrc, blendDst);
        GlStateManager.func_179131_c(color.get(0), color.get(1), color.get(2), color.get(3));
        GL11.glLineWidth(lineWidth);
    }

    /**
     * Reads an integer state such as GL_VIEWPORT into a new buffer; for viewport and scissor the
     * first four values are x, y, width and height.
     */
    private static IntBuffer ints(int name) {
        IntBuffer buffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asIntBuffer();
        GL11.glGetInteger(name, buffer);
        return buffer;
    }
}
