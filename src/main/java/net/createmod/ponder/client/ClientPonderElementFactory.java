/*
 * Makes the overlay elements whose render methods actually draw, as subclasses of the plain
 * element classes. Text labels draw in the GUI pass, placed with the viewport and point projection
 * from SceneProjection. Outlines, boxes and lines draw in the world pass as outline boxes. Each
 * subclass first reads its fade alpha for the partial tick and skips drawing when that alpha is
 * too small. The shared helpers box and argb turn a colour and a fade into outline parameters or a
 * packed ARGB int.
 */
package net.createmod.ponder.client;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.createmod.catnip.outliner.AABBOutline;
import net.createmod.ponder.foundation.PonderElementFactories;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.element.BoundingBoxElement;
import net.createmod.ponder.foundation.element.LineElement;
import net.createmod.ponder.foundation.element.OutlineElement;
import net.createmod.ponder.foundation.element.TextElement;
import net.createmod.ponder.render.SceneProjection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/**
 * Scene elements that draw: text over the GUI, outlines, boxes and lines in the world pass.
 */
@SideOnly(Side.CLIENT)
public class ClientPonderElementFactory implements PonderElementFactories.Factory {
    @Override
    public TextElement text(Supplier<String> text, int color, @Nullable Vec3d point, float y, boolean near, @Nullable EnumFacing pointing) {
        return new Text(text, color, point, y, near, pointing);
    }

    @Override
    public OutlineElement outline(int color, String slot, Set<BlockPos> positions) {
        return new Outline(color, slot, positions);
    }

    @Override
    public BoundingBoxElement boundingBox(int color, String slot, AxisAlignedBB box) {
        return new Box(color, slot, box);
    }

    @Override
    public LineElement line(int color, Vec3d from, Vec3d to, boolean big) {
        return new Line(color, from, to, big);
    }

    /**
     * Builds a fresh outline for each call, so no settings carry over from one box to the next;
     * every box gets a 1/16 line width and the given fade.
     */
    private static void box(AxisAlignedBB box, int color, float alpha) {
        AABBOutline outline = new AABBOutline(box);
        outline.getParams().colored(color).lineWidth(1 / 16f).alpha(alpha);
        outline.render(Vec3d.field_186680_a, 0);
    }

    /**
     * For example, alpha 0.5 gives (int) 127.5 = 127, so the result is 0x7F000000 | rgb. Alpha
     * 0.01 gives 2, which is raised to 4. The mask drops any alpha byte the colour already
     * carried.
     */
    private static int argb(int rgb, float alpha) {
        // Kept above zero: an alpha byte of 0 would read as fully opaque colour values.
        return Math.max(4, (int) (alpha * 255)) << 24 | rgb & 0xFFFFFF;
    }

    /**
     * A label that is either placed in the viewport by its y offset (independent) or pinned beside
     * a projected scene point.
     */
    static final class Text extends TextElement {
        Text(Supplier<String> text, int color, @Nullable Vec3d point, float y, boolean near, @Nullable EnumFacing pointing) {
            super(text, color, point, y, near, pointing);
        }

