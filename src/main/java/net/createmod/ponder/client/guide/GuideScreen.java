/*
 * Shows a component's guide pages as a two-pane screen: a left column with a search field and a
 * list of categories, pages and the current page's sub-headings, and a scrolling pane that draws
 * each block of the current page. Setup reloads the pages and buttons and then calls rebuild,
 * which computes each block's document offset and height into the layout; rendering, scrolling,
 * heading anchors and navigation rows all read that layout. Each frame's render refills the hover
 * state (item, scene widget, video, link), and the mouse handlers act on it, so a click uses what
 * the preceding frame drew. Scene widgets and video players are created the first time they are
 * drawn and dropped or paused once out of view; closing the screen releases images and videos.
 */
package net.createmod.ponder.client.guide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.createmod.catnip.gui.NavigatableSimiScreen;
import net.createmod.catnip.gui.ScreenOpener;
import net.createmod.catnip.render.GlStateGuard;
import net.createmod.ponder.api.guide.Tutorial;
import net.createmod.ponder.client.projection.ProjectionService;
import net.createmod.ponder.compat.ftbquests.FTBQuestBridge;
import net.createmod.ponder.compat.media.MediaVideo;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.ui.AbstractPonderScreen;
import net.createmod.ponder.foundation.ui.PonderButton;
import net.createmod.ponder.foundation.ui.PonderIndexScreen;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.minecraftforge.oredict.ShapedOreRecipe;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/** Guide presentation with fixed navigation, search, wrapped Markdown, embedded interactive views and recursive links. */
@SideOnly(Side.CLIENT)
public final class GuideScreen extends AbstractPonderScreen {

    /**
     * A block with its offset from the document top and its laid-out height in pixels; lines holds
     * wrapped text for text blocks, raw rows for tables, and is empty for every other kind.
     */
    private record Placed(Tutorial.Block block, int y, int height, List<String> lines) {}
    /**
     * One navigation row: category headers use page and block -1, page rows use block -1, and
     * heading rows keep the layout index of their heading so a click can scroll to its offset.
     */
    private record Nav(String title, int page, int block, boolean category) {}

    /**
     * Component whose pages are shown; snapshots without their own scene are compiled against it,
     * and it decides screen equivalence.
     */
    private final ResourceLocation component;
    private List<Tutorial> pages;
    private final List<Placed> layout = new ArrayList<>();
    private final List<Nav> navigation = new ArrayList<>();
    /**
     * Scene widgets keyed by snapshot, built when first drawn and removed once their block leaves
     * view; rebuild clears them all so a new layout builds them anew. Access order makes iteration
     * follow last use.
     */
    private final Map<Tutorial.Snapshot, SceneWidget> widgets = new LinkedHashMap<>(8, .75f, true);
    private final GuideImages images = new GuideImages();
    /**
     * Insertion-ordered, so the eviction loop in renderWindow closes the oldest out-of-view
     * players first.
     */
    private final Map<Tutorial.Block, MediaVideo> videos = new LinkedHashMap<>();
    /**
     * Set while drawing the video under the mouse; the click handler uses this origin and width to
     * find the control bar and the seek strip.
     */
    private MediaVideo hoveredVideo; private Placed hoveredVideoBlock; private int hoveredVideoX, hoveredVideoY, hoveredVideoWidth;

    private GuiTextField search;
    /**
     * side is the navigation column width, contentX and contentWidth place the block pane,
     * documentHeight is the laid-out total, and scroll and navScroll are pixel offsets into the
     * content and the navigation list.
     */
    private int pageIndex, side, contentX, contentWidth, documentHeight, scroll, navScroll;
    private ResourceLocation selected;
    /**
     * Reset to empty at the start of each render and drawn as a tooltip in the foreground pass
     * when a slot or scene sets it.
     */
    private ItemStack hoveredItem = ItemStack.field_190927_a;
    private SceneWidget hoveredWidget, dragWidget;
    /**
     * Previous mouse position; each drag event turns the difference into widget rotation.
     */
    private int lastX, lastY, dragDistance;
    /**
     * link holds the target under the mouse in the last frame, empty when none; error, once set,
     * replaces the controls hint in the bottom status line.
     */
    private String link = "", error = "";
    private boolean scrollDragging;
    /**
     * A preview keeps the pages it was given on every reopen instead of reloading them, and is
     * never equivalent to another guide screen.
     */
    private final boolean preview;
    /**
     * Screen restored by the close button and by Escape; Escape only acts when this is set.
     */
    private GuiScreen back;

    /**
     * Loads the component's registered pages as a normal, non-preview screen.
     */
    public GuideScreen(ResourceLocation component, ResourceLocation selected) {
        this(component, selected, Tutorials.pages(component), false);
    }

    /**
     * The pages are copied before the empty check, so later changes to the caller's list do not
     * reach this screen.
     */
    public GuideScreen(ResourceLocation component, ResourceLocation selected, List<Tutorial> pages, boolean preview) {
        this.component = component; this.selected = selected; this.pages = List.copyOf(pages); this.preview = preview;
        if (pages.isEmpty()) throw new IllegalArgumentException("No guide presentation for " + component);
        // The last page whose id or animation equals selected wins. With nothing selected or no
        // match the first page is shown.
        for (int i = 0; i < pages.size() && selected != null; i++) if (pages.get(i).id().equals(selected) || Objects.equals(pages.get(i).animation(), selected)) pageIndex = i;
    }

    /**
     * Returns this so it can be chained onto construction.
     */
    public GuideScreen returningTo(GuiScreen screen) { this.back = screen; return this; }

    /** Tutorial of the currently shown page. */
    public Tutorial currentTutorial() { return pages.get(pageIndex); }
    /**
     * Pixel offset from the document top, held in 0 to max(0, documentHeight - viewHeight) by
     * clampScroll.
     */
    public int getScroll() { return scroll; }
    public int getDocumentHeight() { return documentHeight; }

