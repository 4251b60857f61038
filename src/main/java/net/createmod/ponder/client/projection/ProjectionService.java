/*
 * Holds the single live projection session in static state and moves it through capture,
 * placement, confirmation and drawing. project, pin and manage capture a plan from a scene, and
 * project and pin divert to manage when GuiScreen.func_146272_n() is true. project and move enter
 * placement, where a Placement snapshot of the prior session lets cancelPlacement put things back.
 * While placing, updateAim follows the player's view each tick, shifted by the reach and height
 * that scrollPlacement sets, and confirmPlacement ends it and starts the locked hint countdown.
 * tick also opens queued screens, drops the session when its dimension is invalid and refreshes it
 * every tenth tick, and render draws the ghost and its outline boxes.
 */
package net.createmod.ponder.client.projection;

import net.createmod.catnip.render.GlStateGuard;
import net.createmod.ponder.api.projection.ProjectionPlan;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.render.PonderWorldRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

/** Client lifetime for the live projection session. */
@SideOnly(Side.CLIENT)
public final class ProjectionService {
    /**
     * The one live session, or null when nothing is projected.
     */
    private static ProjectionSession current;
    private static final PonderWorldRenderer RENDERER = new PonderWorldRenderer();
    /**
     * Non-null only while placing; it holds what cancelPlacement needs to undo the placement.
     */
    private static Placement placement;
    /**
     * Counts ticks while a session exists, used only to refresh every tenth tick; after overflow,
     * % 10 still gives 0 once every ten ticks.
     */
    private static int ticks;
    /**
     * Ticks left for the locked hint: set to 160 on confirm, counted down in tick and zeroed by
     * clear.
     */
    private static int statusTicks;
    /**
     * Screen queued by openNextTick; taken and cleared at the start of tick.
     */
    private static GuiScreen opening;

    /**
     * Taken when placement begins: the session being replaced or moved plus its settings, and the
     * reach and height offsets that scrolling changes.
     */
    private static final class Placement {
        final ProjectionSession previous;
        final BlockPos anchor;
        final int turns;
        final int layer;
        final boolean mirror;
        final boolean base;
        final boolean projecting;
        int height;
        /**
         * A reach of 6 makes the forward shift in updateAim zero.
         */
        double reach = 6;

        Placement(ProjectionSession previous) {
            this.previous = previous;
            // With no previous session these defaults are never restored, because cancelPlacement
            // restores settings only when the previous session is the edited one.
            anchor = previous == null ? BlockPos.field_177992_a : previous.anchor;
            turns = previous == null ? 0 : previous.turns;
            layer = previous == null ? -1 : previous.layer;
            mirror = previous != null && previous.mirror;
            base = previous != null && previous.includeBase;
            projecting = previous != null && previous.projecting;
        }
    }

    private ProjectionService() {
    }

    public static ProjectionSession current() {
        return current;
    }

    public static void clear() {
        current = null;
        placement = null;
        statusTicks = 0;
    }

    public static boolean placing() {
        return current != null && current.placing && placement != null;
    }

    public static boolean showLockedHint() {
        return current != null && current.projecting && !placing() && statusTicks > 0;
    }

    public static BlockPos target() {
        return target(16);
    }

