package net.createmod.catnip.outliner;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * A wire box with a colour and a line width (in blocks).
 */
public class AABBOutline {
    protected AxisAlignedBB box;
    protected final OutlineParams params = new OutlineParams();

    public AABBOutline(AxisAlignedBB box) {
        this.box = box;
    }

    public AABBOutline setBox(AxisAlignedBB box) {
        this.box = box;
        return this;
    }

    public OutlineParams getParams() {
        return params;
    }

    /** Draws the box moved by -camera, so GL's origin is at the camera. */
    @SideOnly(Side.CLIENT)
    public void render(Vec3d camera, float partialTicks) {
        if (box == null) return;
        float previous = GL11.glGetFloat(GL11.GL_LINE_WIDTH);
        // About 1/32 block per pixel of line.
        GL11.glLineWidth(Math.max(1, params.lineWidth * 32));
        drawBox(box.func_72317_d(-camera.field_72450_a, -camera.field_72448_b, -camera.field_72449_c), params.color, params.alpha);
        GL11.glLineWidth(previous);
    }

    /** The box's edges in an RGB colour, at the current line width. */
    @SideOnly(Side.CLIENT)
    public static void drawBox(AxisAlignedBB box, int rgb, float alpha) {
        RenderGlobal.func_189697_a(box, (rgb >> 16 & 255) / 255f, (rgb >> 8 & 255) / 255f, (rgb & 255) / 255f, alpha);
    }

    public static final class OutlineParams {
        private int color = 0xFFFFFF;
        private float lineWidth = 1 / 16f;
        private float alpha = 1;

        public OutlineParams colored(int rgb) {
            color = rgb & 0xFFFFFF;
            return this;
        }

        public OutlineParams lineWidth(float width) {
            lineWidth = width;
            return this;
        }

        public OutlineParams alpha(float value) {
            alpha = Math.max(0, Math.min(1, value));
            return this;
        }
    }
}
