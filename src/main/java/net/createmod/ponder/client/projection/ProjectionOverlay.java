/*
 * Draws a session's material list as a draggable panel, on the HUD when no screen is open and
 * behind container screens, and routes container mouse input to it. Each draw reads the saved
 * normalized position from the client config, uses the live drag position instead while a drag is
 * running, asks MaterialPanelLayout to fit the wanted size around obstacle rectangles, and then
 * sizes rows and pages to the area it gets. The last drawn bounds, rows and pages are kept in
 * fields that tooltip, mouseDown, scroll and the mouse handler read, so those handlers act on what
 * the latest draw call produced.
 */
package net.createmod.ponder.client.projection;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.config.ConfigRegistry;
import net.createmod.catnip.config.ConfigType;
import net.createmod.catnip.render.GlStateGuard;
import net.createmod.ponder.Ponder;
import net.createmod.ponder.client.projection.MaterialPanelLayout.Rect;
import net.createmod.ponder.config.CClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.gui.recipebook.IRecipeShownListener;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.client.config.GuiUtils;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

/** Material panel shown on the HUD and in container screens. It is placed clear of
 * vanilla obstacles, can be dragged, and falls back to a compact summary (missing total,
 * unknown entries) when space is too tight.*/
@SideOnly(Side.CLIENT)
public final class ProjectionOverlay {

    /**
     * Single shared instance; its fields carry the panel state from draw to the input handlers.
     */
    public static final ProjectionOverlay INSTANCE = new ProjectionOverlay();
    /**
     * Most rows shown per page; a longer list adds a pager line.
     */
    private static final int MAX_ROWS = 8;

    /**
     * Callers treat a null result as no config: draw falls back to the default placement, and
     * release and reset store nothing.
     */
    private static CClient config() {
        return (CClient) ConfigRegistry.get(Ponder.MOD_ID, ConfigType.CLIENT);
    }

    /**
     * The panel exists only for a current session that is pinned; otherwise draw empties bounds so
     * hit tests miss.
     */
    private static boolean visible() {
        return ProjectionService.current() != null && ProjectionService.current().pinned;
    }

    /**
     * Zero-based page index, clamped by draw to pages - 1.
     */
    private int page;
    /**
     * Rows per page from the last draw; 0 means the compact summary is shown instead of a list.
     */
    private int rows;
    private int pages;
    /**
     * Offset from the panel's top-left corner to the cursor when the drag started, so the panel
     * does not jump under the cursor.
     */
    private int dragX;
    private int dragY;
    /**
     * Rectangle last drawn, in GUI-scaled pixels; it has zero size while the panel is hidden.
     */
    private Rect bounds = new Rect(0, 0, 0, 0);
    /**
     * Screen in which a drag is running, or null; a drag only continues in the screen that started
     * it.
     */
    private GuiScreen dragging;
    /**
     * Top-left corner the user is dragging towards; during a drag, draw passes it to the layout
     * instead of the saved position.
     */
    private int preferredX;
    private int preferredY;
    /**
     * Size that draw last asked the layout for; release normalizes against it so a later restore
     * gives back the same spot.
     */
    private int wantedWidth;
    private int wantedHeight;

    public Rect bounds() {
        return bounds;
    }