    /** Aimed block (or the one beside it when not replaceable), else a point at most six blocks ahead of the eyes. */
    private static BlockPos target(double reach) {
        Minecraft mc = Minecraft.func_71410_x();
        RayTraceResult hit = mc.field_71439_g.func_174822_a(reach, 1);
        if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK) {
            BlockPos p = hit.func_178782_a();
            // Keeps the hit block when it is replaceable, otherwise steps to the neighbour on the
            // hit face.
            return mc.field_71441_e.func_180495_p(p).func_177230_c().func_176200_f(mc.field_71441_e, p) ? p : p.func_177972_a(hit.field_178784_b);
        }
        return new BlockPos(mc.field_71439_g.func_174824_e(1).func_178787_e(mc.field_71439_g.func_70040_Z().func_186678_a(Math.min(6.0, reach))));
    }

    public static void project(PonderScene scene, GuiScreen parent) {
        if (GuiScreen.func_146272_n()) {
            manage(scene, parent);
            return;
        }
        try {
            // Plan and target are built before any state changes, so a capture failure leaves the
            // session and placement as they were and is only reported.
            ProjectionPlan plan = ProjectionPlan.capture(scene);
            ProjectionSession next = new ProjectionSession(plan, target());
            // An earlier placement is cancelled first so the snapshot is taken from the restored
            // session, not a half-placed one.
            if (placing()) cancelPlacement();
            // Cancelling this placement brings the previous session back in place of the new one.
            placement = new Placement(current);
            current = next;
            startPlacement();
        } catch (RuntimeException failure) {
            error(failure);
        }
    }

    public static void move() {
        // Does nothing while already placing, so a second move cannot overwrite the first
        // snapshot.
        if (current == null || placing()) return;
        placement = new Placement(current);
        startPlacement();
    }

    private static void startPlacement() {
        // Placement forces the projection visible and resets the layer to -1; cancelling a move
        // restores the old values.
        current.placing = true;
        current.projecting = true;
        current.layer = -1;
        // Any open screen is closed first, since updateAim does nothing while a screen is open.
        Minecraft.func_71410_x().func_147108_a(null);
        updateAim();
        current.refresh();
        Minecraft.func_71410_x().func_71381_h();
    }

    public static void updateAim() {
        Minecraft mc = Minecraft.func_71410_x();
        if (!placing() || mc.field_71462_r != null || mc.field_71439_g == null) return;
        // The 16-block target moved along the player's horizontal facing by reach minus 6 and up
        // by height; e.g. reach 9 and height 2 give 3 blocks further and 2 up, while reach 2 pulls
        // it 4 blocks back.
        BlockPos surface = target(16).func_177967_a(mc.field_71439_g.func_174811_aO(), (int) placement.reach - 6).func_177981_b(placement.height);
        BlockPos at = current.anchorAt(surface);
        // Refreshes only when the anchor changes, since this runs every tick.
        if (!current.anchor.equals(at)) {
            current.anchor = at;
            current.refresh();
        }
    }

    public static void confirmPlacement() {
        if (!placing()) return;
        // Dropping the snapshot keeps the session where it was aimed and makes the placement no
        // longer cancellable.
        current.placing = false;
        placement = null;
        current.refresh();
        statusTicks = 160;
    }

    public static void cancelPlacement() {
        if (!placing()) return;
        ProjectionSession edited = current;
        Placement state = placement;
        // Cleared first, so placing() is false from here on.
        placement = null;
        // For a new projection, previous is the session before it, possibly null, which becomes
        // current again while the new one is dropped.
        current = state.previous;
        edited.placing = false;
        if (current == edited) {
            // An existing session was being moved; restore the settings it had before the move.
            current.anchor = state.anchor;
            current.turns = state.turns;
            current.layer = state.layer;
            current.mirror = state.mirror;
            current.includeBase = state.base;
            current.projecting = state.projecting;
            current.rebuild();
        }
    }

    public static void rotatePlacement(boolean mirror) {
        if (!placing()) return;
        if (mirror) current.mirror = !current.mirror;
        else current.turns = (current.turns + 1) % 4;
        current.rebuild();
        // Aims again because the anchor comes from the session through anchorAt after the shape
        // has changed.
        updateAim();
    }

    public static void scrollPlacement(int wheel, boolean distance) {
        if (!placing() || wheel == 0) return;
        // Each wheel event moves by exactly one whatever its size: reach stays within 2..32 and
        // height within -64..64.
        if (distance) placement.reach = Math.max(2, Math.min(32, placement.reach + Integer.signum(wheel)));
        else placement.height = Math.max(-64, Math.min(64, placement.height + Integer.signum(wheel)));
        updateAim();
    }

    public static int placementHeight() {
        // These defaults match a fresh Placement.
        return placement == null ? 0 : placement.height;
    }

    public static double placementReach() {
        return placement == null ? 6 : placement.reach;
    }

    public static boolean lookingAtProjection() {
        Minecraft mc = Minecraft.func_71410_x();
        if (current == null || !current.projecting || mc.field_71439_g == null) return false;
        Vec3d eye = mc.field_71439_g.func_174824_e(1);
        Vec3d end = eye.func_178787_e(mc.field_71439_g.func_70040_Z().func_186678_a(12));
        // True when the eye is inside the bounds grown by 0.2, or a 12-block ray from the eye
        // crosses them.
        return current.bounds().func_186662_g(0.2).func_72318_a(eye) || current.bounds().func_186662_g(0.2).func_72327_a(eye, end) != null;
    }

    public static void pin(PonderScene scene, GuiScreen parent) {
        if (GuiScreen.func_146272_n()) {
            manage(scene, parent);
            return;
        }
        try {
            if (placing()) cancelPlacement();
            // Pinning the scene already held only toggles pinned; another scene replaces the
            // session with a new hidden, pinned one.
            if (current != null && current.plan.id().equals(scene.getId())) {
                current.pinned = !current.pinned;
            } else {
                current = new ProjectionSession(ProjectionPlan.capture(scene), target());
                current.projecting = false;
                current.pinned = true;
            }
            current.refresh();
        } catch (RuntimeException failure) {
            error(failure);
        }
    }

    public static void manage(PonderScene scene, GuiScreen parent) {
        try {
            if (placing()) cancelPlacement();
            ProjectionPlan plan = ProjectionPlan.capture(scene);
            // Reuses the session when it has the same plan id, keeping its anchor and settings;
            // otherwise starts a visible one at the target.
            if (current == null || !current.plan.id().equals(plan.id())) {
                current = new ProjectionSession(plan, target());
                current.projecting = true;
                current.refresh();
            }
            Minecraft.func_71410_x().func_147108_a(new ProjectionScreen(current, parent));
        } catch (RuntimeException failure) {
            error(failure);
        }
    }

    private static void error(RuntimeException failure) {
        // Failures reach chat only when a player exists; otherwise they are dropped.
        if (Minecraft.func_71410_x().field_71439_g != null)
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(
                    I18n.func_135052_a("ponder.projection.failed", failure.getMessage())));
    }

    /** Opens the screen on the next client tick, once the chat screen a command ran from has closed. */
    public static void openNextTick(GuiScreen screen) {
        opening = screen;
    }

    public static void tick() {
        GuiScreen screen = opening;
        // Cleared before opening, so the screen opens once even if opening it queues another.
        opening = null;
        if (screen != null) Minecraft.func_71410_x().func_147108_a(screen);
        if (current == null) return;
        // The session is cleared here once its dimension is invalid; ProjectionScreen closes
        // itself on the same check.
        if (!current.validDimension()) {
            clear();
            return;
        }
        if (statusTicks > 0) statusTicks--;
        updateAim();
        if (++ticks % 10 == 0) current.refresh();
    }

    public static void render(Vec3d camera, float partial) {
        ProjectionSession s = current;
        if (s == null || !s.projecting || s.ghost == null || !s.validDimension()) return;
        // The ghost is drawn relative to the anchor, so the camera position is moved into
        // anchor-local space.
        Vec3d local = camera.func_178788_d(new Vec3d(s.anchor));
        try (GlStateGuard ignored = GlStateGuard.capture()) {
            RENDERER.renderProjection(s.ghost, local, partial);
            GlStateManager.func_179090_x();
            GlStateManager.func_179140_f();
            GlStateManager.func_179106_n();
            GlStateManager.func_179147_l();
            GlStateManager.func_179112_b(770, 771);
            GlStateManager.func_179132_a(false);
            // Line width is saved here and put back in the finally block below, even if a draw
            // throws.
            float line = GL11.glGetFloat(GL11.GL_LINE_WIDTH);
            GL11.glLineWidth(2);
            try {
                GlStateManager.func_179097_i();
                // Boxes are shifted by minus the camera position and grown slightly, 0.005 for the
                // whole bounds and 0.003 per block, so their edges sit just outside the faces.
                RenderGlobal.func_189697_a(s.bounds().func_72317_d(-camera.field_72450_a, -camera.field_72448_b, -camera.field_72449_c).func_186662_g(0.005),
                        0.35F, 0.94F, 1, 0.6F);
                int count = 0;
                for (BlockPos pos : s.visiblePositions()) {
                    // At most 256 block boxes are drawn per frame; the 257th position ends the
                    // loop.
                    if (++count > 256) break;
                    boolean conflict = s.conflicts.contains(pos);
                    AxisAlignedBB box = new AxisAlignedBB(s.anchor.func_177971_a(pos))
                            .func_72317_d(-camera.field_72450_a, -camera.field_72448_b, -camera.field_72449_c).func_186662_g(0.003);
                    // Conflicting positions get a red-orange box and others a light blue one, each
                    // more opaque while placing (0.4 against 0.26).
                    RenderGlobal.func_189697_a(box, conflict ? 1 : 0.35F, conflict ? 0.35F : 0.9F, conflict ? 0.2F : 1, s.placing ? 0.4F : 0.26F);
                }
                // The anchor block is marked by a box shrunk by 0.32 on each side and drawn fully
                // opaque.
                AxisAlignedBB origin = new AxisAlignedBB(s.anchor).func_186664_h(0.32)
                        .func_72317_d(-camera.field_72450_a, -camera.field_72448_b, -camera.field_72449_c);
                RenderGlobal.func_189697_a(origin, 1, 0.85F, 0.25F, 1);
            } finally {
                GL11.glLineWidth(line);
            }
        }
    }
}
