/*
 * Draws a paused Ponder scene into a rectangle of a GUI and reports which item the mouse is over.
 * The constructor seeks the scene to the snapshot's tick and pauses it, so each render shows one
 * fixed moment. Each render sets its own viewport, scissor and perspective camera around the
 * centre of the scene bounds, then ray traces from the mouse. A second pass draws overlay elements
 * when the snapshot carried a definition. Both passes run inside a GlStateGuard so the GL state is
 * restored afterwards.
 */
package net.createmod.ponder.client.guide;

import net.createmod.catnip.render.GlStateGuard;
import net.createmod.ponder.api.element.PonderOverlayElement;
import net.createmod.ponder.api.guide.Tutorial;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.element.OverlayDataElement;
import net.createmod.ponder.render.PonderWorldRenderer;
import net.createmod.ponder.render.SceneProjection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Project;

@SideOnly(Side.CLIENT)
public final class SceneWidget {
    public final PonderScene scene;
    public final boolean interactive;
    /**
     * Read on every render and added to the scene's own camera angles, so callers can change them
     * between frames to orbit or zoom.
     */
    public float yaw, pitch, zoom;

    private final PonderWorldRenderer renderer = new PonderWorldRenderer();
    /**
     * True only when the snapshot carries a definition; it gates the overlay pass.
     */
    private final boolean annotations;

    public SceneWidget(PonderScene scene, Tutorial.Snapshot snapshot) {
        this.scene = scene;
        interactive = snapshot.interactive();
        annotations = snapshot.definition() != null;
        yaw = snapshot.yaw();
        pitch = snapshot.pitch();
        zoom = snapshot.zoom();
        // The tick is clamped so a snapshot past the end of the scene seeks to its last tick.
        scene.seekToTime(Math.min(snapshot.tick(), scene.getTotalTicks()));
        scene.setPaused(true);
    }

