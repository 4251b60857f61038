/*
 * Builds and draws a live preview of the scene currently selected in an editor document. compile()
 * validates the pack, loads the scene's structure, registers shared text and compiles a
 * PonderScene that the other methods then share. tickPreview() advances it only while playing, and
 * seek() jumps within its timeline. render() draws the world and the selection outline in one GL
 * pass confined to a screen rectangle, then draws overlays in a second pass. It also records the
 * projection, which pick() later uses to turn a mouse position into a block.
 */
package net.createmod.ponder.client.editor;

import net.createmod.catnip.render.GlStateGuard;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderStoryBoardEntry;
import net.createmod.ponder.foundation.registration.PonderLocalization;
import net.createmod.ponder.foundation.registration.PonderSceneRegistry;
import net.createmod.ponder.foundation.structure.PonderStructureLoader;
import net.createmod.ponder.render.PonderWorldRenderer;
import net.createmod.ponder.render.SceneProjection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Project;

@SideOnly(Side.CLIENT)
final class EditorPreview {
    private final PonderWorldRenderer renderer = new PonderWorldRenderer();
    private net.createmod.ponder.foundation.PonderScene scene;
    /**
     * Editor camera offsets added to the scene's own pitch and yaw; zoom multiplies the camera
     * distance, so 2 doubles it and shows more of the scene.
     */
    float yaw = -35, pitch = 25, zoom = 1;
    boolean playing;

    void compile(net.createmod.ponder.api.editor.SceneDocument document) {
        // The whole pack snapshot is validated, and the document's selected index picks one
        // definition from the result.
        var definitions = net.createmod.ponder.api.editor.ScenePackIO.validate(document.snapshot());
        var definition = definitions.get(document.sceneIndex());
        try {
            // Loading the structure first turns a missing or unreadable file into an
            // IllegalArgumentException before any scene is built.
            new PonderStructureLoader().load(definition.getStructure());
        } catch (java.io.IOException missing) {
            throw new IllegalArgumentException(missing.getMessage(), missing);
        }
        var localization = new PonderLocalization();
        var pack = document.snapshot();
        if (pack.has("sharedText")) {
            for (var entry : pack.getAsJsonObject("sharedText").entrySet()) {
                localization.registerShared(new ResourceLocation(entry.getKey()),
                        entry.getValue().getAsString());
            }
        }
        // The scene id's namespace is passed next to the story board, so it comes from the id
        // itself.
        var entry = new PonderStoryBoardEntry(definition.asStoryBoard(), definition.getSceneId().func_110624_b(),
                definition.getStructure(), definition.getComponent());
        entry.identifiedBy(definition.getSceneId());
        scene = new PonderSceneRegistry(localization).compileEntry(entry);
        // A freshly compiled scene always starts paused.
        playing = false;
    }

    PonderScene scene() { return scene; }

    void invalidate() { scene = null; playing = false; }

    int tick() { return scene == null ? 0 : scene.getCurrentTick(); }

    /**
     * Never returns less than 1, even with no scene, so a tick()/total() ratio always has a
     * nonzero divisor.
     */
    int total() { return scene == null ? 1 : Math.max(1, scene.getTotalTicks()); }

    void seek(int time) {
        // Clamps into 0..total(); for example, with 200 total ticks, seek(-5) goes to 0 and
        // seek(500) goes to 200.
        if (scene != null) scene.seekToTime(Math.max(0, Math.min(time, total())));
    }

    void tickPreview() {
        if (scene == null || !playing) return;
        // Playback stops by itself at the end rather than looping.
        if (scene.isFinished()) {
            playing = false;
            return;
        }
        scene.tick();
        renderer.tick(scene.getWorld());
    }