    /**
     * Runs on open and again after a page switch, the guide preference change and internal links,
     * so every step rebuilds its state rather than adding to it.
     */
    @Override public void func_73866_w_() {
        // Pages are read anew on each open, so a page saved in the editor shows its change.
        // A linked page that is not one of the component's is read anew on its own.
        var id = currentTutorial().id(); var fresh = preview ? pages : Tutorials.pages(component);
        // When the current id is missing from the reloaded list, as for a linked page opened on
        // its own, each existing page is refreshed from the global tutorial index by id, keeping
        // the old copy if the index has none.
        if (fresh.stream().noneMatch(p -> p.id().equals(id))) fresh = pages.stream().map(p -> Objects.requireNonNullElse(PonderIndex.getTutorials().get(p.id()), p)).toList();
        // The page index is found again by id and falls back to the first page if that id is gone.
        if (!fresh.isEmpty()) { pages = fresh; pageIndex = 0; for (int i = 0; i < pages.size(); i++) if (pages.get(i).id().equals(id)) pageIndex = i; }
        // A width of 480 or more gives a 150 px column; below that a third of the width, capped at
        // 112: width 300 gives 100, width 400 gives 112.
        side = field_146294_l >= 480 ? 150 : Math.min(112, field_146294_l / 3);
        // For width 480 this gives contentX 164 and contentWidth 480 - 164 - 18 = 298; the width
        // never drops below 70.
        contentX = side + 14; contentWidth = Math.max(70, field_146294_l - contentX - 18);
        // The field is recreated on each setup, so the typed query is read first and put back into
        // the new field.
        String query = search == null ? "" : search.func_146179_b();
        search = new GuiTextField(20, field_146289_q, 8, 42, side - 16, 18);
        search.func_146203_f(128); search.func_146180_a(query);
        // Buttons are cleared first because setup runs again on every page change.
        field_146292_n.clear();
        func_189646_b(new PonderButton(1, 8, 7, 22, 20, PonderButton.Icon.INDEX)
                .withTooltip("ponder.ui.index_title").withCallback(() -> ScreenOpener.open(new PonderIndexScreen())));
        func_189646_b(new PonderButton(2, 36, 7, 22, 20, PonderButton.Icon.PLAY)
                .withTooltip("ponder.guide.animation").enabled(currentTutorial().animation() != null).withCallback(this::openAnimation));
        // Setting the preference and rerunning setup refreshes this button's active state at once.
        func_189646_b(new PonderButton(3, 64, 7, 22, 20, PonderButton.Icon.STAR)
                .active(Tutorials.preferGuide()).withTooltip("ponder.guide.default_guide")
                .withCallback(() -> { Tutorials.setPreferGuide(true); func_73866_w_(); }));
        func_189646_b(new PonderButton(4, field_146294_l - 30, 7, 22, 20, PonderButton.Icon.CLOSE)
                .withTooltip("ponder.ui.close").withCallback(() -> field_146297_k.func_147108_a(back)));
        func_189646_b(new PonderButton(5, 8, field_146295_m - 29, side - 16, 20, null)
                .withLabel(I18n.func_135052_a("ponder.guide.edit")).withCallback(() -> MarkdownEditor.open(currentTutorial(), this)));
        // The projection and pin buttons are enabled only when the page has at least one snapshot
        // block.
        var hasScene = currentTutorial().blocks().stream().anyMatch(b -> b.snapshot() != null);
        func_189646_b(new PonderButton(6, field_146294_l - 60, field_146295_m - 29, 22, 20, PonderButton.Icon.PROJECT)
                .enabled(hasScene).withTooltip("ponder.projection.project_tip").withCallback(() -> { var s = projectionScene(); if (s != null) ProjectionService.project(s, this); }));
        func_189646_b(new PonderButton(7, field_146294_l - 34, field_146295_m - 29, 22, 20, PonderButton.Icon.MATERIALS)
                .enabled(hasScene).withTooltip("ponder.projection.pin_tip").withCallback(() -> { var s = projectionScene(); if (s != null) ProjectionService.pin(s, this); }));
        rebuild();
    }

    /** Hovered guide scene takes precedence, then the first visible built scene, then the first snapshot compiled fresh. */
    private PonderScene projectionScene() {
        if (hoveredWidget != null) return hoveredWidget.scene;
        for (Placed placed : layout) {
            // Offsets are document coordinates, so a block counts as visible when any part of it
            // overlaps scroll to scroll + viewHeight.
            if (placed.block().snapshot() != null && placed.y() + placed.height() >= scroll && placed.y() <= scroll + viewHeight()) {
                SceneWidget widget = widgets.get(placed.block().snapshot());
                if (widget != null) return widget.scene;
            }
        }
        for (Tutorial.Block block : currentTutorial().blocks()) {
            if (block.snapshot() != null) {
                // A scene defined by the page itself is preferred; otherwise the snapshot is
                // compiled against the component.
                var own = currentTutorial().scenes().stream().filter(d -> d.getSceneId().equals(block.snapshot().scene())).findFirst().orElse(null);
                PonderScene scene = own == null ? Tutorials.compile(block.snapshot(), component) : Tutorials.compile(own);
                // The snapshot tick is clamped to the scene length so seeking never goes past its
                // end.
                scene.seekToTime(Math.min(block.snapshot().tick(), scene.getTotalTicks())); return scene;
            }
        }
        return null;
    }

