/*
 * Builds a side panel of buttons that edit the active projection session and redraws it each
 * frame, handing mouse input to the shared overlay first. Each button callback changes fields on
 * the session and then calls rebuild or refresh on it. Toggles, the more/less button and the layer
 * button then rebuild the button list so labels and active states match the session. Drawing
 * closes the screen once the service no longer holds this session or its dimension is invalid.
 * Clicks, drags, releases and the wheel go to the overlay, and clicks reach the buttons only when
 * the overlay does not take them.
 */
package net.createmod.ponder.client.projection;

import java.io.IOException;

import net.createmod.ponder.foundation.ui.PonderButton;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/** Compact control panel for the active projection. It never pauses the world. */
@SideOnly(Side.CLIENT)
public final class ProjectionScreen extends GuiScreen {
    private final ProjectionSession session;
    private final GuiScreen parent;
    /**
     * Decides whether the extra rows at y 129 to 177 are built, and where the anchor text is
     * drawn.
     */
    private boolean advanced;
    /**
     * Set only when the buttons are laid out, and read by drawing and panelWidth(); it is 0 until
     * the first layout.
     */
    private int panelWidth;

    public ProjectionScreen(ProjectionSession session, GuiScreen parent) {
        this.session = session;
        this.parent = parent;
    }

    public int panelWidth() {
        return panelWidth;
    }

    @Override
    public void func_73866_w_() {
        // The list is cleared first because callbacks call this method again to relabel buttons;
        // without clearing, each toggle would stack a duplicate set.
        field_146292_n.clear();
        // A third of the screen width, clamped to 112..174; e.g. width 427 gives 142, width 300
        // gives 112 and width 600 gives 174.
        panelWidth = Math.min(174, Math.max(112, field_146294_l / 3));
        int x = 12;
        int w = panelWidth - 16;
        // w is the panel width less 16, and half splits it into two columns with a 4-pixel gap;
        // e.g. panelWidth 142 gives w 126 and half 61.
        int half = (w - 4) / 2;
        button(x, 33, w, "ponder.projection.move", ProjectionService::move);
        // The rotation buttons use fixed ids 2 and 3 rather than the list size, and only rebuild
        // the session, so the button list is left as it is.
        this.func_189646_b(new PonderButton(2, x, 57, half, 20, null).withLabel("−90°").withCallback(() -> { session.turns--; session.rebuild(); }));
        this.func_189646_b(new PonderButton(3, x + half + 4, 57, half, 20, null).withLabel("+90°").withCallback(() -> { session.turns++; session.rebuild(); }));
        toggle(x, 81, half, "ponder.projection.mirror", session.mirror, () -> { session.mirror = !session.mirror; session.rebuild(); });
        // The base toggle is still built when the plan has no base, only disabled, so the rows
        // below keep their places.
        toggle(x + half + 4, 81, half, "ponder.projection.base_short", session.includeBase, () -> { session.includeBase = !session.includeBase; session.rebuild(); })
                .enabled(session.plan.hasBase());
        // Pinning only flips the flag and calls neither rebuild nor refresh on the session.
        toggle(x, 105, half, "ponder.projection.pin", session.pinned, () -> session.pinned = !session.pinned);
        // Flips advanced and lays out again at once, so the extra rows appear or go and the label
        // switches.
        button(x + half + 4, 105, half, advanced ? "ponder.projection.less" : "ponder.projection.more", () -> { advanced = !advanced; func_73866_w_(); });
        if (advanced) {
            toggle(x, 129, half, "ponder.projection.hide_done", session.hideCorrect, () -> { session.hideCorrect = !session.hideCorrect; session.refresh(); });
            // Layer cycles -1 (shown as *), 0, 1 … up to maxLayer and back to -1; e.g. with
            // maxLayer 2: -1, 0, 1, 2, -1.
            this.func_189646_b(new PonderButton(field_146292_n.size() + 1, x + half + 4, 129, half, 20, null)
                    .withLabel(I18n.func_135052_a("ponder.projection.layer") + ": " + (session.layer < 0 ? "*" : session.layer))
                    .withCallback(() -> { session.layer = session.layer >= session.maxLayer() ? -1 : session.layer + 1; session.refresh(); func_73866_w_(); }));
            // The session is pinned before the layout screen opens, with this panel passed to it.
            button(x, 153, w, "ponder.projection.layout", () -> { session.pinned = true; field_146297_k.func_147108_a(new ProjectionLayoutScreen(this)); });
            toggle(x, 177, half, "ponder.projection.visible", session.projecting, () -> { session.projecting = !session.projecting; session.refresh(); });
            button(x + half + 4, 177, half, "ponder.projection.reset_short", () -> { ProjectionOverlay.INSTANCE.reset(false); ProjectionOverlay.INSTANCE.reset(true); });
        }
        // Back and Clear sit 29 pixels above the screen bottom whatever rows are shown above.
        int bottom = field_146295_m - 29;
        button(x, bottom, half, "ponder.guide.back", () -> field_146297_k.func_147108_a(parent));
        // Clear ends the session in the service and closes all screens instead of returning to the
        // parent.
        button(x + half + 4, bottom, half, "ponder.projection.clear_short", () -> { ProjectionService.clear(); field_146297_k.func_147108_a(null); });
    }

