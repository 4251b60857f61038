package net.createmod.ponder.render;

import net.createmod.catnip.outliner.AABBOutline;
import net.createmod.ponder.api.element.PonderOverlayElement;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderWorld;
import net.createmod.ponder.foundation.element.OverlayDataElement;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * Draws a scene's shown blocks, entities, particles and world overlays, each section with its
 * own offset and rotation. Blocks are drawn as boxes tinted by block id. Callers wrap it in a
 * GlStateGuard.
 */
@SideOnly(Side.CLIENT)
public class PonderWorldRenderer {
    private int ticks;

    /** Advances animation time and refreshes the section cache of a world that changed. */
    public void tick(PonderWorld world) {
        ticks++;
        if (world == null) return;
        for (PonderWorld.Section section : world.getSections()) SectionRenderCache.get(world, section);
    }

    /** Draws the scene with its origin at origin; the viewer (camera, yaw, pitch) orders nothing here. */
    public void renderScene(PonderScene scene, Vec3d origin, Vec3d camera, float yaw, float pitch, float partialTicks) {
        PonderWorld world = scene.getWorld();
        if (world == null) return;
        GL11.glPushMatrix();
        GlStateManager.func_179137_b(origin.field_72450_a, origin.field_72448_b, origin.field_72449_c);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        drawBlocks(scene, world, partialTicks, 1);
        drawEntities(world, partialTicks);
        drawParticles(world, partialTicks);
        for (PonderOverlayElement element : scene.getOverlayElements()) {
            if (element instanceof OverlayDataElement data && element.isVisible()) data.renderInWorld(scene, partialTicks);
        }
        GL11.glPopMatrix();
    }

    /** The projection ghost: shown blocks only, see-through; camera in ghost coordinates. */
    public void renderProjection(PonderScene ghost, Vec3d camera, float partialTicks) {
        PonderWorld world = ghost.getWorld();
        if (world == null) return;
        GL11.glPushMatrix();
        GlStateManager.func_179137_b(-camera.field_72450_a, -camera.field_72448_b, -camera.field_72449_c);
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(770, 771);
        GlStateManager.func_179132_a(false);
        drawBlocks(ghost, world, partialTicks, 0.45f);
        GL11.glPopMatrix();
    }

    private void drawBlocks(PonderScene scene, PonderWorld world, float partialTicks, float alpha) {
        float time = scene.getCurrentTick() - 1 + partialTicks;
        for (PonderWorld.Section section : world.getSections()) {
            GL11.glPushMatrix();
            Vec3d offset = section.offset(partialTicks), rotation = section.rotation(partialTicks), pivot = section.getPivot();
            // R(p - pivot) + pivot + offset, R turning about x, then y, then z (see PonderWorld.Section).
            GlStateManager.func_179137_b(offset.field_72450_a + pivot.field_72450_a, offset.field_72448_b + pivot.field_72448_b, offset.field_72449_c + pivot.field_72449_c);
            if (rotation.field_72450_a != 0) GlStateManager.func_179114_b((float) rotation.field_72450_a, 1, 0, 0);
            if (rotation.field_72448_b != 0) GlStateManager.func_179114_b((float) rotation.field_72448_b, 0, 1, 0);
            if (rotation.field_72449_c != 0) GlStateManager.func_179114_b((float) rotation.field_72449_c, 0, 0, 1);
            GlStateManager.func_179137_b(-pivot.field_72450_a, -pivot.field_72448_b, -pivot.field_72449_c);
            for (SectionRenderCache.Entry entry : SectionRenderCache.get(world, section)) {
                Vec3d slide = entry.fade().offset(time);
                AxisAlignedBB box = new AxisAlignedBB(entry.pos()).func_72317_d(slide.field_72450_a, slide.field_72448_b, slide.field_72449_c);
                // Blocks still sliding in are drawn fainter.
                float fade = entry.fade().done(time) ? 1 : 0.5f;
                AABBOutline.drawBox(box, tint(entry.state()), alpha * fade);
            }
            GL11.glPopMatrix();
        }
    }

    private void drawEntities(PonderWorld world, float partialTicks) {
        for (Entity entity : world.getEntities()) {
            double size = entity instanceof EntityItem ? 0.125 : 0.3;
            String pose = world.getPose(entity);
            double bob = "flappy".equals(pose) ? Math.sin((ticks + partialTicks) * 0.6) * 0.08
                    : "dancing".equals(pose) ? Math.abs(Math.sin((ticks + partialTicks) * 0.3)) * 0.15 : 0;
            AxisAlignedBB box = new AxisAlignedBB(entity.field_70165_t - size, entity.field_70163_u + bob, entity.field_70161_v - size,
                    entity.field_70165_t + size, entity.field_70163_u + bob + size * 2, entity.field_70161_v + size);
            RenderGlobal.func_189697_a(box, 0.9f, 0.9f, 0.9f, 1);
        }
    }

    private void drawParticles(PonderWorld world, float partialTicks) {
        for (PonderWorld.Particle p : world.getParticles()) {
            double y = p.y + p.motionY * (p.getAge() + partialTicks);
            double s = 0.03;
            AABBOutline.drawBox(new AxisAlignedBB(p.x - s, y - s, p.z - s, p.x + s, y + s, p.z + s), p.color,
                    1 - p.getAge() / (float) p.lifetime);
        }
    }

    /** A stable colour per block id. */
    static int tint(IBlockState state) {
        ResourceLocation id = state.func_177230_c().getRegistryName();
        int hash = id == null ? 0 : id.toString().hashCode();
        // Keeps every channel in the upper half so boxes stay visible on dark backgrounds.
        return 0x808080 | (hash & 0x7F7F7F);
    }
}