    /**
     * Stacks blocks top-down: y grows by each height plus a gap of 10 after headings and 12 after
     * other blocks, and the final y becomes documentHeight.
     */
    private void rebuild() {
        layout.clear();
        int y = 0;
        for (Tutorial.Block block : currentTutorial().blocks()) {
            List<String> lines = List.of(); int h;
            switch (block.kind()) {
                // Two thirds of the content width held between 100 and 180: a width of 298 gives
                // 180, a width of 120 gives 100.
                case SCENE -> h = Math.max(100, Math.min(180, contentWidth * 2 / 3));
                case ITEMS -> h = 28;
                case RECIPE -> h = 84;
                // An explicit media height wins, capped at 300; unknown image size (width 0) falls
                // back to 16:9 capped at 180; otherwise the image aspect applies, held in 16 to
                // 240, so a 200x100 image at width 298 gets 149.
                case IMAGE -> { var dimensions = images.dimensions(block.target());
                    h = block.media() != null && block.media().height() > 0 ? Math.min(300, block.media().height())
                            : dimensions[0] == 0 ? Math.min(180, mediaWidth(block) * 9 / 16) : Math.min(240, Math.max(16, mediaWidth(block) * dimensions[1] / dimensions[0]));
                }
                // Frame height is the media height held in 40 to 300, or 16:9 of the media width
                // held in 40 to 200, plus 26 px for the control bar.
                case VIDEO -> h = (block.media() != null && block.media().height() > 0
                        ? Math.max(40, Math.min(300, block.media().height())) : Math.max(40, Math.min(200, mediaWidth(block) * 9 / 16))) + 26;
                case QUEST_LINK -> h = 26;
                case RULE -> h = 8;
                // Table text becomes one row per line, and the row height comes from its wrapped
                // cells.
                case TABLE -> { lines = tableLines(block.text()); h = tableHeight(lines); }
                default -> {
                    // Headings get the bold formatting code before wrapping so line breaks match
                    // the bold glyph widths; code blocks wrap 12 px narrower.
                    String text = block.kind() == Tutorial.Kind.HEADING ? "§l" + block.text() : block.text();
                    lines = field_146289_q.func_78271_c(text, Math.max(20, contentWidth - (block.kind() == Tutorial.Kind.CODE ? 12 : 0)));
                    h = lines.size() * (block.kind() == Tutorial.Kind.HEADING ? 13 : 11) + (block.kind() == Tutorial.Kind.CODE ? 10 : 0);
                }
            }
            layout.add(new Placed(block, y, h, lines));
            y += h + (block.kind() == Tutorial.Kind.HEADING ? 10 : 12);
        }
        // Navigation must be built after the layout because heading rows store layout indices;
        // widgets are cleared since block offsets changed.
        documentHeight = y; clampScroll(); rebuildNavigation(); widgets.clear();
    }

    /**
     * A configured width of 0 means the full content width; any other width is capped at the
     * content width, with a floor of 70 for videos and 1 otherwise, so a video set to 40 gets 70.
     */
    private int mediaWidth(Tutorial.Block block) {
        int configured = block.media() == null ? 0 : block.media().width();
        return configured == 0 ? contentWidth : Math.min(contentWidth, Math.max(block.kind() == Tutorial.Kind.VIDEO ? 70 : 1, configured));
    }

    private void rebuildNavigation() {
        navigation.clear();
        // The query is trimmed and compared in lower case against the page title joined with all
        // block texts; an empty query lists every page.
        String category = null; String q = search.func_146179_b().toLowerCase(Locale.ROOT).trim();
        for (int i = 0; i < pages.size(); i++) {
            Tutorial page = pages.get(i);
            if (!q.isEmpty() && !(page.title() + " " + page.blocks().stream().map(Tutorial.Block::text).reduce("", (a, b) -> a + " " + b)).toLowerCase(Locale.ROOT).contains(q)) continue;
            // A category header is added whenever a listed page's category differs from the
            // previous listed one, so filtered-out pages do not create headers.
            if (!page.category().isEmpty() && !page.category().equals(category)) { category = page.category(); navigation.add(new Nav(category, -1, -1, true)); }
            navigation.add(new Nav(page.title(), i, -1, false));
            // Only the current page lists its sub-headings, and only headings below level 1.
            if (i == pageIndex) for (int j = 0; j < layout.size(); j++) {
                var block = layout.get(j).block();
                if (block.kind() == Tutorial.Kind.HEADING && block.level() > 1) navigation.add(new Nav("  " + block.text(), i, j, false));
            }
        }
        // Rows are 18 px tall and the list area is height - 106, so navScroll is clamped to the
        // overflow of the rows beyond that area.
        navScroll = Math.max(0, Math.min(navScroll, Math.max(0, navigation.size() * 18 - (field_146295_m - 106))));
    }

    /**
     * The -1 limit keeps trailing empty rows so they still take height.
     */
    private List<String> tableLines(String text) { return Arrays.asList(text.split("\n", -1)); }
    /**
     * Cells share the content width equally and the tallest wrapped cell sets the row: lines * 11
     * + 8. This must match the wrapping in the table drawing code or rows overlap the next block.
     */
    private int tableHeight(List<String> rows) { int h = 0; for (String row : rows) { String[] cells = row.split("\t", -1); int max = 1; for (String c : cells) max = Math.max(max, field_146289_q.func_78271_c(c, Math.max(16, contentWidth / cells.length - 8)).size()); h += max * 11 + 8; } return h; }

