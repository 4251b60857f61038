/*
 * Plays a list of scenes one at a time in a SceneWidget, with a scene menu for jumping between
 * them. Every change of scene (selectScene, a menu row, the Return key) goes through show. show
 * sets the index, records the renderer generation, makes a new widget, restarts the scene and
 * rebuilds the buttons. The tick override compares the stored generation and rebuilds after a
 * reload, keeping the current tick. Mouse input goes first to the open menu, then to camera
 * dragging inside the scene band, then to the buttons. Tooltips go to the first hovered button,
 * else to the hovered item.
 */
package net.createmod.ponder.foundation.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.createmod.catnip.gui.NavigatableSimiScreen;
import net.createmod.catnip.gui.ScreenOpener;
import net.createmod.catnip.render.GlStateGuard;
import net.createmod.ponder.PonderClient;
import net.createmod.ponder.api.element.PonderOverlayElement;
import net.createmod.ponder.api.guide.Tutorial;
import net.createmod.ponder.client.editor.EditorClientEvents;
import net.createmod.ponder.client.editor.EditorWorkspace;
import net.createmod.ponder.client.guide.GuideScreen;
import net.createmod.ponder.client.guide.SceneWidget;
import net.createmod.ponder.client.guide.Tutorials;
import net.createmod.ponder.client.projection.ProjectionService;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderTag;
import net.createmod.ponder.foundation.PonderTooltipHandler;
import net.createmod.ponder.foundation.element.OverlayDataElement;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The scene viewer: plays one of its scenes at a time between a header (index, guide, default,
 * title, scene menu, close) and a footer (play/pause, replay, the scene's themes, projection).
 */
public class PonderUI extends AbstractPonderScreen {
    private final List<PonderScene> scenes;
    private final PonderSceneMenu menu;
    /**
     * Tag buttons get ids of 100 plus their position in this list, which the tooltip code maps
     * back.
     */
    private final List<PonderTag> tags = new ArrayList<>();
    private int index;
    /**
     * Renderer generation recorded at the last show; a mismatch in the tick triggers a rebuild.
     */
    private int generation;
    private SceneWidget widget;
    private Supplier<? extends GuiScreen> guide;
    private GuiScreen back;
    private PonderButton play, anchor, close;
    private int titleX;
    private boolean paused, dragging;
    private int dragX, dragY;
    /**
     * The item under the pointer from the last scene render, used for the item tooltip and for
     * click-to-open.
     */
    private ItemStack hovered = ItemStack.field_190927_a;

    public PonderUI(List<PonderScene> scenes) {
        this.scenes = List.copyOf(scenes);
        menu = new PonderSceneMenu(this.scenes);
        // Runs before the screen is attached, so show skips the button layout here.
        show(0);
    }

    /** Shows the scene with that id; an unknown id changes nothing. */
    public void selectScene(ResourceLocation sceneId) {
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i).getId().equals(sceneId)) {
                show(i);
                return;
            }
        }
    }

    public PonderUI withGuide(Supplier<? extends GuiScreen> guide) {
        this.guide = guide;
        return this;
    }

    public PonderUI returningTo(GuiScreen back) {
        this.back = back;
        return this;
    }

    private PonderScene scene() {
        return scenes.get(index);
    }

    /** Plays scene i from its start. */
    private void show(int i) {
        index = i;
        generation = PonderClient.rendererGeneration();
        widget = new SceneWidget(scene(), new Tutorial.Snapshot(scene().getId(), 0, null, -35, 25, 1, true));
        replay();
        // Buttons are rebuilt only once field_146297_k is set, which lets the constructor call
        // show too; the counter label and the tag buttons depend on the current scene.
        if (field_146297_k != null) func_73866_w_();
    }

    @Override
    public void func_73866_w_() {
        // Clearing first lets this run again after a scene change without duplicating buttons.
        field_146292_n.clear();
        int w = field_146294_l, bottom = field_146295_m - 29;
        func_189646_b(new PonderButton(1, 8, 7, 22, 20, PonderButton.Icon.INDEX).withTooltip("ponder.ui.index_title")
                .withCallback(() -> ScreenOpener.open(new PonderIndexScreen())));
        titleX = 36;
        // The guide button appears when a guide supplier was given or the scene has a guide. It
        // shifts the title from x 36 to 64, and the star button adds 32 more, giving 96, or 68
        // without a guide.
        if (guide != null || Tutorials.hasGuide(scene().getId())) {
            func_189646_b(new PonderButton(2, titleX, 7, 22, 20, PonderButton.Icon.GUIDE).withTooltip("ponder.ui.guide")
                    .withCallback(() -> ScreenOpener.open(guide != null ? guide.get()
                            : new GuideScreen(scene().getComponent(), scene().getId()).returningTo(this))));
            titleX += 28;
        }
        // STAR is highlighted while the default animation is preferred; pressing it sets that
        // preference and repeats the layout so the highlight updates.
        func_189646_b(new PonderButton(3, titleX, 7, 22, 20, PonderButton.Icon.STAR).active(!Tutorials.preferGuide())
                .withTooltip("ponder.ui.default_animation").withCallback(() -> {
                    Tutorials.setPreferGuide(false);
                    func_73866_w_();
                }));
        titleX += 32;
        // The label shows the position, for example "2 / 5" for index 1 of five scenes; the menu
        // is laid out against this button.
        anchor = func_189646_b(new PonderButton(5, w - 86, 7, 50, 20, null).withLabel((index + 1) + " / " + scenes.size())
                .withTooltip("ponder.ui.scene_menu_title").withCallback(() -> menu.toggle(index)));
        close = func_189646_b(new PonderButton(4, w - 30, 7, 22, 20, PonderButton.Icon.CLOSE).withTooltip("ponder.ui.close")
                .withCallback(this::leave));
        menu.layout(w, field_146295_m, anchor);

        play = func_189646_b(new PonderButton(10, 8, bottom, 22, 20, null).withTooltip("ponder.ui.play_pause")
                .withCallback(this::togglePause));
        func_189646_b(new PonderButton(11, 36, bottom, 22, 20, PonderButton.Icon.REPLAY).withTooltip("ponder.ui.replay")
                .withCallback(this::replay));
        // One button per registered theme of the scene, while they fit left of the projection buttons.
        tags.clear();
        for (ResourceLocation id : scene().getTags()) {
            PonderTag tag = PonderIndex.getTagAccess().getRegisteredTag(id);
            // Each tag takes 26 pixels starting at x 72, and one is skipped when its right edge
            // would pass w - 68. At width 320 the limit is 252, so seven tags fit, at 72 through
            // 228. A skipped tag does not grow tags, so every later tag computes the same x and is
            // skipped too.
            int x = 72 + tags.size() * 26;
            if (tag == null || x + 22 > w - 68) continue;
            func_189646_b(new PonderButton(100 + tags.size(), x, bottom, 22, 20,
                    tag.getItemIcon().func_190926_b() ? PonderButton.Icon.TAGS : null).showing(tag.getItemIcon())
                    .withCallback(() -> ScreenOpener.open(new PonderTagScreen(tag))));
            // Added after the button is made, so the size used for its id matches its index here.
            tags.add(tag);
        }
        func_189646_b(new PonderButton(6, w - 60, bottom, 22, 20, PonderButton.Icon.PROJECT).withTooltip("ponder.projection.project_tip")
                .withCallback(() -> ProjectionService.project(scene(), this)));
        func_189646_b(new PonderButton(7, w - 34, bottom, 22, 20, PonderButton.Icon.MATERIALS).withTooltip("ponder.projection.pin_tip")
                .withCallback(() -> ProjectionService.pin(scene(), this)));
    }

    private void togglePause() {
        // A finished scene restarts instead of toggling, so the play button doubles as replay.
        if (scene().isFinished()) replay();
        else scene().setPaused(paused = !paused);
    }

    private void replay() {
        scene().seekToTime(0);
        scene().setPaused(paused = false);
    }

    private void leave() {
        field_146297_k.func_147108_a(back);
    }

    @Override
    public void func_73876_c() {
        // After a resource reload the scene is drawn by a new widget, from the same tick.
        if (generation != PonderClient.rendererGeneration()) {
            // The tick is read before show, which seeks to 0, and the seek after show resumes
            // playback from the same point.
            int tick = scene().getCurrentTick();
            show(index);
            scene().seekToTime(tick);
        }
        scene().tick();
    }

    @Override
    protected void renderWindow(int mouseX, int mouseY, float partialTicks) {
        int top = 34, bottom = field_146295_m - 38, w = field_146294_l;
        // With no world, nothing is rendered and no item counts as hovered.
        hovered = scene().getWorld() == null ? ItemStack.field_190927_a
                : widget.render(0, top, w, bottom - top, w, field_146295_m, top, bottom, mouseX, mouseY, partialTicks);
        // Text overlays (the narration among them) over the scene; world overlays were drawn with it.
        try (GlStateGuard ignored = GlStateGuard.capture()) {
            for (PonderOverlayElement element : scene().getOverlayElements()) {
                if (element.isVisible() && !(element instanceof OverlayDataElement)) element.render(scene(), mouseX, mouseY, partialTicks);
            }
        }
        // The total is at least 1 to avoid dividing by zero; the filled width is w * tick / total,
        // capped at full. For example, w 320 at tick 50 of 200 fills 80.
        int total = Math.max(1, scene().getTotalTicks());
        Gui.func_73734_a(0, bottom - 2, w, bottom, 0xFF26313A);
        Gui.func_73734_a(0, bottom - 2, w * Math.min(total, scene().getCurrentTick()) / total, bottom, 0xFF9FD6D2);
        // The title is clipped to end 8 pixels before the scene-menu button, and to zero width
        // when they overlap.
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(scene().getTitle(), Math.max(0, anchor.field_146128_h - 8 - titleX)),
                titleX, 13, 0xFFEEF2F5);
    }

    @Override
    protected void renderWindowForeground(int mouseX, int mouseY, float partialTicks) {
        // Shows play while paused or finished and pause while playing, drawn over the play button,
        // which has no icon of its own.
        PonderButton.drawIcon(paused || scene().isFinished() ? PonderButton.Icon.PLAY : PonderButton.Icon.PAUSE,
                play.field_146128_h + 11, play.field_146129_i + 10, 14, 0xFFE3E8ED);
        menu.updateHover(mouseX, mouseY, index);
        menu.draw(field_146289_q, index);
        // While the open menu is under the pointer, no button or item tooltip is drawn.
        if (menu.isOpen() && menu.contains(mouseX, mouseY)) return;
        for (GuiButton button : field_146292_n) {
            if (!(button instanceof PonderButton ponder) || !ponder.isHoveredButton()) continue;
            String crumb = NavigatableSimiScreen.breadcrumb(back);
            // Tag buttons show the tag title, the close button names the screen it returns to when
            // there is a breadcrumb, and other buttons show their translated key.
            String text = button.field_146127_k >= 100 ? tags.get(button.field_146127_k - 100).getTitle()
                    : button == close && crumb != null && !crumb.isEmpty() ? I18n.func_135052_a("ponder.ui.back_to", crumb)
                    : ponder.getTooltipKey() == null ? null : I18n.func_135052_a(ponder.getTooltipKey());
            if (text != null) func_146279_a(text, mouseX, mouseY);
            // Only the first hovered button gets a tooltip, and that also suppresses the item
            // tooltip.
            return;
        }
        if (!hovered.func_190926_b()) func_146285_a(hovered, mouseX, mouseY);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
        // The open menu takes the click first. A row selects that scene and a click elsewhere
        // inside the menu is consumed. A click outside closes the menu unless it is on the anchor,
        // whose own callback toggles it.
        if (menu.isOpen()) {
            int row = menu.rowAt(mouseX, mouseY);
            if (row >= 0) {
                show(row);
                return;
            }
            if (menu.contains(mouseX, mouseY)) return;
            if (!menu.overAnchor(mouseX, mouseY)) menu.close();
        }
        // In the scene a drag turns the camera, and a click on the item under the pointer opens that item.
        dragging = button == 0 && mouseY >= 34 && mouseY < field_146295_m - 38;
        dragX = mouseX;
        dragY = mouseY;
        if (dragging && !hovered.func_190926_b()) {
            ResourceLocation id = PonderIndex.subjectOf(hovered);
            // A hovered item that has a tutorial opens it instead of going on to the buttons;
            // other clicks fall through.
            if (Tutorials.exists(id)) {
                PonderTooltipHandler.open(id);
                return;
            }
        }
        super.func_73864_a(mouseX, mouseY, button);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        // With the menu open, wheel up moves it one row up. Otherwise each notch zooms by a factor
        // of 1.1, clamped to 0.5 to 3; for example, 1.0 becomes 1.1, then 1.21.
        if (wheel != 0 && menu.isOpen()) menu.scroll(wheel > 0 ? -1 : 1);
        else if (wheel != 0) widget.zoom = Math.max(0.5f, Math.min(3, widget.zoom * (wheel > 0 ? 1.1f : 1 / 1.1f)));
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int button, long elapsed) {
        if (!dragging) return;
        // Offsets are measured from the previous event; pitch is clamped to ±90 and yaw is not
        // limited.
        widget.yaw += mouseX - dragX;
        widget.pitch = Math.max(-90, Math.min(90, widget.pitch + mouseY - dragY));
        dragX = mouseX;
        dragY = mouseY;
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int button) {
        dragging = false;
        super.func_146286_b(mouseX, mouseY, button);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Order matters: the editor key wins, then an open menu takes its navigation keys (its
        // Escape closes only the menu), and keys the menu does not use fall through to Tab, Space
        // and Escape.
        if (EditorClientEvents.isEditorKey(keyCode)) EditorWorkspace.openScene(scene().getId());
        else if (menu.isOpen() && menuKey(keyCode)) return;
        else if (keyCode == Keyboard.KEY_TAB) menu.toggle(index);
        else if (keyCode == Keyboard.KEY_SPACE) togglePause();
        else if (keyCode == Keyboard.KEY_ESCAPE) leave();
        else super.func_73869_a(typedChar, keyCode);
    }

    private boolean menuKey(int keyCode) {
        switch (keyCode) {
            case Keyboard.KEY_UP -> menu.move(-1);
            case Keyboard.KEY_DOWN -> menu.move(1);
            case Keyboard.KEY_PRIOR -> menu.move(-menu.pageSize());
            case Keyboard.KEY_NEXT -> menu.move(menu.pageSize());
            case Keyboard.KEY_RETURN -> show(menu.highlighted());
            case Keyboard.KEY_ESCAPE -> menu.close();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEquivalentTo(NavigatableSimiScreen other) {
        // Two viewers are equal when they hold the same scene ids in the same order, whichever
        // scene each is showing.
        return other instanceof PonderUI ui && ui.scenes.stream().map(PonderScene::getId).toList()
                .equals(scenes.stream().map(PonderScene::getId).toList());
    }

    @Override
    protected String getBreadcrumbTitle() {
        return scene().getTitle();
    }
}