    void render(int x, int y, int width, int height, int guiWidth, int guiHeight, int mouseX, int mouseY,
                float ptt, net.createmod.ponder.api.editor.CuboidSelection selection) {
        if (scene == null || width < 4 || height < 4) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Converts the GUI-space rectangle to framebuffer pixels for glViewport. GL counts y from
        // the bottom, so py is measured from the lower edge. With a GUI height of 240, a 480-pixel
        // framebuffer, y=20 and height=100, py = 480 - 120*2 = 240.
        int px = x * mc.field_71443_c / guiWidth;
        int py = mc.field_71440_d - (y + height) * mc.field_71440_d / guiHeight;
        int pw = width * mc.field_71443_c / guiWidth;
        int ph = height * mc.field_71440_d / guiHeight;
        BlockPos min = scene.getWorld().getBoundsMin(), max = scene.getWorld().getBoundsMax();
        // Block bounds are inclusive, so the +1 finds the true middle: x from 0 to 4 gives a
        // centre of 2.5.
        Vec3d center = new Vec3d((min.func_177958_n() + max.func_177958_n() + 1) / 2.0,
                (min.func_177956_o() + max.func_177956_o() + 1) / 2.0,
                (min.func_177952_p() + max.func_177952_p() + 1) / 2.0);
        // The largest extent in blocks, never below 2. A 5x3x4 scene gives span 5, so at zoom 1
        // and scale 1 the distance is 5*1.75 = 8.75.
        double span = Math.max(2, Math.max(max.func_177958_n() - min.func_177958_n() + 1,
                Math.max(max.func_177956_o() - min.func_177956_o() + 1,
                        max.func_177952_p() - min.func_177952_p() + 1)));
        double distance = span * 1.75 * zoom / scene.getScale();
        float viewPitch = pitch + scene.getCameraPitch(), viewYaw = yaw + scene.getCameraYaw();
        // An eye position in world space, found by undoing the pitch and then the yaw that the
        // modelview below applies to the offset (0, -yOffset, distance) about the centre.
        Vec3d sortingCamera = center.func_178787_e(rotateY(rotateX(
                new Vec3d(0, -scene.getYOffset(), distance), -viewPitch), -viewYaw));
        // While paused, frames use partial tick 1 instead of the frame's ptt.
        float partial = playing ? ptt : 1;
        try (GlStateGuard ignored = GlStateGuard.capture()) {
            GL11.glViewport(px, py, pw, ph);
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            GL11.glScissor(px, py, pw, ph);
            GlStateManager.func_179132_a(true);
            GlStateManager.func_179151_a(1);
            // The scissor test is already on, so this depth clear only touches the preview
            // rectangle.
            GlStateManager.func_179086_m(GL11.GL_DEPTH_BUFFER_BIT);
            GlStateManager.func_179128_n(GL11.GL_PROJECTION);
            GlStateManager.func_179096_D();
            Project.gluPerspective(45, (float) width / height, .05f, 512);
            GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
            GlStateManager.func_179096_D();
            // The order of these transforms must match sortingCamera: step back and lift, pitch,
            // yaw, then move the scene centre to the origin.
            GlStateManager.func_179137_b(0, scene.getYOffset(), -distance);
            GlStateManager.func_179114_b(viewPitch, 1, 0, 0);
            GlStateManager.func_179114_b(viewYaw, 0, 1, 0);
            GlStateManager.func_179137_b(-center.field_72450_a, -center.field_72448_b, -center.field_72449_c);
            // Captured after the modelview is final. pick() relies on it, so picking reflects the
            // most recent render.
            SceneProjection.captureCurrent();
            renderer.renderScene(scene, Vec3d.field_186680_a, sortingCamera, viewYaw - 180, viewPitch, partial);
            if (selection != null) {
                var outline = new net.createmod.catnip.outliner.AABBOutline(new net.minecraft.util.math.AxisAlignedBB(
                        selection.min(), selection.max().func_177982_a(1, 1, 1)));
                outline.getParams().colored(0x72E3BD).lineWidth(.035f);
                outline.render(Vec3d.field_186680_a, partial);
            }
        }
        // Overlays draw in GUI coordinates with the mouse position and keep the default viewport,
        // so only the scissor limits them. OverlayDataElement instances are skipped.
        try (GlStateGuard ignored = GlStateGuard.capture()) {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            GL11.glScissor(px, py, pw, ph);
            for (var overlay : scene.getOverlayElements())
                if (overlay.isVisible() && !(overlay instanceof net.createmod.ponder.foundation.element.OverlayDataElement))
                    overlay.render(scene, mouseX, mouseY, partial);
        }
    }

    BlockPos pick(int mouseX, int mouseY) {
        if (scene == null) return null;
        var ray = SceneProjection.screenRay(mouseX, mouseY);
        if (ray == null) return null;
        // Returns null with no scene, or when no ray can be built from the captured projection.
        return scene.rayTraceScene(ray.near, ray.far, playing ? 0 : 1).getSecond();
    }

    /**
     * Rotation about the X axis by an angle in degrees; rotateY below does the same about Y.
     */
    private static Vec3d rotateX(Vec3d p, double angle) {
        double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a);
        return new Vec3d(p.field_72450_a, p.field_72448_b * c - p.field_72449_c * s, p.field_72448_b * s + p.field_72449_c * c);
    }

    private static Vec3d rotateY(Vec3d p, double angle) {
        double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a);
        return new Vec3d(p.field_72450_a * c + p.field_72449_c * s, p.field_72448_b,
                -p.field_72450_a * s + p.field_72449_c * c);
    }
}
