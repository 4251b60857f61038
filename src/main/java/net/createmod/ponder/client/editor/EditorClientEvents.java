/*
 * Connects key presses, mouse clicks and rendering to EditorWorkspace on the client. Each END
 * client tick drains both key bindings and then ticks the workspace. While
 * EditorWorkspace.selecting() is true, left and right block clicks set selection corners instead
 * of reaching the game, the selection is outlined in the world, and a hint plus the selection and
 * its volume are drawn on the overlay. On disconnect, EditorWorkspace.disconnected is passed to
 * func_152344_a rather than called from the network event itself.
 */
package net.createmod.ponder.client.editor;

import net.createmod.catnip.outliner.AABBOutline;
import net.createmod.ponder.api.editor.CuboidSelection;
import net.createmod.ponder.client.projection.ProjectionService;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public final class EditorClientEvents {
    /**
     * openKey is static so the static isEditorKey can read it without an instance; both bindings
     * are registered only in the constructor, so an instance must be created once.
     */
    private static final KeyBinding openKey = new KeyBinding("ponder.editor.key_open", Keyboard.KEY_F7, "Ponder");
    private final KeyBinding selectKey = new KeyBinding("ponder.editor.key_select", Keyboard.KEY_F8, "Ponder");

    public EditorClientEvents() {
        ClientRegistry.registerKeyBinding(openKey);
        ClientRegistry.registerKeyBinding(selectKey);
    }

    public static boolean isEditorKey(int key) {
        return key == openKey.func_151463_i();
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END)
            return;
        Minecraft mc = Minecraft.func_71410_x();
        // Looping until func_151468_f returns false drains every pending press, so presses that
        // fail the condition are discarded, not deferred to a later tick.
        while (openKey.func_151468_f()) {
            if (mc.field_71462_r == null)
                EditorWorkspace.open();
        }
        while (selectKey.func_151468_f()) {
            if (mc.field_71462_r == null && mc.field_71441_e != null)
                EditorWorkspace.toggleSelection();
        }
        // The workspace ticks every END tick, whatever the key or screen state.
        EditorWorkspace.tick();
    }

    @SubscribeEvent
    public void mouse(MouseEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Clicks are intercepted only while selecting, with field_71462_r null, field_71441_e
        // present and no projection being placed, so placement keeps its own mouse handling.
        if (!EditorWorkspace.selecting() || mc.field_71462_r != null || mc.field_71441_e == null
            || ProjectionService.placing())
            return;

        if (event.getButton() != 0 && event.getButton() != 1)
            return;
        // Both press and release of buttons 0 and 1 are cancelled so neither reaches the game, but
        // only the press goes on to set a corner.
        event.setCanceled(true);

        if (!event.isButtonstate())
            return;
        RayTraceResult hit = mc.field_71476_x;
        // Only a block hit counts; button 1 passes true to selectCorner, button 0 passes false.
        if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK)
            EditorWorkspace.selectCorner(hit.func_178782_a(), event.getButton() == 1);
    }

    @SubscribeEvent
    public void render(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        CuboidSelection selection = EditorWorkspace.worldSelection();
        if (!EditorWorkspace.selecting() || selection == null || mc.func_175606_aa() == null)
            return;
        Entity camera = mc.func_175606_aa();
        float pt = event.getPartialTicks();
        // Interpolates the camera between its previous and current coordinates by the partial
        // tick: previous x 10, current 11, pt 0.25 gives 10.25.
        Vec3d position = new Vec3d(camera.field_70142_S + (camera.field_70165_t - camera.field_70142_S) * pt,
            camera.field_70137_T + (camera.field_70163_u - camera.field_70137_T) * pt,
            camera.field_70136_U + (camera.field_70161_v - camera.field_70136_U) * pt);
        // max is widened by one on each axis so the box encloses the far block too; a one-block
        // selection at 0,0,0 becomes the box 0..1.
        AABBOutline outline = new AABBOutline(new AxisAlignedBB(selection.min(), selection.max().func_177982_a(1, 1, 1)));
        outline.getParams().colored(0x72E3BD).lineWidth(0.05f);
        outline.render(position, pt);
    }

    @SubscribeEvent
    public void overlay(RenderGameOverlayEvent.Post event) {
        // Only the ALL element type is handled, so the text is drawn once per frame rather than
        // once per overlay element.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || !EditorWorkspace.selecting())
            return;
        Minecraft mc = Minecraft.func_71410_x();
        CuboidSelection selection = EditorWorkspace.worldSelection();
        mc.field_71466_p.func_175063_a(EditorWidgets.tr("selection_hint"), 8, 8, EditorWidgets.ACCENT);
        // The second line, at y 21, appears only once a selection exists.
        if (selection != null)
            mc.field_71466_p.func_175063_a(selection + " (" + selection.volume() + ")", 8, 21, EditorWidgets.TEXT);
    }

    @SubscribeEvent
    public void disconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        Minecraft.func_71410_x().func_152344_a(EditorWorkspace::disconnected);
    }
}
