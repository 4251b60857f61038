/*
 * Forge event handlers that pass client ticks, world rendering and tooltip events on to the
 * projection and tooltip code. Each tick, the projection service, placement and tooltip handler
 * run in that order. Each world frame, the projection renders from the camera's position for that
 * frame.
 */
package net.createmod.ponder.client;

import net.createmod.ponder.client.projection.ProjectionPlacementEvents;
import net.createmod.ponder.client.projection.ProjectionService;
import net.createmod.ponder.foundation.PonderTooltipHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Per-tick and per-frame client hooks: projection, placement and hold-to-ponder. The editor
 * workspace is ticked by EditorClientEvents.
 */
@SideOnly(Side.CLIENT)
public class PonderClientEvents {

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the handlers run once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        ProjectionService.tick();
        ProjectionPlacementEvents.tick();
        PonderTooltipHandler.tick();
    }

    @SubscribeEvent
    public void render(RenderWorldLastEvent event) {
        Entity camera = Minecraft.func_71410_x().func_175606_aa();
        // With no render entity there is no camera position, so the projection is not drawn.
        if (camera == null) return;
        float pt = event.getPartialTicks();
        // The camera position is interpolated between its previous and current position by the
        // partial tick; pt 0.25 puts it a quarter of the way along.
        ProjectionService.render(new Vec3d(camera.field_70142_S + (camera.field_70165_t - camera.field_70142_S) * pt,
                camera.field_70137_T + (camera.field_70163_u - camera.field_70137_T) * pt,
                camera.field_70136_U + (camera.field_70161_v - camera.field_70136_U) * pt), pt);
    }

    @SubscribeEvent
    public void tooltip(ItemTooltipEvent event) {
        // Lets the tooltip handler add its lines to every item tooltip.
        PonderTooltipHandler.addToTooltip(event.getItemStack(), event.getToolTip());
    }

    @SubscribeEvent
    public void tooltipText(RenderTooltipEvent.PostText event) {
        // Runs after the tooltip text is drawn, so the bar appears over the finished tooltip.
        PonderTooltipHandler.drawBar(event);
    }
}