        @Override
        public void render(PonderScene scene, int mouseX, int mouseY, float partialTicks) {
            float alpha = fade(partialTicks);
            double[] view = SceneProjection.guiViewport();
            // Nothing is drawn when the label has almost faded out or there is no viewport to
            // place it in.
            if (alpha < 0.05f || view == null) return;
            FontRenderer font = Minecraft.func_71410_x().field_71466_p;
            // The wrap width is 80% of the viewport width for independent text and 50% for pinned
            // text, never below 40. A 300-wide viewport gives 240 or 150.
            int maxWidth = (int) Math.max(40, view[2] * (isIndependent() ? 0.8 : 0.5));
            List<String> lines = font.func_78271_c(getText(), maxWidth);
            int width = 0;
            for (String line : lines) width = Math.max(width, font.func_78256_a(line));
            // Each wrapped line takes 10 GUI units, matching the line spacing used in the draw
            // loop below.
            int height = lines.size() * 10;
            int x, top;
            if (isIndependent()) {
                // Centred across the viewport, with y measured down from the viewport's top edge.
                x = (int) (view[0] + (view[2] - width) / 2);
                top = (int) (view[1] + y);
            } else {
                double[] at = SceneProjection.project(point);
                // When the point cannot be projected, the label is not drawn at all.
                if (at == null) return;
                // The label sits beside the point, on the pointing side (default: up and right).
                int gap = near ? 8 : 24;
                // For a 60-wide label with a near gap of 8: WEST gives dx -68 (left of the point),
                // NORTH or SOUTH gives -30 (centred), and anything else gives +8. DOWN then puts
                // the label 8 below the point; otherwise its bottom sits 8 above it.
                int dx = pointing == EnumFacing.WEST ? -gap - width : pointing == EnumFacing.NORTH || pointing == EnumFacing.SOUTH ? -width / 2 : gap;
                int dy = pointing == EnumFacing.DOWN ? gap : -gap - height;
                x = (int) at[0] + dx;
                top = (int) at[1] + dy;
                // A 2×2 marker on the projected point, in the label's colour.
                Gui.func_73734_a((int) at[0] - 1, (int) at[1] - 1, (int) at[0] + 1, (int) at[1] + 1, argb(color, alpha));
            }
            // A dark panel with 3 units of padding, a little more transparent than the text (85%
            // of its fade).
            Gui.func_73734_a(x - 3, top - 3, x + width + 3, top + height + 1, argb(0x101018, alpha * 0.85f));
            // A one-unit strip in the text colour along the panel's bottom edge.
            Gui.func_73734_a(x - 3, top + height + 1, x + width + 3, top + height + 2, argb(color, alpha));
            for (int i = 0; i < lines.size(); i++) font.func_175063_a(lines.get(i), x, top + i * 10, argb(color, alpha));
        }
    }

    static final class Outline extends OutlineElement {
        Outline(int color, String slot, Set<BlockPos> positions) {
            super(color, slot, positions);
        }

        @Override
        public void renderInWorld(PonderScene scene, float partialTicks) {
            float alpha = fade(partialTicks);
            // Each position gets its own box, grown by 0.002 so the lines sit just outside the
            // block's faces.
            if (alpha > 0) for (BlockPos pos : positions) box(new AxisAlignedBB(pos).func_186662_g(0.002), color, alpha);
        }
    }

    static final class Box extends BoundingBoxElement {
        Box(int color, String slot, AxisAlignedBB box) {
            super(color, slot, box);
        }

        @Override
        public void renderInWorld(PonderScene scene, float partialTicks) {
            float alpha = fade(partialTicks);
            if (alpha > 0) box(box, color, alpha);
        }
    }

    static final class Line extends LineElement {
        Line(int color, Vec3d from, Vec3d to, boolean big) {
            super(color, from, to, big);
        }

        @Override
        public void renderInWorld(PonderScene scene, float partialTicks) {
            float alpha = fade(partialTicks);
            Vec3d d = to.func_178788_d(from);
            // Skipped when from and to (nearly) coincide, because the angles below need a
            // direction.
            if (alpha <= 0 || d.func_189985_c() < 1e-12) return;
            // A flat box along x, turned onto from..to: yaw about y, then pitch about z.
            double horizontal = Math.sqrt(d.field_72450_a * d.field_72450_a + d.field_72449_c * d.field_72449_c);
            // The GL line width is saved here and restored after drawing, so later drawing keeps
            // its own width. Big lines use width 4, others 2.
            float previous = GL11.glGetFloat(GL11.GL_LINE_WIDTH);
            GL11.glLineWidth(big ? 4 : 2);
            GL11.glPushMatrix();
            GlStateManager.func_179137_b(from.field_72450_a, from.field_72448_b, from.field_72449_c);
            // For d = (0, 0, 1), atan2(-1, 0) is -90°, which turns +x onto +z. For d = (1, 1, 0),
            // the pitch below is atan2(1, 1) = 45°, which lifts x halfway toward y.
            GlStateManager.func_179114_b((float) Math.toDegrees(Math.atan2(-d.field_72449_c, d.field_72450_a)), 0, 1, 0);
            GlStateManager.func_179114_b((float) Math.toDegrees(Math.atan2(d.field_72448_b, horizontal)), 0, 0, 1);
            // A box from the origin along x, as long as the line and flat in y and z, so it draws
            // as one segment once it is rotated.
            AABBOutline.drawBox(new AxisAlignedBB(0, 0, 0, Math.sqrt(d.func_189985_c()), 0, 0), color, alpha);
            // Pops the matrix before restoring the width, undoing the setup in reverse order.
            GL11.glPopMatrix();
            GL11.glLineWidth(previous);
        }
    }
}