    /**
     * Runs after the full HUD, only with no screen open and the HUD not hidden; the mouse position
     * is passed as -1,-1 because no screen takes pointer input.
     */
    @SubscribeEvent
    public void hud(RenderGameOverlayEvent.Post event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL || mc.field_71462_r != null
                || mc.field_71474_y.field_74319_N)
            return;
        draw(null, event.getResolution().func_78326_a(), event.getResolution().func_78328_b(), -1, -1);
    }

    /**
     * LWJGL reports the cursor in display pixels with y pointing up, so it is scaled to GUI size
     * and flipped; e.g. Mouse y 0 on a 240-high GUI becomes 239.
     */
    @SubscribeEvent
    public void inventory(GuiScreenEvent.BackgroundDrawnEvent event) {
        if (!(event.getGui() instanceof GuiContainer gui)) return;
        Minecraft mc = Minecraft.func_71410_x();
        draw(gui, gui.field_146294_l, gui.field_146295_m,
                Mouse.getX() * gui.field_146294_l / mc.field_71443_c,
                gui.field_146295_m - Mouse.getY() * gui.field_146295_m / mc.field_71440_d - 1);
    }

    /**
     * Tooltips are drawn after the screen so they sit on top, and are skipped during a drag.
     */
    @SubscribeEvent
    public void tooltip(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (event.getGui() instanceof GuiContainer && visible() && dragging == null)
            tooltip(event.getGui(), event.getMouseX(), event.getMouseY());
    }

    /**
     * Sizes, places and paints the panel for one frame; sw and sh are the GUI-scaled screen size,
     * and mx and my are the cursor in the same units. Every path through the method also updates
     * bounds, so the input handlers never hit a panel that is no longer drawn.
     */
    public void draw(GuiScreen screen, int sw, int sh, int mx, int my) {
        if (!visible()) {
            bounds = new Rect(0, 0, 0, 0);
            return;
        }
        ProjectionSession s = ProjectionService.current();
        Minecraft mc = Minecraft.func_71410_x();
        FontRenderer font = mc.field_71466_p;
        // On narrow screens the width leaves a 4px margin on each side.
        int width = Math.min(146, sw - 8);
        int unknownHeight = s.unknown.isEmpty() ? 0 : 12;
        // Wanted height is 27 for the header and padding, 21 per row up to MAX_ROWS, 15 for a
        // pager when rows overflow, and 12 for the unknown line; e.g. 10 rows with unknowns gives
        // 27+168+15+12 = 222.
        int wanted = 27 + Math.min(MAX_ROWS, s.rows.size()) * 21
                + (s.rows.size() > MAX_ROWS ? 15 : 0) + unknownHeight;
        wantedWidth = width;
        wantedHeight = wanted;
        boolean inventory = screen instanceof GuiContainer;
        CClient c = config();
        // A negative saved coordinate means no saved position; HUD and inventory keep separate
        // settings.
        int nx = c == null ? -1 : (inventory ? c.materialInventoryX : c.materialHudX).get();
        int ny = c == null ? -1 : (inventory ? c.materialInventoryY : c.materialHudY).get();
        // The default position is 4px from the left in inventories or 8px from the right edge on
        // the HUD, and 8px from the top in both.
        int px = nx < 0 ? (inventory ? 4 : sw - width - 8) : MaterialPanelLayout.restore(nx, sw, width);
        int py = ny < 0 ? 8 : MaterialPanelLayout.restore(ny, sh, wanted);
        // During a drag in this screen, the live position replaces the saved one, but it still
        // goes through the layout below.
        if (dragging == screen && dragging != null) {
            px = preferredX;
            py = preferredY;
        }
        Rect area = MaterialPanelLayout.place(sw, sh, width, wanted, px, py, obstacles(screen, sw, sh));
        // A zero height from the layout means there is no room, so nothing is painted and bounds
        // keeps that empty area.
        if (area.height() == 0) {
            bounds = area;
            return;
        }
        // Rows are first fitted without a pager; if the list still overflows, 15 more pixels are
        // reserved for the pager (42 = 27 + 15). E.g. an area of 150 with unknowns gives
        // (150-27-12)/21 = 5 rows, and since 10 > 5, (150-42-12)/21 = 4.
        rows = Math.min(MAX_ROWS, Math.max(0, (area.height() - 27 - unknownHeight) / 21));
        if (s.rows.size() > rows) rows = Math.min(MAX_ROWS, Math.max(0, (area.height() - 42 - unknownHeight) / 21));
        // Ceiling division with rows floored at 1, so the compact case (rows 0) never divides by
        // zero; 10 rows at 4 per page gives (10+3)/4 = 3 pages.
        pages = Math.max(1, (s.rows.size() + Math.max(1, rows) - 1) / Math.max(1, rows));
        // Clamps the page when the list or the area has shrunk since the last frame.
        page = Math.min(page, pages - 1);
        // Rows on this page; the last page of 10 rows at 4 per page holds 10-8 = 2.
        int count = Math.min(rows, Math.max(0, s.rows.size() - page * Math.max(1, rows)));
        // Compact mode keeps only the header and summary, capped by the granted height; otherwise
        // the height follows the rows actually shown, so a short last page draws a shorter panel.
        int height = rows == 0 ? Math.min(area.height(), 27 + unknownHeight) : 27 + count * 21 + (pages > 1 ? 15 : 0) + unknownHeight;
        bounds = new Rect(area.x(), area.y(), area.width(), height);
        int x = bounds.x(), y = bounds.y(), w = bounds.width();

        // GL state changed inside this block is restored when the guard closes.
        try (GlStateGuard ignored = GlStateGuard.capture()) {
            GlStateManager.func_179097_i();
            GlStateManager.func_179140_f();
            Gui.func_73734_a(x, y, x + w, y + height, -300341970);
            Gui.func_73734_a(x, y, x + 2, y + height, -6301998);
            // Hover only counts on the top 18px, the drag handle.
            boolean hover = bounds.contains(mx, my) && my < y + 18;
            Gui.func_73734_a(x + 2, y, x + w, y + 18, hover || dragging == screen && dragging != null ? -13085858 : -14074295);
            // Three columns of two dots form the drag grip.
            for (int i = 0; i < 3; i++) {
                Gui.func_73734_a(x + 5 + i * 3, y + 5, x + 6 + i * 3, y + 7, -5715507);
                Gui.func_73734_a(x + 5 + i * 3, y + 10, x + 6 + i * 3, y + 12, -5715507);
            }
            // The counter is shown only while projecting; the title is trimmed to leave room for
            // it, but never below 20px.
            String state = s.projecting ? s.complete + "/" + s.total : "";
            font.func_78276_b(font.func_78269_a(I18n.func_135052_a("ponder.projection.materials"), Math.max(20, w - 24 - font.func_78256_a(state))), x + 17, y + 5, -4921895);
            font.func_78276_b(state, x + w - font.func_78256_a(state) - 5, y + 5, -5913904);
            for (int i = 0; i < count; i++) {
                // The index uses rows floored at 1, the same as the page count above.
                ProjectionSession.Row row = s.rows.get(page * Math.max(1, rows) + i);
                int ry = y + 22 + i * 21;
                ItemStack stack = row.target().stack();
                // Item rendering is wrapped in item lighting, and the state call from the top of
                // the block is made again before the text.
                RenderHelper.func_74520_c();
                mc.func_175599_af().func_180450_b(stack, x + 5, ry);
                RenderHelper.func_74518_a();
                GlStateManager.func_179097_i();
                font.func_78276_b(font.func_78269_a(stack.func_82833_r(), Math.max(20, w - 29)), x + 25, ry, -3022360);
                // The colour shows whether anything is still missing for this row.
                font.func_78276_b(row.available() + " / " + row.target().count(), x + 25, ry + 10, row.missing() == 0 ? -6954309 : -1524339);
            }
            // The pager sits right under the last row; compact mode has no pager.
            if (pages > 1 && rows > 0)
                font.func_78276_b("‹   " + (page + 1) + " / " + pages + "   ›", x + 6, y + 22 + count * 21, -5646895);
            // The unknown count needs at least 39px (27 + 12) so it clears the header and summary.
            if (!s.unknown.isEmpty() && height >= 39)
                font.func_78276_b(font.func_78269_a(I18n.func_135052_a("ponder.projection.unknown", s.unknown.size()), w - 8), x + 5, y + height - 11, -1004133);
            // Compact mode shows the summed missing count of all rows in place of the list.
            if (rows == 0 && !s.rows.isEmpty() && height >= 27)
                font.func_78276_b(font.func_78269_a(I18n.func_135052_a("ponder.projection.missing", s.rows.stream().mapToInt(ProjectionSession.Row::missing).sum()), w - 10), x + 5, y + 18, -1524339);
            // With no rows at all, the complete message fills the body.
            if (s.rows.isEmpty() && height >= 27)
                font.func_78276_b(I18n.func_135052_a("ponder.projection.complete"), x + 5, y + 18, -6954309);
        }
    }

    // Screen areas in GUI-scaled pixels that the panel must stay clear of.
    private List<Rect> obstacles(GuiScreen screen, int sw, int sh) {
        List<Rect> result = new ArrayList<>();
        Minecraft mc = Minecraft.func_71410_x();
        // Container bounds come from private fields read by reflection, padded by 4px on each
        // side.
        if (screen instanceof GuiContainer gui) {
            int left = (int) ReflectionHelper.getPrivateValue(GuiContainer.class, gui, "guiLeft", "field_147003_i");
            int top = (int) ReflectionHelper.getPrivateValue(GuiContainer.class, gui, "guiTop", "field_147009_r");
            int width = (int) ReflectionHelper.getPrivateValue(GuiContainer.class, gui, "xSize", "field_146999_f");
            int height = (int) ReflectionHelper.getPrivateValue(GuiContainer.class, gui, "ySize", "field_147000_g");
            result.add(new Rect(left - 4, top - 4, width + 8, height + 8));
            // An open recipe book occupies the space left of the container
            if (gui instanceof IRecipeShownListener recipes && recipes.func_194310_f().func_191878_b())
                result.add(new Rect(left - 154, top - 4, 154, height + 8));
            // Visible buttons are padded by 2px so the panel never covers a clickable widget.
            List<GuiButton> buttons = ReflectionHelper.getPrivateValue(GuiScreen.class, screen, "buttonList", "field_146292_n");
            for (GuiButton button : buttons) if (button.field_146125_m) result.add(new Rect(
                    button.field_146128_h - 2, button.field_146129_i - 2, button.field_146120_f + 4, button.field_146121_g + 4));
            // Active effects are listed left of the container at 33px each, capped at the
            // container height; e.g. 3 effects reserve 99px.
            if (mc.field_71439_g != null && !mc.field_71439_g.func_70651_bq().isEmpty())
                result.add(new Rect(left - 126, top, 122, Math.min(height, mc.field_71439_g.func_70651_bq().size() * 33)));
        } else {
            // Outside containers, fixed HUD regions are reserved: this top-right strip, then the
            // bottom centre, a box around the screen centre and a top-centre band.
            result.add(new Rect(sw - 166, 0, 166, 36));
            if (screen instanceof ProjectionScreen settings) // The editor sidebar keeps ownership
                result.add(new Rect(0, 0, settings.panelWidth() + 12, sh));
            // Keep clear of the placement hint drawn near the bottom of the screen.
            if (ProjectionService.placing()) result.add(new Rect(0, sh - 126, sw, 126));
            result.add(new Rect(sw / 2 - 96, sh - 62, 192, 62));
            result.add(new Rect(sw / 2 - 32, sh / 2 - 24, 64, 48));
            result.add(new Rect(sw / 2 - 100, 0, 200, 52));
            // With active effects, the reserved top-right area grows to 156x54.
            if (mc.field_71439_g != null && !mc.field_71439_g.func_70651_bq().isEmpty())
                result.add(new Rect(sw - 156, 0, 156, 54));
            if (mc.field_71441_e != null) {
                Scoreboard board = mc.field_71441_e.func_96441_U();
                // Objective in scoreboard display slot 1, if there is one.
                ScoreObjective objective = board.func_96539_a(1);
                if (objective != null) {
                    // The width fits the title plus 12 and each score name plus 30; at most 15
                    // lines count, 9px each plus 18, so 20 scores give 153px, placed against the
                    // right edge around mid-height.
                    int width = mc.field_71466_p.func_78256_a(objective.func_96678_d()) + 12;
                    int lines = 0;
                    for (Score score : board.func_96534_i(objective)) {
                        width = Math.max(width, mc.field_71466_p.func_78256_a(score.func_96653_e()) + 30);
                        lines++;
                    }
                    int height = Math.min(15, lines) * 9 + 18;
                    result.add(new Rect(sw - width - 4, sh / 2 - height / 3 - 9, width + 4, height));
                }
            }
            // Keep clear of the layout screen's bottom strip.
            if (screen instanceof ProjectionLayoutScreen) result.add(new Rect(0, sh - 56, sw, 56));
        }
        return result;
    }

    /**
     * Reads the bounds and rows of the last draw: over the header it shows a drag hint, in compact
     * mode up to 12 rows, otherwise the name and missing count of the hovered row.
     */
    private void tooltip(GuiScreen gui, int mx, int my) {
        if (!bounds.contains(mx, my)) return;
        ProjectionSession s = ProjectionService.current();
        List<String> lines = new ArrayList<>();
        if (my < bounds.y() + 18) lines.add(I18n.func_135052_a("ponder.projection.drag_hint"));
        else if (rows == 0)
            for (ProjectionSession.Row row : s.rows.stream().limit(12).toList())
                lines.add(row.target().stack().func_82833_r() + "  " + row.available() + " / " + row.target().count());
        else {
            // Finds the row under the cursor; e.g. my = top+50 gives 28/21 = 1, the second row of
            // the page. The >= check is needed because division truncates toward zero, so the gap
            // between the header and the first row would also map to 0.
            int index = (my - bounds.y() - 22) / 21;
            if (my >= bounds.y() + 22 && index < rows && page * rows + index < s.rows.size()) {
                ProjectionSession.Row row = s.rows.get(page * rows + index);
                lines.add(row.target().stack().func_82833_r());
                lines.add(I18n.func_135052_a("ponder.projection.missing", row.missing()));
            }
        }
        if (!lines.isEmpty())
            GuiUtils.drawHoveringText(lines, mx, my, gui.field_146294_l, gui.field_146295_m, -1, Minecraft.func_71410_x().field_71466_p);
    }

    /**
     * Handles a left press inside the panel and returns whether it was consumed; every left press
     * inside is consumed, even on the body of a single-page list, so the screen below never sees
     * it.
     */
    public boolean mouseDown(GuiScreen gui, int mx, int my, int button) {
        if (!visible() || button != 0 || !bounds.contains(mx, my)) return false;
        if (GuiScreen.func_146272_n()) { // Shift-click opens the full projection screen
            Minecraft.func_71410_x().func_147108_a(new ProjectionScreen(ProjectionService.current(), gui));
            return true;
        }
        // A press on the header starts a drag, recording the grab offset and seeding the live
        // position with the current corner; a press on the body turns the page, back for the left
        // half and forward for the right, clamped to the page range.
        if (my < bounds.y() + 18) {
            dragging = gui;
            dragX = mx - bounds.x();
            dragY = my - bounds.y();
            preferredX = bounds.x();
            preferredY = bounds.y();
        } else if (rows > 0 && pages > 1)
            page = Math.max(0, Math.min(pages - 1, page + (mx < bounds.x() + bounds.width() / 2 ? -1 : 1)));
        else if (rows == 0) // The compact summary opens the full list when clicked
            Minecraft.func_71410_x().func_147108_a(new ProjectionScreen(ProjectionService.current(), gui));
        return true;
    }

    /**
     * Moves the live position so the grab point stays under the cursor; events from any other
     * screen are ignored.
     */
    public void drag(GuiScreen gui, int mx, int my) {
        if (dragging == gui) {
            preferredX = mx - dragX;
            preferredY = my - dragY;
        }
    }

    /**
     * Saves the normalized position of the panel as last drawn against the wanted size that draw
     * restores it with, so the stored value matches where it was placed.
     */
    public void release(GuiScreen gui) {
        // Only the screen that started the drag can end it.
        if (dragging != gui || dragging == null) return;
        CClient c = config();
        if (c != null) {
            boolean inventory = gui instanceof GuiContainer;
            (inventory ? c.materialInventoryX : c.materialHudX)
                    .set(MaterialPanelLayout.normalize(bounds.x(), gui.field_146294_l, wantedWidth));
            (inventory ? c.materialInventoryY : c.materialHudY)
                    .set(MaterialPanelLayout.normalize(bounds.y(), gui.field_146295_m, wantedHeight));
        }
        // Cleared even without a config, so the next draw uses the saved position again.
        dragging = null;
    }

    /**
     * Negative values make draw use the default corner again; the page also returns to the first.
     */
    public void reset(boolean inventory) {
        CClient c = config();
        if (c != null) {
            (inventory ? c.materialInventoryX : c.materialHudX).set(-1);
            (inventory ? c.materialInventoryY : c.materialHudY).set(-1);
        }
        page = 0;
    }

    /**
     * A positive wheel value goes back one page and a negative one forward, one page per event,
     * clamped to the page count of the last draw.
     */
    public void scroll(int wheel) {
        page = Math.max(0, Math.min(pages - 1, page - Integer.signum(wheel)));
    }

    // Handled on Pre so the panel sees mouse input before the screen's widgets
    @SubscribeEvent
    public void mouse(GuiScreenEvent.MouseInputEvent.Pre event) {
        // Same conversion as in inventory, but from the event's own coordinates.
        if (!(event.getGui() instanceof GuiContainer gui) || !visible()) return;
        Minecraft mc = Minecraft.func_71410_x();
        int mx = Mouse.getEventX() * gui.field_146294_l / mc.field_71443_c;
        int my = gui.field_146295_m - Mouse.getEventY() * gui.field_146295_m / mc.field_71440_d - 1;
        // Drop a drag that was started on another screen.
        if (dragging != null && dragging != gui) dragging = null;
        // While dragging, every event in this screen moves the panel and is cancelled, even
        // outside bounds, so a fast move cannot lose the drag; releasing the left button ends it.
        if (dragging == gui) {
            drag(gui, mx, my);
            if (Mouse.getEventButton() == 0 && !Mouse.getEventButtonState()) release(gui);
            event.setCanceled(true);
            return;
        }
        // Outside the panel, input reaches the screen untouched.
        if (!bounds.contains(mx, my)) return;
        int wheel = Mouse.getEventDWheel();
        // A wheel event inside the panel turns pages; a press is only cancelled when mouseDown
        // consumed it.
        if (wheel != 0) {
            scroll(wheel);
            event.setCanceled(true);
        } else if (Mouse.getEventButtonState() && mouseDown(gui, mx, my, Mouse.getEventButton()))
            event.setCanceled(true);
    }
}
