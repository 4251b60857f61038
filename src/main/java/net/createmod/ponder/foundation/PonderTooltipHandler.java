package net.createmod.ponder.foundation;

import java.util.List;

import net.createmod.catnip.gui.ScreenOpener;
import net.createmod.ponder.Ponder;
import net.createmod.ponder.client.guide.Tutorials;
import net.createmod.ponder.compat.revoui.RevoTooltipLayout;
import net.createmod.ponder.enums.PonderKeybinds;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * Hold-to-ponder: tooltips of items with scenes or guides get a row telling to hold the ponder
 * key; holding it while the tooltip shows fills a bar over that row, and a full bar opens the item.
 */
@SideOnly(Side.CLIENT)
public final class PonderTooltipHandler {
    private static final int HOLD_TICKS = 20;

    private static ResourceLocation hovered;
    private static long ticks, seen;
    private static int progress;

    private PonderTooltipHandler() {
    }

    /** Index of the progress row in the lines, or -1. */
    public static int progressRow(List<String> lines) {
        return lines.indexOf(row());
    }

    private static String row() {
        return "\u00a78" + I18n.func_135052_a("ponder.ui.hold_to_ponder", Keyboard.getKeyName(PonderKeybinds.PONDER.func_151463_i()));
    }

    /** Called as an item's tooltip is built, every frame it shows. */
    public static void addToTooltip(ItemStack stack, List<String> lines) {
        ResourceLocation id = PonderIndex.subjectOf(stack);
        if (id == null || !Tutorials.exists(id)) return;
        if (!id.equals(hovered)) progress = 0;
        hovered = id;
        seen = ticks;
        lines.add(row());
    }

    /** Each client tick: fills while the key is down over a tooltip shown since the last tick. */
    public static void tick() {
        ticks++;
        int key = PonderKeybinds.PONDER.func_151463_i();
        if (hovered == null || ticks - seen > 1 || key <= 0 || !Keyboard.isKeyDown(key)) {
            progress = 0;
            return;
        }
        if (++progress < HOLD_TICKS) return;
        ResourceLocation id = hovered;
        progress = 0;
        hovered = null;
        open(id);
    }

    /** Opens the item's tutorial (the hold, an index entry, an item in a scene); a failure is logged and the game goes on. */
    public static void open(ResourceLocation id) {
        try {
            ScreenOpener.open(Tutorials.open(id));
        } catch (RuntimeException failure) {
            Ponder.LOGGER.error("Could not open the Ponder tutorial of {}", id, failure);
        }
    }

    /** After the tooltip text: the bar at the row the Revo UI layout captured, else at the standard row. */
    public static void drawBar(RenderTooltipEvent.PostText event) {
        RevoTooltipLayout.Bounds bounds = RevoTooltipLayout.consume(event);
        int row = progressRow(event.getLines());
        if (progress == 0 || row < 0 && bounds == null) return;
        int x = event.getX(), y = event.getY() + (row == 0 ? 0 : 2 + row * 10) + 1, width = event.getWidth(), height = 6;
        if (bounds != null) {
            x = bounds.x;
            y = bounds.y;
            width = bounds.width;
            height = bounds.height;
        }
        Gui.func_73734_a(x, y, x + width * progress / HOLD_TICKS, y + height, 0x709FD6D2);
    }
}