    public ItemStack render(int x, int y, int w, int h, int guiW, int guiH, int clipT, int clipB, int mx, int my, float pt) {
        Minecraft mc = Minecraft.func_71410_x();
        int top = Math.max(y, clipT);
        int bottom = Math.min(y + h, clipB);
        // Returns the empty stack when the widget is scrolled fully out of the clip band, or when
        // it is under 4 units wide or high.
        if (bottom <= top || w < 4 || h < 4) return ItemStack.field_190927_a;

        BlockPos min = scene.getWorld().getBoundsMin();
        BlockPos max = scene.getWorld().getBoundsMax();
        // Adding 1 makes the max block inclusive: with min x 0 and max x 4, the centre x is 2.5.
        Vec3d center = new Vec3d((min.func_177958_n() + max.func_177958_n() + 1) / 2.0, (min.func_177956_o() + max.func_177956_o() + 1) / 2.0, (min.func_177952_p() + max.func_177952_p() + 1) / 2.0);
        // Largest extent in blocks, never below 2: bounds of 5 by 3 by 2 give 5.
        double span = Math.max(2, Math.max(max.func_177958_n() - min.func_177958_n() + 1, Math.max(max.func_177956_o() - min.func_177956_o() + 1, max.func_177952_p() - min.func_177952_p() + 1)));
        // With span 5, zoom 1 and scale 1, the distance is 8.75. Doubling zoom halves it.
        double distance = span * 1.75 / zoom / scene.getScale();
        float totalPitch = pitch + scene.getCameraPitch();
        float totalYaw = yaw + scene.getCameraYaw();
        // The eye position is the modelview transform below run in reverse, rotated by the negated
        // angles, so the renderer gets the same camera the matrices use.
        Vec3d offset = new Vec3d(0, -scene.getYOffset(), distance);
        offset = rotateX(offset, -totalPitch);
        offset = rotateY(offset, -totalYaw);
        Vec3d camera = center.func_178787_e(offset);

        // GUI units are scaled to framebuffer pixels, and Y is flipped because GL counts from the
        // bottom. With guiH 240, height 480, y 20 and h 100, viewportY is 240.
        int viewportX = x * mc.field_71443_c / guiW;
        int viewportY = mc.field_71440_d - (y + h) * mc.field_71440_d / guiH;
        int viewportWidth = w * mc.field_71443_c / guiW;
        int viewportHeight = h * mc.field_71440_d / guiH;
        // The scissor uses only the visible band from top to bottom, so parts clipped by the
        // caller stay undrawn.
        int clipY = mc.field_71440_d - bottom * mc.field_71440_d / guiH;
        int clipH = (bottom - top) * mc.field_71440_d / guiH;
        ItemStack hovered = ItemStack.field_190927_a;

        try (GlStateGuard ignored = GlStateGuard.capture()) {
            GL11.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            GL11.glScissor(viewportX, clipY, viewportWidth, clipH);
            GlStateManager.func_179132_a(true);
            GlStateManager.func_179151_a(1.0);
            // Only depth is cleared, so the GUI colour behind the widget stays and the scene's
            // depth test starts fresh.
            GlStateManager.func_179086_m(GL11.GL_DEPTH_BUFFER_BIT);
            GlStateManager.func_179128_n(GL11.GL_PROJECTION);
            GlStateManager.func_179096_D();
            Project.gluPerspective(45.0f, (float) w / h, 0.05f, 512.0f);
            GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
            GlStateManager.func_179096_D();
            GlStateManager.func_179137_b(0, scene.getYOffset(), -distance);
            GlStateManager.func_179114_b(totalPitch, 1, 0, 0);
            GlStateManager.func_179114_b(totalYaw, 0, 1, 0);
            GlStateManager.func_179137_b(-center.field_72450_a, -center.field_72448_b, -center.field_72449_c);
            // Captured after the whole camera transform is set up. The screenRay call below
            // depends on this capture.
            SceneProjection.captureCurrent();
            renderer.renderScene(scene, Vec3d.field_186680_a, camera, totalYaw - 180, totalPitch, 1);
            // Uses the clipped top and bottom, so a hidden part of the widget never reports a
            // hovered item.
            if (mx >= x && mx < x + w && my >= top && my < bottom) {
                SceneProjection.ScreenRay ray = SceneProjection.screenRay(mx, my);
                if (ray != null) hovered = scene.rayTraceScene(ray.near, ray.far, 1).getFirst();
            }
        }

        // This pass sets no viewport, so overlay elements draw in the GUI's own space. It is still
        // cut to the same band.
        if (annotations) try (GlStateGuard ignored = GlStateGuard.capture()) {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            GL11.glScissor(viewportX, clipY, viewportWidth, clipH);
            for (PonderOverlayElement element : scene.getOverlayElements()) {
                if (element.isVisible() && !(element instanceof OverlayDataElement)) element.render(scene, mx, my, 1);
            }
        }
        return hovered;
    }

    /**
     * Rotation about X: with angle 90, (0, 0, 1) becomes (0, -1, 0).
     */
    private static Vec3d rotateX(Vec3d vec, double angle) {
        double radians = Math.toRadians(angle), cos = Math.cos(radians), sin = Math.sin(radians);
        return new Vec3d(vec.field_72450_a, vec.field_72448_b * cos - vec.field_72449_c * sin, vec.field_72448_b * sin + vec.field_72449_c * cos);
    }

    /**
     * Rotation about Y: with angle 90, (0, 0, 1) becomes (1, 0, 0).
     */
    private static Vec3d rotateY(Vec3d vec, double angle) {
        double radians = Math.toRadians(angle), cos = Math.cos(radians), sin = Math.sin(radians);
        return new Vec3d(vec.field_72450_a * cos + vec.field_72449_c * sin, vec.field_72448_b, -vec.field_72450_a * sin + vec.field_72449_c * cos);
    }
}
