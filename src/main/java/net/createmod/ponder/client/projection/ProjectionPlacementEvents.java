/*
 * Lets placement mode take over the mouse in the world view: wheel and button presses drive
 * ProjectionService placement calls, and Shift+middle-click on a projection starts a move. Presses
 * it consumes are recorded in a per-button bitmask so the matching release is consumed too, and
 * tick clears those bits once the buttons are up while keeping vanilla attack, use and pick
 * released. Opening the pause menu during placement cancels placement instead, and a centred hint
 * is drawn near the bottom of the HUD while placing or when the locked hint is shown.
 */
package net.createmod.ponder.client.projection;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.render.GlStateGuard;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

@SideOnly(Side.CLIENT)
public final class ProjectionPlacementEvents {
    /**
     * Bit n set means the press of button n (0-2) was consumed, so its release must be consumed as
     * well.
     */
    private static int swallowedButtons;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void mouse(MouseEvent event) {
        if (handleMouse(event.getButton(), event.isButtonstate(), event.getDwheel(),
                GuiScreen.func_146272_n())) event.setCanceled(true);
    }

    /**
     * Returns true when the event must not reach vanilla; it only acts with a world loaded and no
     * screen open.
     */
    public static boolean handleMouse(int button, boolean down, int wheel, boolean shift) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71462_r != null) return false;
        // Buttons outside 0-2 get no bit, so they are never swallowed or used for placement.
        int mask = button >= 0 && button <= 2 ? 1 << button : 0;
        // Consumed releases are handled before the placement check, so a release is still
        // swallowed if placement is no longer active when the button comes up.
        if (!down && mask != 0 && (swallowedButtons & mask) != 0) {
            swallowedButtons &= ~mask;
            return true;
        }
        if (ProjectionService.placing()) {
            // The wheel adjusts placement with Shift passed through; it is checked before the mask
            // because a wheel event may carry no button.
            if (wheel != 0) {
                ProjectionService.scrollPlacement(wheel, shift);
                return true;
            }
            if (mask == 0) return false;
            if (down) {
                // Once this press is consumed, consume its release too.
                swallowedButtons |= mask;
                if (button == 0) { // refresh the aim before confirming
                    ProjectionService.updateAim();
                    ProjectionService.confirmPlacement();
                }
                // A right press rotates; a middle press is only swallowed.
                if (button == 1) ProjectionService.rotatePlacement(shift);
            }
            // Swallow both phases so releasing left does not propagate as an attack
            releaseVanillaActions();
            return true;
        }
        if (button == 2 && down && shift && ProjectionService.lookingAtProjection()) {
            // Move uses Shift+MMB so plain middle-click remains available for pick-block.
            swallowedButtons |= mask;
            ProjectionService.move();
            releaseVanillaActions();
            return true;
        }
        return false;
    }

    /**
     * While placing, vanilla actions are held released every tick, not only on clicks.
     */
    public static void tick() {
        if (ProjectionService.placing())
            releaseVanillaActions();
        // A release that happened while a screen was open never reaches handleMouse, so bits are
        // also cleared from the live button state.
        for (int button = 0; button < 3; button++) if (!Mouse.isButtonDown(button))
            swallowedButtons &= ~(1 << button);
        // Keep vanilla attack, use and pick released while a swallowed button is still held.
        if (swallowedButtons != 0) releaseVanillaActions();
    }

    /**
     * Forces the attack, use and pick bindings to the unpressed state.
     */
    private static void releaseVanillaActions() {
        Minecraft mc = Minecraft.func_71410_x();
        for (KeyBinding binding : List.of(mc.field_71474_y.field_74312_F,
                mc.field_71474_y.field_74313_G, mc.field_71474_y.field_74322_I))
            KeyBinding.func_74510_a(binding.func_151463_i(), false);
        if (mc.field_71442_b != null) mc.field_71442_b.func_78767_c();
    }

    /**
     * Opening the pause menu during placement cancels placement and keeps the menu from opening.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void open(GuiOpenEvent event) {
        if (ProjectionService.placing() && event.getGui() instanceof GuiIngameMenu) {
            ProjectionService.cancelPlacement();
            releaseVanillaActions();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void overlay(RenderGameOverlayEvent.Post event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || mc.field_71462_r != null
                || mc.field_71474_y.field_74319_N)
            return;
        if (!ProjectionService.placing() && !ProjectionService.showLockedHint()) return;
        int width = event.getResolution().func_78326_a();
        int height = event.getResolution().func_78328_b();
        FontRenderer font = mc.field_71466_p;
        List<String> lines = new ArrayList<>();
        if (ProjectionService.placing()) {
            ProjectionSession s = ProjectionService.current();
            // Rotation is shown in degrees from quarter turns, wrapped with floorMod so negative
            // turns stay within 0-270; e.g. turns -1 gives 3 x 90 = 270.
            lines.add(I18n.func_135052_a("ponder.projection.placing", s.anchor.func_177958_n(), s.anchor.func_177956_o(),
                    s.anchor.func_177952_p(), Math.floorMod(s.turns, 4) * 90));
            // Placement mode owns all three mouse buttons, so list the controls it intercepts.
            lines.addAll(font.func_78271_c(I18n.func_135052_a("ponder.projection.world_controls"), width - 24));
            lines.addAll(font.func_78271_c(I18n.func_135052_a("ponder.projection.world_scroll"), width - 24));
        } else lines.addAll(font.func_78271_c(I18n.func_135052_a("ponder.projection.locked_hint"), width - 24));
        // The widest line sets the size of the centred background box.
        int widest = lines.stream().mapToInt(font::func_78256_a).max().orElse(0);
        int x = (width - widest) / 2;
        // The block is stacked upward from 64px above the bottom, 11px per line, so 3 lines on a
        // 240-high screen start at 143; while placing, ProjectionOverlay keeps its panel out of
        // the bottom 126px.
        int y = height - 64 - lines.size() * 11;
        try (GlStateGuard ignored = GlStateGuard.capture()) {
            Gui.func_73734_a(x - 6, y - 5, x + widest + 6, y + lines.size() * 11 + 3, -736877267);
            for (String line : lines) {
                font.func_175063_a(line, (width - font.func_78256_a(line)) / 2.0F, y, -4331555);
                y += 11;
            }
        }
    }
}