    /**
     * Hover state is cleared first; the blocks drawn below set it again for whatever lies under
     * the mouse.
     */
    @Override protected void renderWindow(int mx, int my, float partial) {
        hoveredItem = ItemStack.field_190927_a; hoveredWidget = null; hoveredVideo = null; hoveredVideoBlock = null; link = "";
        Gui.func_73734_a(0, 34, side, field_146295_m - 38, 0xFF191F26); Gui.func_73734_a(side, 34, side + 1, field_146295_m - 38, 0xFF35434E);
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(currentTutorial().title(), Math.max(10, field_146294_l - 140)), 96, 13, 0xFFEEF2F5);
        search.func_146194_f(); if (search.func_146179_b().isEmpty() && !search.func_146206_l()) field_146289_q.func_78276_b(I18n.func_135052_a("ponder.guide.search"), 12, 47, 0xFF7C8B99);
        try (var ignored = GlStateGuard.capture()) {
            // Navigation rows are clipped to the column between y 66 and height - 40; row i sits
            // at 68 + i * 18 - navScroll.
            scissor(0, 66, side, field_146295_m - 106);
            for (int i = 0; i < navigation.size(); i++) {
                Nav nav = navigation.get(i); int y = 68 + i * 18 - navScroll;
                if (y + 18 < 66 || y > field_146295_m - 40) continue;
                // Hover uses only the visible part of a partly clipped row, so clicks just outside
                // the list never hit it.
                boolean hover = mx >= 0 && mx < side && my >= Math.max(66, y) && my < Math.min(y + 18, field_146295_m - 40);
                // The current page row is highlighted, but not its heading rows or category
                // headers.
                if (!nav.category() && (hover || nav.page() == pageIndex && nav.block() < 0)) Gui.func_73734_a(4, y, side - 4, y + 17, hover ? 0xFF374955 : 0xFF273C46);
                field_146289_q.func_78276_b(field_146289_q.func_78269_a(nav.title(), side - 16), 8, y + 4, nav.category() ? 0xFF96BAB8 : 0xFFD3DFE6);
            }
        }
        try (var ignored = GlStateGuard.capture()) {
            // Blocks are drawn at 44 + offset - scroll and clipped to the band from 40 to height -
            // 44; blocks wholly outside it are skipped.
            scissor(contentX, 40, contentWidth, field_146295_m - 84);
            for (Placed placed : layout) {
                int y = 44 + placed.y() - scroll;
                if (y + placed.height() < 40 || y > field_146295_m - 44) continue;
                renderBlock(placed, contentX, y, mx, my, partial);
            }
        }
        Set<Tutorial.Snapshot> visible = new HashSet<>();
        // A snapshot stays cached while its block is within 4 px above the view; all other widgets
        // are dropped.
        for (Placed p : layout) if (p.block().snapshot() != null && p.y() + p.height() >= scroll - 4 && p.y() <= scroll + viewHeight()) visible.add(p.block().snapshot());
        widgets.keySet().retainAll(visible);
        Set<Tutorial.Block> visibleVideos = new HashSet<>();
        for (Placed p : layout) if (p.block().kind() == Tutorial.Kind.VIDEO && p.y() + p.height() >= scroll && p.y() <= scroll + viewHeight()) visibleVideos.add(p.block());
        // Players whose block has scrolled out of view are paused but stay open.
        for (var entry : videos.entrySet()) if (!visibleVideos.contains(entry.getKey()) && entry.getValue().playing()) entry.getValue().toggle();
        // Keep at most two players open, closing the oldest ones that are out of view.
        if (videos.size() > 2) { Iterator<Map.Entry<Tutorial.Block, MediaVideo>> iterator = videos.entrySet().iterator(); while (iterator.hasNext() && videos.size() > 2) { var entry = iterator.next(); if (!visibleVideos.contains(entry.getKey())) { entry.getValue().close(); iterator.remove(); } } }
        if (documentHeight > viewHeight()) {
            // The thumb is proportional to the visible share, at least 18 px: view 300 and
            // document 900 give a 100 px thumb at y 44 + 200 * 300 / 600 = 144 when scroll is 300.
            int track = viewHeight(); int thumb = Math.max(18, track * track / documentHeight); int y = 44 + (track - thumb) * scroll / Math.max(1, documentHeight - track);
            Gui.func_73734_a(field_146294_l - 9, 44, field_146294_l - 5, field_146295_m - 44, 0xFF26323C); Gui.func_73734_a(field_146294_l - 9, y, field_146294_l - 5, y + thumb, 0xFF8FBDB9);
        }
        // The status line shows the last error in a warning colour, otherwise the controls hint,
        // cut to the space after the column.
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(error.isEmpty() ? I18n.func_135052_a("ponder.guide.controls") : error, Math.max(20, field_146294_l - side - 82)), side + 12, field_146295_m - 22, error.isEmpty() ? 0xFF9DABB8 : 0xFFF0A69E);
    }

    private void renderBlock(Placed placed, int x, int y, int mx, int my, float partial) {
        // Hover is limited to the visible band of the content pane, so a block clipped at the edge
        // cannot be hovered outside it.
        Tutorial.Block b = placed.block(); boolean hover = mx >= x && mx < x + contentWidth && my >= Math.max(40, y) && my < Math.min(y + placed.height(), field_146295_m - 44);
        switch (b.kind()) {
            case SCENE -> {
                Gui.func_73734_a(x, y, x + contentWidth, y + placed.height(), 0xFF1C2932);
                try {
                    SceneWidget w = widgets.get(b.snapshot());
                    // The widget is compiled on first draw, preferring a scene defined by the
                    // page, and cached until the block leaves view or the layout is rebuilt.
                    if (w == null) { var snapshot = b.snapshot(); var own = currentTutorial().scenes().stream().filter(d -> d.getSceneId().equals(snapshot.scene())).findFirst().orElse(null); w = new SceneWidget(own == null ? Tutorials.compile(snapshot, component) : Tutorials.compile(own), snapshot); widgets.put(snapshot, w); }
                    ItemStack item = w.render(x, y, contentWidth, placed.height(), field_146294_l, field_146295_m, 40, field_146295_m - 44, mx, my, partial);
                    // The widget returns the item under the cursor, which becomes the tooltip
                    // while the block is hovered.
                    if (hover) { hoveredWidget = w; hoveredItem = item; }
                } catch (RuntimeException failure) { field_146289_q.func_78279_b(I18n.func_135052_a("ponder.guide.scene_error", failure.getMessage()), x + 8, y + 8, contentWidth - 16, 0xFFE49C93); }
                PonderButton.drawIcon(PonderButton.Icon.REPLAY, x + contentWidth - 12, y + 12, 13, 0xFF8AA6B4);
            }
            // Ids are split on spaces and commas and drawn in 24 px steps; unknown ids draw an
            // empty slot, and a hovered item also sets an item link.
            case ITEMS -> { int n = 0; for (String id : b.text().split("[ ,]+")) { ItemStack item = stack(id); int ix = x + 6 + n++ * 24; drawItem(item, ix, y + 4, mx, my); if (!item.func_190926_b() && mx >= ix && mx < ix + 16 && my >= y && my < y + 24) { hoveredItem = item; link = "item:" + id; } }
                // With a single id the item's display name is written beside its slot.
                if (b.text().indexOf(' ') < 0) { ItemStack item = stack(b.text()); if (!item.func_190926_b()) field_146289_q.func_78276_b(item.func_82833_r(), x + 30, y + 9, 0xFFB8D8DF); } }
            case RECIPE -> renderRecipe(b, x, y, mx, my);
            // The image is centred in the content width; a non-empty status from the image cache
            // is written over the block, followed by the caption if any.
            case IMAGE -> { int mediaWidth = mediaWidth(b); String status = images.draw(b.target(), x + (contentWidth - mediaWidth) / 2, y, mediaWidth, placed.height());
                if (!status.isEmpty()) field_146289_q.func_78279_b(status + (b.text().isBlank() ? "" : " · " + b.text()), x + 6, y + 6, contentWidth - 12, 0xFFB7C9D5); }
            // One player per block is created on first draw and kept in videos; the frame is
            // centred horizontally and leaves 26 px below for controls.
            case VIDEO -> { int mediaWidth = mediaWidth(b); x += (contentWidth - mediaWidth) / 2; Gui.func_73734_a(x, y, x + mediaWidth, y + placed.height(), 0xFF1C2932); MediaVideo video = videos.computeIfAbsent(b, key -> new MediaVideo(key.target())); int frameHeight = placed.height() - 26, texture = video.texture(); if (texture > 0) {
                    // The frame keeps the video aspect inside the box, with unknown sizes treated
                    // as 16:9: a 1920x1080 video in 298x168 scales by about 0.155 to 298x167.
                    int videoWidth = video.width(), videoHeight = video.height(); if (videoWidth <= 0 || videoHeight <= 0) { videoWidth = 16; videoHeight = 9; } float scale = Math.min((float) mediaWidth / videoWidth, (float) frameHeight / videoHeight); int iw = Math.max(1, (int) (videoWidth * scale)), ih = Math.max(1, (int) (videoHeight * scale));
                    GlStateManager.func_179144_i(texture); GlStateManager.func_179131_c(1, 1, 1, 1); Gui.func_146110_a(x + (mediaWidth - iw) / 2, y + (frameHeight - ih) / 2, 0, 0, iw, ih, iw, ih);
                } else if (b.media() != null && !b.media().poster().isBlank()) images.draw(b.media().poster(), x, y, mediaWidth, frameHeight); if (texture <= 0) field_146289_q.func_78279_b(video.status(), x + 6, y + 8, mediaWidth - 12, 0xFFD5DFE5);
                // The play or pause icon sits 13 px and replay 34 px into the bar; the click
                // handler uses matching bounds.
                int cy = y + frameHeight; Gui.func_73734_a(x, cy, x + mediaWidth, y + placed.height(), 0xFF293C49); PonderButton.drawIcon(video.playing() ? PonderButton.Icon.PAUSE : PonderButton.Icon.PLAY, x + 13, cy + 12, 16, 0xFFB5E8DA); PonderButton.drawIcon(PonderButton.Icon.REPLAY, x + 34, cy + 12, 16, 0xFFB5E8DA);
                String label = texture > 0 && !b.text().isBlank() ? b.text() : video.status(); field_146289_q.func_78276_b(field_146289_q.func_78269_a(label, Math.max(10, mediaWidth - 52)), x + 47, cy + 4, 0xFFC3D6DD);
                // The progress strip runs from x + 47 for mediaWidth - 52 px, filled by position
                // over duration and capped at full.
                if (video.seekable() && video.duration() > 0) { Gui.func_73734_a(x + 47, cy + 17, x + mediaWidth - 5, cy + 21, 0xFF455D6B); int fill = (int) ((mediaWidth - 52) * Math.min(1, (double) video.position() / video.duration())); Gui.func_73734_a(x + 47, cy + 17, x + 47 + fill, cy + 21, 0xFF9FD6D2); }
                // Hovering also requires the mouse inside the centred media width, not just the
                // block row.
                if (hover && mx >= x && mx < x + mediaWidth) { hoveredVideo = video; hoveredVideoBlock = placed; hoveredVideoX = x; hoveredVideoY = y; hoveredVideoWidth = mediaWidth; } }
            // Quest links draw a 24 px bar and expose their target as the link while hovered.
            case QUEST_LINK -> { Gui.func_73734_a(x, y, x + contentWidth, y + 24, hover ? 0xFF375564 : 0xFF273D49); PonderButton.drawIcon(PonderButton.Icon.RIGHT, x + 12, y + 12, 14, 0xFFA9DDD4); field_146289_q.func_78276_b(field_146289_q.func_78269_a(b.text(), contentWidth - 32), x + 26, y + 8, 0xFFA9DDD4); if (hover) link = b.target(); }
            case RULE -> Gui.func_73734_a(x, y + 3, x + contentWidth, y + 4, 0xFF3C4C57);
            // Table rows use the same wrapping as tableHeight, alternate background shades, and
            // draw a separator at the left of each cell.
            case TABLE -> { int rowY = y; int index = 0; for (String row : placed.lines()) { String[] cells = row.split("\t", -1); int cw = contentWidth / cells.length; int max = 1; List<List<String>> wrapped = new ArrayList<>(); for (String c : cells) { var w = field_146289_q.func_78271_c(c, Math.max(16, cw - 8)); wrapped.add(w); max = Math.max(max, w.size()); } int rh = max * 11 + 8; Gui.func_73734_a(x, rowY, x + contentWidth, rowY + rh, index++ % 2 == 0 ? 0xFF27343E : 0xFF1E2931); for (int c = 0; c < cells.length; c++) { int ly = rowY + 4; for (String line : wrapped.get(c)) { field_146289_q.func_78276_b(line, x + c * cw + 4, ly, 0xFFD5DFE5); ly += 11; } Gui.func_73734_a(x + c * cw, rowY, x + c * cw + 1, rowY + rh, 0xFF3C4C57); } rowY += rh; } }
            // Code blocks get a background, 5 px top and 6 px left padding; a hovered text block
            // with a target sets it as the link.
            default -> { if (b.kind() == Tutorial.Kind.CODE) Gui.func_73734_a(x, y, x + contentWidth, y + placed.height(), 0xFF202B34); int ly = y + (b.kind() == Tutorial.Kind.CODE ? 5 : 0); for (String line : placed.lines()) { field_146289_q.func_78276_b(line, x + (b.kind() == Tutorial.Kind.CODE ? 6 : 0), ly, b.kind() == Tutorial.Kind.HEADING ? 0xFFA9DDD4 : 0xFFD6DEE5); ly += b.kind() == Tutorial.Kind.HEADING ? 13 : 11; } if (hover && !b.target().isEmpty()) link = b.target(); }
        }
    }

    private void renderRecipe(Tutorial.Block block, int x, int y, int mx, int my) {
        // Text after the first colon of the target is parsed as the id; an output: prefix means
        // the id is an item and every crafting recipe producing it is collected, otherwise it
        // names one recipe.
        Gui.func_73734_a(x, y, x + contentWidth, y + 78, 0xFF202C35); boolean byOutput = block.target().startsWith("output:"); var id = new ResourceLocation(block.target().substring(block.target().indexOf(':') + 1)); List<IRecipe> recipes = new ArrayList<>();
        if (byOutput) { for (IRecipe recipe : CraftingManager.field_193380_a) if (!recipe.func_77571_b().func_190926_b() && id.equals(recipe.func_77571_b().func_77973_b().getRegistryName())) recipes.add(recipe); }
        else { IRecipe recipe = CraftingManager.field_193380_a.func_82594_a(id); if (recipe != null) recipes.add(recipe); }
        // If an output search finds no crafting recipe, the first smelting entry producing the
        // item is drawn as input, arrow and result.
        if (recipes.isEmpty()) { if (byOutput) for (Map.Entry<ItemStack, ItemStack> smelt : FurnaceRecipes.func_77602_a().func_77599_b().entrySet()) if (id.equals(smelt.getValue().func_77973_b().getRegistryName())) { drawItem(smelt.getKey(), x + 18, y + 25, mx, my); field_146289_q.func_78276_b("→", x + 50, y + 30, 0xFFA9DDD4); drawItem(smelt.getValue(), x + 78, y + 25, mx, my); return; }
            // With nothing found the block text is shown, or the no-recipe message when the text
            // is blank.
            field_146289_q.func_78279_b(block.text().isBlank() ? I18n.func_135052_a("ponder.guide.no_recipe") : block.text(), x + 8, y + 12, contentWidth - 16, 0xFFAAB9C4); return; }
        // Several matches rotate every 4 seconds; shaped recipes give their grid width, others use
        // 3, held in 1 to 3.
        IRecipe recipe = recipes.get((int) (System.currentTimeMillis() / 4000 % recipes.size())); int columns = recipe instanceof ShapedRecipes shaped ? shaped.getRecipeWidth() : recipe instanceof ShapedOreRecipe ore ? ore.getWidth() : 3; columns = Math.max(1, Math.min(3, columns)); int i = 0;
        // At most nine ingredients are placed row by row in 19 px cells, each cycling its
        // alternatives every 1.2 seconds; with 2 columns the fourth ingredient lands in column 1,
        // row 1.
        for (Ingredient ingredient : recipe.func_192400_c()) { if (i >= 9) break; ItemStack[] matches = ingredient.func_193365_a(); ItemStack item = matches.length == 0 ? ItemStack.field_190927_a : matches[(int) (System.currentTimeMillis() / 1200 % matches.length)]; drawItem(item, x + 12 + (i % columns) * 19, y + 10 + (i / columns) * 19, mx, my); i++; }
        // The output name is written only when the pane is wider than 180 px.
        field_146289_q.func_78276_b("→", x + 77, y + 34, 0xFFA9DDD4); drawItem(recipe.func_77571_b(), x + 99, y + 30, mx, my); if (contentWidth > 180) field_146289_q.func_78279_b(recipe.func_77571_b().func_82833_r(), x + 126, y + 24, contentWidth - 136, 0xFFD6E2E5);
    }

    /**
     * The slot frame is drawn even for an empty stack, so missing items still show an empty slot.
     */
    private void drawItem(ItemStack item, int x, int y, int mx, int my) { Gui.func_73734_a(x - 1, y - 1, x + 17, y + 17, 0xFF364651); if (item.func_190926_b()) return; try (var ignored = GlStateGuard.capture()) { RenderHelper.func_74520_c(); field_146297_k.func_175599_af().func_180450_b(item, x, y); field_146297_k.func_175599_af().func_180453_a(field_146289_q, item, x, y, null); }
        // Hover is limited to the visible content band; it sets the tooltip and an item link built
        // from the registry name.
        if (mx >= x && mx < x + 16 && my >= Math.max(40, y) && my < Math.min(y + 16, field_146295_m - 44)) { hoveredItem = item; link = "item:" + item.func_77973_b().getRegistryName(); } }
    /**
     * An id with no registered item yields the empty stack.
     */
    private static ItemStack stack(String id) { Item item = Item.field_150901_e.func_82594_a(new ResourceLocation(id)); return item == null ? ItemStack.field_190927_a : new ItemStack(item); }

    /**
     * Item tooltips are drawn first, then the tooltip of any hovered button that has one.
     */
    @Override protected void renderWindowForeground(int mx, int my, float partial) { if (!hoveredItem.func_190926_b()) func_146285_a(hoveredItem, mx, my); for (GuiButton b : field_146292_n) if (b instanceof PonderButton p && p.isHoveredButton() && p.getTooltipKey()!=null) func_146279_a(I18n.func_135052_a(p.getTooltipKey()), mx, my); }
    /**
     * GUI coordinates are scaled to framebuffer pixels, and y is flipped because the OpenGL
     * scissor origin is the bottom-left corner.
     */
    private void scissor(int x, int y, int w, int h) { GL11.glEnable(GL11.GL_SCISSOR_TEST); GL11.glScissor(x * field_146297_k.field_71443_c / field_146294_l, field_146297_k.field_71440_d - ((y + h) * field_146297_k.field_71440_d / field_146295_m), w * field_146297_k.field_71443_c / field_146294_l, h * field_146297_k.field_71440_d / field_146295_m); }
    /**
     * Height of the content band from y 44 to height - 44, never below 1 so divisions stay valid.
     */
    private int viewHeight() { return Math.max(1, field_146295_m - 88); }
    private void clampScroll() { scroll = Math.max(0, Math.min(scroll, Math.max(0, documentHeight - viewHeight()))); }
    @Override public void func_146274_d() throws IOException { super.func_146274_d(); int wheel = Mouse.getEventDWheel(); if (wheel == 0) return; int mx = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        // The wheel over the column scrolls the list 36 px per notch; over a hovered scene with
        // the modifier key held it zooms by 10% per notch, held in 0.25 to 4; otherwise content
        // scrolls 30 px.
        if (mx < side) { navScroll -= Integer.signum(wheel) * 36; rebuildNavigation(); } else if (hoveredWidget != null && func_146272_n()) hoveredWidget.zoom = Math.max(.25f, Math.min(4, hoveredWidget.zoom * (wheel > 0 ? 1.1f : .9f))); else { scroll -= Integer.signum(wheel) * 30; clampScroll(); } }

    /**
     * The search field sees every click first so it can take or drop focus.
     */
    @Override protected void func_73864_a(int mx, int my, int button) throws IOException { search.func_146192_a(mx, my, button);
        // The row is (my - 68 + navScroll) / 18, the inverse of the drawing formula; category rows
        // do nothing, a new page resets scroll and reruns setup, and heading rows then scroll to
        // their block offset.
        if (button == 0 && my >= 66 && my < field_146295_m - 40 && mx < side) { int i = (my - 68 + navScroll) / 18; if (i >= 0 && i < navigation.size()) { Nav nav = navigation.get(i); if (nav.category()) return; if (pageIndex != nav.page()) { pageIndex = nav.page(); scroll = 0; rebuild(); func_73866_w_(); } if (nav.block() >= 0) { scroll = layout.get(nav.block()).y(); clampScroll(); } return; } }
        // Right click or the replay icon (23 to 43 px from the left, in the control bar) restarts the video. A click
        // in the lower strip of the control bar seeks; any other click toggles playback. For
        // example, with a width of 252 a click 100 px past the bar's start seeks to half the
        // duration.
        if (hoveredVideo != null && (button == 0 || button == 1)) { int cy = hoveredVideoY + hoveredVideoBlock.height() - 26; if (button == 1 || my >= cy && mx < hoveredVideoX + 43 && mx >= hoveredVideoX + 23) hoveredVideo.replay(); else if (my >= cy + 15 && mx >= hoveredVideoX + 47 && hoveredVideo.seekable()) hoveredVideo.seek((long) (Math.max(0, Math.min(1, (double) (mx - hoveredVideoX - 47) / Math.max(1, hoveredVideoWidth - 52))) * hoveredVideo.duration())); else hoveredVideo.toggle(); return; }
        // The 12 px strip at the right edge starts a scrollbar drag and jumps to the clicked
        // point.
        if (button == 0 && mx >= field_146294_l - 12 && my >= 44 && my < field_146295_m - 44) { scrollDragging = true; scrollToMouse(my); return; }
        // Pressing on an interactive scene starts a rotation drag instead of following links.
        if (button == 0 && hoveredWidget != null && hoveredWidget.interactive) { dragWidget = hoveredWidget; lastX = mx; lastY = my; dragDistance = 0; return; }
        // Links are only followed inside the content band; other clicks go to the buttons.
        if (button == 0 && !link.isEmpty() && my >= 40 && my < field_146295_m - 44) { follow(link); return; } super.func_73864_a(mx, my, button); }

    /**
     * A scrollbar drag follows the mouse; a scene drag turns yaw by 0.7 and pitch by 0.5 degrees
     * per pixel, pitch held in -80 to 80.
     */
    @Override protected void func_146273_a(int mx, int my, int button, long elapsed) { if (scrollDragging) { scrollToMouse(my); return; }
        if (dragWidget != null) { int dx = mx - lastX, dy = my - lastY; dragDistance += Math.abs(dx) + Math.abs(dy); dragWidget.yaw += dx * .7f; dragWidget.pitch = Math.max(-80, Math.min(80, dragWidget.pitch + dy * .5f)); lastX = mx; lastY = my; } }
    /**
     * Centres the view on the clicked fraction: view 300, document 900 and a click at y 194 give
     * 150 / 300 * 900 - 150 = 300.
     */
    private void scrollToMouse(int my) { scroll = (int) ((float) (my - 44) / viewHeight() * documentHeight - viewHeight() / 2f); clampScroll(); }
    /**
     * Any release ends both scene and scrollbar drags.
     */
    @Override protected void func_146286_b(int mx, int my, int button) { dragWidget = null; scrollDragging = false; super.func_146286_b(mx, my, button); }

    /**
     * Tried in order: quest links, web links, in-page anchors, item guides, then page paths; any
     * failure becomes the link-missing message.
     */
    private void follow(String target) {
        try {
            if (target.startsWith("quest:") || target.startsWith("ftbquests:")) { if (!FTBQuestBridge.available()) error = I18n.func_135052_a("ponder.guide.quest_missing"); else if (!FTBQuestBridge.openQuest(target.substring(target.indexOf(':') + 1))) error = I18n.func_135052_a("ponder.guide.quest_unavailable"); return; }
            // Web links are passed to the screen's text-component click handling as an open-URL
            // event.
            if (target.startsWith("https://") || target.startsWith("http://")) { var text = new TextComponentString(target); text.func_150256_b().func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL, target)); func_175276_a(text); return; }
            // An anchor matches the first heading whose slug equals it; an anchor with no match
            // does nothing.
            if (target.startsWith("#")) { String anchor = target.substring(1); for (Placed p : layout) if (p.block().kind() == Tutorial.Kind.HEADING && slug(p.block().text()).equals(anchor)) { scroll = p.y(); clampScroll(); return; } return; }
            if (target.startsWith("item:")) { var id = new ResourceLocation(target.substring(5)); if (Tutorials.exists(id)) ScreenOpener.open(Tutorials.open(id)); return; }
            // A trailing .md and any fragment are removed; a name without a namespace is resolved
            // in the current page's folder, so gears.md#x from ponder:guide/basics/intro becomes
            // ponder:guide/basics/gears.
            String page = target.replaceAll("\\.md(?:#.*)?$", ""); if (!page.contains(":")) { String path = currentTutorial().id().func_110623_a(); int slash = path.lastIndexOf('/'); page = currentTutorial().id().func_110624_b() + ":" + (slash < 0 ? "" : path.substring(0, slash + 1)) + page; }
            // A page in this screen's set is switched to in place.
            var id = new ResourceLocation(page); for (int i = 0; i < pages.size(); i++) if (pages.get(i).id().equals(id)) { pageIndex = i; scroll = 0; func_73866_w_(); return; }
            // Otherwise the indexed tutorial opens alone in a new guide screen that returns here.
            var linkedTutorial = PonderIndex.getTutorials().get(id); if (linkedTutorial != null) ScreenOpener.open(new GuideScreen(component, id, List.of(linkedTutorial), false).returningTo(this)); else error = I18n.func_135052_a("ponder.guide.link_missing", target);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException failure) { error = I18n.func_135052_a("ponder.guide.link_missing", target); }
    }
    /**
     * Lower-cases, turns spaces into hyphens and drops all but letters, digits, underscores and
     * hyphens: Gear Ratios! becomes gear-ratios.
     */
    private static String slug(String text) { return text.toLowerCase(Locale.ROOT).replace(' ', '-').replaceAll("[^\\p{L}\\p{N}_-]", ""); }
    /**
     * Scenes of the page itself that belong to this component are preferred; otherwise the named
     * animation is opened, both linked back to this guide.
     */
    private void openAnimation() { Tutorial tutorial = currentTutorial(); if (!tutorial.scenes().isEmpty()) { var scenes = tutorial.scenes().stream().filter(d -> d.getComponent().equals(component)).map(Tutorials::compile).toList(); if (!scenes.isEmpty()) { field_146297_k.func_147108_a(new PonderUI(scenes).withGuide(() -> this).returningTo(back)); return; } }
        if (tutorial.animation() != null) { GuiScreen screen = Tutorials.open(component, tutorial.animation(), false); if (screen instanceof PonderUI ui) ui.withGuide(() -> this).returningTo(back); field_146297_k.func_147108_a(screen); } }

    /**
     * Escape returns to the stored screen only when one is set; otherwise it falls through to the
     * default handling.
     */
    @Override protected void func_73869_a(char c, int key) throws IOException { if (key == Keyboard.KEY_ESCAPE && back != null) { field_146297_k.func_147108_a(back); return; }
        if (key == Keyboard.KEY_F7) { MarkdownEditor.open(currentTutorial(), this); return; }
        // Keys taken by the search field refilter the navigation list.
        if (search.func_146201_a(c, key)) { rebuildNavigation(); return; }
        // Page Down and Page Up move by the view height minus 20 px so some lines stay in sight.
        if (key == Keyboard.KEY_NEXT) { scroll += viewHeight() - 20; clampScroll(); return; }
        if (key == Keyboard.KEY_PRIOR) { scroll -= viewHeight() - 20; clampScroll(); return; }
        if (key == Keyboard.KEY_HOME) { scroll = 0; return; }
        // End uses the document height and lets clampScroll reduce it to the last valid offset.
        if (key == Keyboard.KEY_END) { scroll = documentHeight; clampScroll(); return; }
        if (key == Keyboard.KEY_TAB && currentTutorial().animation() != null) { openAnimation(); return; } super.func_73869_a(c, key); }

    /**
     * Releases cached images and closes every player; clearing the map makes a reopened screen
     * create new players.
     */
    @Override public void func_146281_b() { images.close(); videos.values().forEach(MediaVideo::close); videos.clear(); }
    /**
     * Screens count as equivalent only for the same component and when neither is a preview.
     */
    @Override public boolean isEquivalentTo(NavigatableSimiScreen other) { return other instanceof GuideScreen guide && component.equals(guide.component) && !preview && !guide.preview; }
    @Override protected String getBreadcrumbTitle() { return currentTutorial().title(); }
}
