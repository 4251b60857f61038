/*
 * Provides an in-game editor for a tutorial's Markdown source, with a live preview panel beside
 * the text. One editor per tutorial id is kept in a static map, so reopening a tutorial resumes
 * the same document and scroll state. Every edit goes through MarkdownDocument and then changed(),
 * which starts a tick countdown. The tick handler recompiles with MarkdownTutorialCompiler once
 * that countdown runs out. A successful compile replaces the SceneWidget preview, which the side
 * panel plays and seeks. Rendering and mouse hit-testing share one layout: 12-pixel rows, text
 * starting at x 42, and a pixel offset for horizontal scrolling.
 */
package net.createmod.ponder.client.guide;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.render.GlStateGuard;
import net.createmod.ponder.api.editor.MarkdownDocument;
import net.createmod.ponder.api.guide.Tutorial;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.ui.AbstractPonderScreen;
import net.createmod.ponder.foundation.ui.PonderButton;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.createmod.ponder.guide.GuideSources;
import net.createmod.ponder.guide.MarkdownMedia;
import net.createmod.ponder.guide.MarkdownTutorialCompiler;
import net.createmod.ponder.script.ScriptSceneDefinition;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ChatAllowedCharacters;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class MarkdownEditor extends AbstractPonderScreen {
    /**
     * Keyed by tutorial id, and entries are never removed here. A later open for the same id
     * reuses the stored editor and only replaces its parent.
     */
    private static final Map<ResourceLocation, MarkdownEditor> SESSIONS = new HashMap<>();

    private final ResourceLocation resource;
    private final MarkdownDocument document;
    private final ResourceLocation component;
    private GuiScreen parent;
    private Tutorial compiled;
    private SceneWidget preview;
    /**
     * revision is the document revision of the last compile attempt. debounce counts down ticks
     * until a recompile. topLine is the first visible line index and horizontal is the scroll
     * offset in pixels. ticks drives the cursor blink, and previewTick is the preview's current
     * position.
     */
    private int revision = -1, debounce, topLine, horizontal, editorWidth, ticks, previewTick;
    private int contentTop = 40;
    private String status = "";
    private boolean selectionDrag, playing, compilationValid;

    private MarkdownEditor(Tutorial t) {
        resource = t.id();
        document = new MarkdownDocument(t.markdown());
        // Uses the first listed component, or the tutorial id when the list is empty. It is passed
        // to snapshot compilation and to the guide screens opened from here.
        component = t.components().isEmpty() ? t.id() : t.components().get(0);
    }

    public static void open(Tutorial t, GuiScreen parent) {
        // The constructor runs only the first time an id is opened, so the tutorial's markdown is
        // read then and ignored on later opens.
        var editor = SESSIONS.computeIfAbsent(t.id(), id -> new MarkdownEditor(t));
        editor.parent = parent;
        Minecraft.func_71410_x().func_147108_a(editor);
    }

    public MarkdownDocument document() { return document; }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        // On screens at least 480 wide, the editor takes three fifths, e.g. width 600 gives 360.
        // Narrower screens get width minus 8, which fails the preview-panel check in renderWindow,
        // so no preview is drawn.
        editorWidth = field_146294_l >= 480 ? field_146294_l * 3 / 5 : field_146294_l - 8;
        field_146292_n.clear();

        // Aims for about 76 pixels per button, clamped to 4 to 8 columns. Example: width 600 gives
        // 588/76 = 7 columns, each (600-16-24)/7 = 80 wide.
        int columns = Math.min(8, Math.max(4, (field_146294_l - 12) / 76));
        int w = (field_146294_l - 16 - 4 * (columns - 1)) / columns;
        button(w, columns, "ponder.guide.save", this::save);
        button(w, columns, "ponder.guide.preview", this::openPreview);
        button(w, columns, "ponder.guide.animation", this::openAnimation);
        button(w, columns, "ponder.guide.step", () -> insert("\n## " + I18n.func_135052_a("ponder.guide.new_step") + "\n\n"));
        button(w, columns, "ponder.guide.action", () -> insert("\n```ponder\n[\n  {\"op\":\"world.show_section\",\"selection\":{\"type\":\"from_to\",\"from\":[0,1,0],\"to\":[2,1,2]},\"direction\":\"down\"},\n  {\"op\":\"scene.idle\",\"ticks\":20}\n]\n```\n"));
        button(w, columns, "ponder.guide.insert_media.image", () -> field_146297_k.func_147108_a(new MarkdownMediaScreen(this, MarkdownMedia.Type.IMAGE)));
        button(w, columns, "ponder.guide.insert_media.video", () -> field_146297_k.func_147108_a(new MarkdownMediaScreen(this, MarkdownMedia.Type.VIDEO)));
        button(w, columns, "ponder.guide.back", () -> field_146297_k.func_147108_a(parent));

        // text area starts below the last row of buttons
        contentTop = 40 + ((field_146292_n.size() - 1) / columns) * 24;
        // On every init, including a resize, the cursor is scrolled into view and the text is
        // recompiled, so the preview is filled on first display.
        ensureCursor();
        compile();
    }

    private void button(int width, int columns, String key, Runnable action) {
        int i = field_146292_n.size();
        // Each button is placed by how many buttons already exist: index i goes to column i %
        // columns and row i / columns. Cells are width+4 apart horizontally and 24 apart
        // vertically, and button ids start at 1.
        func_189646_b(new PonderButton(i + 1, 8 + i % columns * (width + 4), 7 + i / columns * 24, width, 20, null)
                .withLabel(I18n.func_135052_a(key))
                .withTooltip(key)
                .withCallback(action));
    }

    void insertMedia(MarkdownMedia.Type type, String source, String title, String poster, int width, int height) {
        // The media block is built against this tutorial's resource and inserted as a block rather
        // than at the raw cursor position.
        String block = MarkdownMedia.create(resource, type, source, title, poster, width, height);
        document.insertBlock(block);
        changed();
    }

    private void insert(String text) {
        document.insert(text);
        changed();
    }

    /**
     * Edits never compile directly. Each one restarts a ten-tick countdown and scrolls the view to
     * the cursor.
     */
    private void changed() {
        debounce = 10;
        ensureCursor();
    }

    private void compile() {
        // The revision is recorded before compiling, so a failed compile is not retried every tick
        // until the text changes again.
        revision = document.revision();
        // Cleared first so that any exception leaves the result marked invalid. The previous
        // compiled tutorial and preview stay on screen, and only the status text changes.
        compilationValid = false;
        try {
            Tutorial tutorial = MarkdownTutorialCompiler.compile(resource, document.text(), resource + ".md");
            // Sessions and the save path are keyed by resource, so a compiled id that differs from
            // it is rejected.
            if (!tutorial.id().equals(resource)) throw new IllegalArgumentException("Keep id: " + resource + " when editing this tutorial");
            SceneWidget next = null;
            if (!tutorial.scenes().isEmpty()) {
                // A cast failure here is a RuntimeException, so it is caught below and shown as
                // the status.
                ScriptSceneDefinition scene = (ScriptSceneDefinition) tutorial.scenes().get(0);
                var snapshot = new Tutorial.Snapshot(scene.getSceneId(), 0, scene, -35.0F, 25.0F, 1.0F, true);
                next = new SceneWidget(Tutorials.compile(scene), snapshot);
            } else {
                // fall back to the first block that carries a snapshot
                for (var block : tutorial.blocks()) {
                    if (block.snapshot() != null) {
                        // Without scenes, the preview comes from the first block that has a
                        // snapshot. If none has one, next stays null and the preview panel is
                        // cleared.
                        next = new SceneWidget(Tutorials.compile(block.snapshot(), component), block.snapshot());
                        break;
                    }
                }
            }
            // All state is assigned only after every step above has succeeded. The preview is
            // reset to tick 0 and paused.
            compilationValid = true;
            compiled = tutorial;
            preview = next;
            previewTick = 0;
            playing = false;
            status = I18n.func_135052_a("ponder.guide.valid");
        } catch (RuntimeException e) {
            status = e.getMessage();
        }
    }

    private void save() {
        // Saves only text that compiles. If writing or reloading throws, saved() is skipped, so
        // the document stays dirty and the error becomes the status.
        compile();
        if (!compilationValid) return;
        try {
            GuideSources.save(resource, document.text());
            PonderIndex.reload();
            document.saved();
            status = I18n.func_135052_a("ponder.guide.saved", GuideSources.path(resource));
        } catch (RuntimeException | IOException e) {
            status = e.getMessage();
        }
    }

    private boolean valid() {
        // Recompiles even when nothing changed, so preview and animation always act on the current
        // text.
        compile();
        return compilationValid;
    }

    private void openPreview() {
        if (valid()) field_146297_k.func_147108_a(new GuideScreen(component, compiled.id(), List.of(compiled), true).returningTo(this));
    }

    private void openAnimation() {
        if (!valid()) return;
        // Prefers the first script scene, opened in PonderUI with a way back to a guide preview.
        // Otherwise it falls back to the tutorial's animation. If there is neither, nothing opens.
        if (!compiled.scenes().isEmpty())
            field_146297_k.func_147108_a(new PonderUI(List.of(Tutorials.compile((ScriptSceneDefinition) compiled.scenes().get(0))))
                    .withGuide(() -> new GuideScreen(component, compiled.id(), List.of(compiled), true).returningTo(this))
                    .returningTo(this));
        else if (compiled.animation() != null)
            field_146297_k.func_147108_a(Tutorials.open(component, compiled.animation(), false));
    }

    @Override
    public void func_73876_c() {
        ticks++;
        // recompile once edits have settled
        if (revision != document.revision() && debounce > 0 && --debounce == 0) compile();
        // While playing, the scene advances one step per client tick. previewTick mirrors the
        // scene's tick for the progress bar, and play stops when the scene finishes.
        if (playing && preview != null) {
            preview.scene.setPaused(false);
            preview.scene.tick();
            previewTick = preview.scene.getCurrentTick();
            if (preview.scene.isFinished()) playing = false;
        }
    }

    /**
     * Counts 12-pixel rows between the content top and 60 pixels above the bottom, with a minimum
     * of 1. Example: height 300 and contentTop 64 give (300-64-60)/12 = 14 rows.
     */
    private int visibleLines() { return Math.max(1, (field_146295_m - contentTop - 60) / 12); }

    private void ensureCursor() {
        int line = document.line();
        if (line < topLine) topLine = line;
        // Keeps the cursor line within the rows from topLine to topLine + visibleLines() - 1.
        if (line >= topLine + visibleLines()) topLine = line - visibleLines() + 1;

        String beforeCursor = document.text().substring(document.lineStart(document.cursor()), document.cursor());
        int x = field_146289_q.func_78256_a(beforeCursor);
        // x is the pixel width of the text before the cursor on its line. Scrolling only grows
        // enough to keep the cursor 70 pixels inside the editor's right edge. Example: editorWidth
        // 360 and x 400 give at least 110. The next line scrolls back left when the cursor is
        // hidden on the left.
        horizontal = Math.max(0, Math.max(horizontal, x - editorWidth + 70));
        if (x < horizontal) horizontal = x;
    }

    @Override
    protected void renderWindow(int mouseX, int mouseY, float partialTicks) {
        // This background rectangle matches the click region tested in the mouse handler.
        Gui.func_73734_a(8, contentTop - 1, editorWidth, field_146295_m - 49, -15195862);
        // The -1 limit keeps trailing empty strings, so text ending in a newline gets a final
        // empty row where the cursor can be drawn. start tracks each line's document offset,
        // adding 1 per newline.
        String[] lines = document.text().split("\n", -1);
        int start = 0;
        try (GlStateGuard ignored = GlStateGuard.capture()) {
            scissor(8, contentTop, editorWidth - 8, Math.max(0, field_146295_m - contentTop - 50));
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                int y = contentTop + 3 + (i - topLine) * 12;
                // Hidden rows still advance start. One extra row past the visible count is drawn
                // so a partly visible row shows.
                if (i < topLine || i >= topLine + visibleLines() + 1) {
                    start += line.length() + 1;
                    continue;
                }
                field_146289_q.func_78276_b(Integer.toString(i + 1), 11, y, -10060403);
                // Intersects the selection with this line's range. Example: a line starting at 10
                // with length 5 and a selection from 12 to 20 highlights characters 2 to 5.
                int selectionStart = Math.max(start, Math.min(document.cursor(), document.anchor()));
                int selectionEnd = Math.min(start + line.length(), Math.max(document.cursor(), document.anchor()));
                if (selectionStart < selectionEnd) {
                    int selectionStartX = 42 + field_146289_q.func_78256_a(line.substring(0, selectionStart - start)) - horizontal;
                    int selectionEndX = 42 + field_146289_q.func_78256_a(line.substring(0, selectionEnd - start)) - horizontal;
                    Gui.func_73734_a(selectionStartX, y - 1, selectionEndX, y + 10, -13214608);
                }
                // Lines starting with # and lines starting with ``` each get their own color.
                field_146289_q.func_78276_b(line, 42 - horizontal, y, line.startsWith("#") ? -5644844 : line.startsWith("```") ? -1914229 : -2694936);
                // A cursor at start + length, just before the newline, belongs to this line. The
                // cursor blinks every 10 ticks.
                if (document.cursor() >= start && document.cursor() <= start + line.length() && ticks / 10 % 2 == 0) {
                    int cursorX = 42 + field_146289_q.func_78256_a(line.substring(0, document.cursor() - start)) - horizontal;
                    Gui.func_73734_a(cursorX, y - 1, cursorX + 1, y + 10, -1836302);
                }
                start += line.length() + 1;
            }
        }
        if (editorWidth < field_146294_l - 16) {
            int previewX = editorWidth + 10;
            int previewW = field_146294_l - previewX - 8;
            field_146289_q.func_78276_b(I18n.func_135052_a("ponder.guide.preview") + (document.dirty() ? " *" : ""), previewX, contentTop + 2, -5644844);
            if (compiled != null)
                field_146289_q.func_78279_b(compiled.title(), previewX, contentTop + 18, previewW, -2694936);
            if (preview != null) {
                int sceneY = contentTop + 42;
                // Clamped to between 36 and 150 pixels. The mouse handler repeats this formula, so
                // both must stay in step.
                int sceneH = Math.min(150, Math.max(36, field_146295_m - sceneY - 86));
                Gui.func_73734_a(previewX, sceneY, previewX + previewW, sceneY + sceneH, -14931662);
                preview.render(
                        previewX,
                        sceneY,
                        previewW,
                        sceneH,
                        field_146294_l,
                        field_146295_m,
                        sceneY,
                        sceneY + sceneH,
                        mouseX,
                        mouseY,
                        partialTicks);
                // Forced to at least 1 so the progress-bar division below can never divide by
                // zero.
                int total = Math.max(1, preview.scene.getTotalTicks());

                int controlsY = sceneY + 6 + sceneH;

                Gui.func_73734_a(previewX, controlsY, previewX + previewW, controlsY + 6, -12955812);
                // The fill is proportional to progress. Example: previewW 200 at tick 50 of 200
                // fills 50 pixels.
                Gui.func_73734_a(previewX, controlsY, previewX + previewW * previewTick / total, controlsY + 6, -6301998);

                PonderButton.drawIcon(playing ? PonderButton.Icon.PAUSE : PonderButton.Icon.PLAY, previewX + 8, controlsY + 19, 14, -3482660);

                field_146289_q.func_78276_b(previewTick + " / " + total, previewX + 22, controlsY + 14, -3482660);
            }
        }
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(status, Math.max(10, field_146294_l - 20)), 10, field_146295_m - 38, -4863791);
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(I18n.func_135052_a("ponder.guide.editor_keys") + (document.dirty() ? " *" : ""), field_146294_l - 20), 10, field_146295_m - 21, -7361607);
    }

    // converts GUI coordinates to framebuffer pixels for glScissor
    private void scissor(int x, int y, int w, int h) {
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // OpenGL's scissor y axis starts at the framebuffer bottom, so the bottom edge y + h is
        // flipped. Example: GUI height 240, display height 480, y 64 and h 126 give 480 - 190*2 =
        // 100.
        GL11.glScissor(x * field_146297_k.field_71443_c / field_146294_l,
                field_146297_k.field_71440_d - (y + h) * field_146297_k.field_71440_d / field_146295_m,
                w * field_146297_k.field_71443_c / field_146294_l, h * field_146297_k.field_71440_d / field_146295_m);
    }

    private int position(int mouseX, int mouseY) {
        String[] lines = document.text().split("\n", -1);
        // The row comes from the 12-pixel grid and is clamped to existing lines. Example: mouseY
        // at contentTop + 28 with topLine 0 gives row 2.
        int row = Math.max(0, Math.min(lines.length - 1, topLine + (mouseY - contentTop - 3) / 12));
        int offset = 0;
        for (int i = 0; i < row; i++) offset += lines[i].length() + 1;
        int target = mouseX - 42 + horizontal;
        String line = lines[row];

        int column = 0;
        while (column < line.length() && field_146289_q.func_78256_a(line.substring(0, column + 1)) <= target) column++;
        return offset + column;
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
        if (button == 0 && mouseX >= 8 && mouseX < editorWidth && mouseY >= contentTop && mouseY < field_146295_m - 49) {
            // Holding shift extends the selection from the anchor, and the press starts a drag
            // selection.
            document.select(position(mouseX, mouseY), func_146272_n());
            selectionDrag = true;

            return;
        }
        if (button == 0 && preview != null && mouseX > editorWidth
                && mouseY >= contentTop + 42 && mouseY < field_146295_m - 49) {
            int sceneY = contentTop + 42;
            int sceneH = Math.min(150, Math.max(36, field_146295_m - sceneY - 86));
            int controlsY = sceneY + 6 + sceneH;

            if (mouseY >= controlsY && mouseY <= controlsY + 8) {
                int x = editorWidth + 10;
                int w = field_146294_l - x - 8;
                // Clicks in the bar band seek in proportion to x, clamped between 0 and the total.
                // Example: w 200, a click 50 pixels in, and 400 total ticks give tick 100. Other
                // clicks in the preview area toggle play.
                previewTick = (int) Math.max(0.0F, Math.min(preview.scene.getTotalTicks(), (float) (mouseX - x) / w * preview.scene.getTotalTicks()));
                preview.scene.seekToTime(previewTick);
                playing = false;
            } else playing = !playing;

            return;
        }
        super.func_73864_a(mouseX, mouseY, button);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int button, long elapsed) {
        if (selectionDrag) {
            // While the button is held after a press in the text, the selection follows the mouse.
            document.select(position(mouseX, mouseY), true);
            ensureCursor();
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int button) {
        selectionDrag = false;
        super.func_146286_b(mouseX, mouseY, button);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // Each wheel notch scrolls three lines, clamped between 0 and line count minus visible
            // rows.
            topLine = Math.max(0, Math.min(Math.max(0, document.text().split("\n", -1).length - visibleLines()),
                    topLine - Integer.signum(wheel) * 3));
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        boolean control = func_146271_m(), shift = func_146272_n();
        // Control shortcuts are handled first. Control keys not matched here fall through, so
        // Ctrl+Home and Ctrl+End reach the switch and jump to the document's start or end.
        if (control) {
            if (keyCode == Keyboard.KEY_S) {
                save();
                return;
            }
            if (keyCode == Keyboard.KEY_Z) {
                if (shift) document.redo(); else document.undo();
                changed();
                return;
            }
            if (keyCode == Keyboard.KEY_Y) {
                document.redo();
                changed();
                return;
            }
            if (keyCode == Keyboard.KEY_A) {
                document.selectAll();
                return;
            }
            if (keyCode == Keyboard.KEY_C) {
                GuiScreen.func_146275_d(document.selected());
                return;
            }
            if (keyCode == Keyboard.KEY_X) {
                GuiScreen.func_146275_d(document.selected());
                // After the selection is copied to the clipboard, an empty insert is applied and
                // counted as an edit.
                document.insert("");
                changed();
                return;
            }
            if (keyCode == Keyboard.KEY_V) {
                insert(GuiScreen.func_146277_j());
                return;
            }
        }
        switch (keyCode) {
            case Keyboard.KEY_RETURN, Keyboard.KEY_NUMPADENTER -> insert("\n");
            case Keyboard.KEY_TAB -> insert("  ");
            case Keyboard.KEY_BACK -> {
                document.erase(true);
                changed();
            }
            case Keyboard.KEY_DELETE -> {
                document.erase(false);
                changed();
            }
            // Cursor moves change no text, so they only scroll and do not start a recompile.
            case Keyboard.KEY_LEFT -> {
                document.select(document.cursor() - 1, shift);
                ensureCursor();
            }
            case Keyboard.KEY_RIGHT -> {
                document.select(document.cursor() + 1, shift);
                ensureCursor();
            }
            case Keyboard.KEY_UP -> {
                document.moveVertical(-1, shift);
                ensureCursor();
            }
            case Keyboard.KEY_DOWN -> {
                document.moveVertical(1, shift);
                ensureCursor();
            }
            case Keyboard.KEY_HOME -> {
                document.select(control ? 0 : document.lineStart(document.cursor()), shift);
                ensureCursor();
            }
            case Keyboard.KEY_END -> {
                document.select(control ? document.text().length() : document.lineEnd(document.cursor()), shift);
                ensureCursor();
            }
            case Keyboard.KEY_F5 -> openPreview();
            // Leaves without saving. The session keeps the edits for the next open.
            case Keyboard.KEY_ESCAPE -> field_146297_k.func_147108_a(parent);
            default -> {
                // Other keys insert their character only when ChatAllowedCharacters accepts it.
                if (ChatAllowedCharacters.func_71566_a(typedChar)) insert(Character.toString(typedChar));
            }
        }
    }

    @Override
    public void func_146281_b() {
        // Turns off the key repeat that init enabled.
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    protected void renderWindowForeground(int mouseX, int mouseY, float partialTicks) {
        // Shows the translated tooltip of any hovered PonderButton that has a tooltip key.
        for (GuiButton widget : field_146292_n)
            if (widget instanceof PonderButton ponderButton && ponderButton.isHoveredButton()
                    && ponderButton.getTooltipKey() != null)
                func_146283_a(List.of(I18n.func_135052_a(ponderButton.getTooltipKey())),
                        mouseX, mouseY);
    }

    @Override
    protected String getBreadcrumbTitle() { return resource + ".md"; }
}