    /**
     * Ids are the list size plus one, so they depend on the order buttons are added; the label key
     * also serves as the tooltip key.
     */
    private void button(int x, int y, int w, String key, Runnable action) {
        this.func_189646_b(new PonderButton(field_146292_n.size() + 1, x, y, w, 20, null)
                .withLabel(I18n.func_135052_a(key)).withTooltip(key).withCallback(action));
    }

    /**
     * Returns the button so callers can chain settings such as enabled; the wrapped action lays
     * out again afterwards so the shown active state follows the new value.
     */
    private PonderButton toggle(int x, int y, int w, String key, boolean active, Runnable action) {
        return this.func_189646_b(new PonderButton(field_146292_n.size() + 1, x, y, w, 20, null)
                .withLabel(I18n.func_135052_a(key)).withTooltip(key).active(active).withCallback(() -> { action.run(); func_73866_w_(); }));
    }

    @Override
    public void func_73863_a(int mx, int my, float partial) {
        // If the service has moved to another session, been cleared, or the dimension is invalid,
        // the panel closes instead of editing a stale session.
        if (ProjectionService.current() != session || !session.validDimension()) {
            field_146297_k.func_147108_a(null);
            return;
        }
        Gui.func_73734_a(6, 6, panelWidth + 6, field_146295_m - 6, 0xCF14212B);
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(session.plan.title(), panelWidth - 16), 12, 15, 0xFFD2E9E4);
        // Anchor coordinates go below the last row, at 139 or 205, and are skipped when that would
        // come within 60 pixels of the bottom, where the Back and Clear row sits.
        int y = advanced ? 205 : 139;
        String pos = session.anchor.func_177958_n() + ", " + session.anchor.func_177956_o() + ", " + session.anchor.func_177952_p();
        if (y < field_146295_m - 60) field_146289_q.func_78276_b(field_146289_q.func_78269_a(pos, panelWidth - 16), 12, y, 0xFFA5C7CF);

        // The overlay is drawn after the panel background but before the buttons, so the buttons
        // paint over it.
        ProjectionOverlay.INSTANCE.draw(this, field_146294_l, field_146295_m, mx, my);

        super.func_73863_a(mx, my, partial);
        // Tooltips come last, over every button, and only for a hovered button that has a key.
        for (GuiButton b : field_146292_n)
            if (b instanceof PonderButton p && p.isHoveredButton() && p.getTooltipKey() != null)
                func_146279_a(I18n.func_135052_a(p.getTooltipKey()), mx, my);
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) throws IOException {
        // The buttons see the click only when the overlay's mouseDown returns false.
        if (!ProjectionOverlay.INSTANCE.mouseDown(this, mx, my, button))
            super.func_73864_a(mx, my, button);
    }

    @Override
    protected void func_146273_a(int mx, int my, int button, long elapsed) {
        // Drags go only to the overlay; the superclass is not called.
        ProjectionOverlay.INSTANCE.drag(this, mx, my);
    }

    @Override
    protected void func_146286_b(int mx, int my, int button) {
        ProjectionOverlay.INSTANCE.release(this);
        super.func_146286_b(mx, my, button);
    }

    @Override
    public void func_146281_b() {
        // Lets the overlay drop anything it holds for this screen once the screen goes away.
        ProjectionOverlay.INSTANCE.release(this);
    }

    @Override
    public void func_146274_d() throws IOException {
        // The superclass handles the event first; the wheel delta of the same event then goes to
        // the overlay only when it is nonzero.
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) ProjectionOverlay.INSTANCE.scroll(wheel);
    }

    @Override
    protected void func_73869_a(char character, int key) throws IOException {
        // Escape returns to the parent screen instead of closing all screens.
        if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
        else super.func_73869_a(character, key);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
