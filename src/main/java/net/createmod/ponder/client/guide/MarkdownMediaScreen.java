/*
 * Builds the form for inserting an image or video into the markdown editor, with source, title,
 * width and height fields, plus a poster field for videos. On insert it checks the inputs and
 * passes them to the parent editor's insertMedia. Field text is copied into the values map by
 * stash before each widget rebuild, browse or apply, so typed text survives re-initialisation and
 * trips to the file browser. A browse callback starts an asynchronous import into the guide media
 * root. The tick method polls that future and writes the returned source into the target field.
 * Positions are recomputed from a scroll offset on every frame, and the form is clipped to a
 * scissored body band.
 */
package net.createmod.ponder.client.guide;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.createmod.catnip.render.GlStateGuard;
import net.createmod.ponder.foundation.ui.AbstractPonderScreen;
import net.createmod.ponder.foundation.ui.PonderButton;
import net.createmod.ponder.guide.GuideMediaFiles;
import net.createmod.ponder.guide.MarkdownMedia;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class MarkdownMediaScreen extends AbstractPonderScreen {
    private final MarkdownEditor parent;
    private final MarkdownMedia.Type type;
    /**
     * Insertion order fixes the order of layout, drawing and Tab cycling: source, title, poster
     * (video only), width, height.
     */
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, GuiTextField> fields = new LinkedHashMap<>();
    private int left, formWidth, scroll, contentHeight;
    private PonderButton insertButton, sourceBrowse, posterBrowse;
    /**
     * Non-null while an import runs. During that time insert and browse are disabled and apply
     * returns early; the tick method clears it once the future is done.
     */
    private CompletableFuture<String> importing;
    /**
     * Key of the field that receives the imported source when the import finishes.
     */
    private String importTarget;
    private String error = "";

    MarkdownMediaScreen(MarkdownEditor parent, MarkdownMedia.Type type) {
        this.parent = parent;
        this.type = type;
        values.put("source", "");
        values.put("title", "");
        // Images get no poster entry, so every later poster step is guarded by containsKey.
        if (type == MarkdownMedia.Type.VIDEO)
            values.put("poster", "");
        values.put("width", "");
        values.put("height", "");
    }

    private static String tr(String key, Object... args) {
        return I18n.func_135052_a("ponder.guide.insert_media." + key, args);
    }

    /**
     * Lower edge of the scrollable body, which runs from y 40 to here and leaves 57 pixels for the
     * note line and footer buttons; height 240 gives 183, a 143-pixel viewport.
     */
    private int bodyBottom() {
        return field_146295_m - 57;
    }

    @Override
    public void func_73866_w_() {
        stash();
        fields.clear();
        field_146292_n.clear();
        Keyboard.enableRepeatEvents(true);
        left = Math.max(12, (field_146294_l - 620) / 2);
        formWidth = field_146294_l - left * 2;
        for (String key : values.keySet()) {
            GuiTextField field = new GuiTextField(fields.size(), field_146289_q, left, 0, formWidth, 20);
            // Dimensions allow 4 characters, enough for the 2048 limit in dimension; the title
            // allows 512 and the other fields 2048.
            field.func_146203_f(key.equals("width") || key.equals("height") ? 4 : key.equals("title") ? 512 : 2048);
            field.func_146180_a(values.get(key));
            fields.put(key, field);
        }
        fields.get("source").func_146195_b(true);
        sourceBrowse = button(left + formWidth - 100, 0, 100, "browse", () -> browse("source"));
        if (fields.containsKey("poster"))
            posterBrowse = button(left + formWidth - 100, 0, 100, "browse", () -> browse("poster"));
        button(left, field_146295_m - 31, 84, "cancel", () -> field_146297_k.func_147108_a(parent));
        insertButton = button(left + formWidth - 110, field_146295_m - 31, 110, "insert", this::apply);
        layout();
    }

    /**
     * Button ids start at 100 and grow with the button count, so each id is distinct on this
     * screen.
     */
    private PonderButton button(int x, int y, int w, String key, Runnable action) {
        return func_189646_b(new PonderButton(100 + field_146292_n.size(), x, y, w, 22, null)
                .withLabel(tr(key)).withCallback(action));
    }

    private void stash() {
        fields.forEach((key, field) -> values.put(key, field.func_146179_b()));
    }

    /**
     * Content height is fixed per type, and scroll is clamped to [0, contentHeight - viewport].
     * With bodyBottom 183 the viewport is 143, so a video form scrolls up to 27 and an image form
     * not at all.
     */
    private void layout() {
        contentHeight = type == MarkdownMedia.Type.VIDEO ? 170 : 128;
        scroll = Math.max(0, Math.min(scroll, Math.max(0, contentHeight - (bodyBottom() - 40))));
        int y = 52 - scroll;
        place("source", left, y, formWidth - 106);
        sourceBrowse.field_146129_i = y - 1;
        place("title", left, y + 54, formWidth);
        if (fields.containsKey("poster")) {
            place("poster", left, y + 96, formWidth - 106);
            posterBrowse.field_146129_i = y + 95;
        }
        // For images the dimension row moves up into the slot the poster row would use.
        int dims = y + (type == MarkdownMedia.Type.VIDEO ? 138 : 96);
        int half = (formWidth - 12) / 2;
        place("width", left, dims, half);
        place("height", left + half + 12, dims, half);
        // Buttons are not clipped by the scissor, so each browse button shows only while it lies
        // wholly inside the body band.
        for (PonderButton browse : new PonderButton[] { sourceBrowse, posterBrowse }) {
            if (browse != null) {
                browse.field_146125_m = browse.field_146129_i >= 40
                        && browse.field_146129_i + browse.field_146121_g <= bodyBottom();
                browse.field_146124_l = importing == null;
            }
        }
        insertButton.field_146124_l = importing == null;
    }

    private void place(String key, int x, int y, int w) {
        GuiTextField field = fields.get(key);
        field.field_146209_f = x;
        field.field_146210_g = y;
        field.field_146218_h = w;
    }

    /**
     * A poster browse always filters for images. The chosen path is imported into the field that
     * opened the browser.
     */
    private void browse(String key) {
        stash();
        field_146297_k.func_147108_a(new MediaFileBrowserScreen(this,
                key.equals("poster") ? MarkdownMedia.Type.IMAGE : type,
                path -> importFile(path, key)));
    }

    /**
     * The media root is read on the calling thread. The IOException is wrapped so that join in the
     * tick method rethrows it as a CompletionException carrying the original cause.
     */
    private void importFile(Path path, String target) {
        importTarget = target;
        error = "";
        MarkdownMedia.Type mediaType = target.equals("poster") ? MarkdownMedia.Type.IMAGE : type;
        Path root = GuideMediaSources.root();
        importing = CompletableFuture.supplyAsync(() -> {
            try {
                return GuideMediaFiles.importFile(root, path, mediaType);
            } catch (IOException exception) {
                throw new CompletionException(exception);
            }
        });
        // Returning to this screen re-initialises it, and layout then sees the running import and
        // disables the buttons.
        field_146297_k.func_147108_a(this);
    }

    /**
     * A blank source is rejected before any dimension is parsed. Any IOException or
     * RuntimeException from the steps below becomes the note text, and the screen stays open.
     */
    private void apply() {
        if (importing != null)
            return;
        stash();
        error = "";
        try {
            String source = values.get("source").trim();
            String poster = values.getOrDefault("poster", "").trim();
            if (source.isEmpty()) {
                error = tr("source_required");
                return;
            }
            int w = dimension(values.get("width")), h = dimension(values.get("height"));
            // The text after the six-character "local:" prefix is passed to
            // GuideMediaSources.local and the result is discarded; only a thrown exception has an
            // effect here.
            if (source.startsWith("local:"))
                GuideMediaSources.local(source.substring(6));
            if (poster.startsWith("local:"))
                GuideMediaSources.local(poster.substring(6));
            // Source and poster are trimmed but the title is passed as typed; for images the
            // poster is an empty string.
            parent.insertMedia(type, source, values.get("title"), poster, w, h);
            field_146297_k.func_147108_a(parent);
        } catch (IOException | RuntimeException exception) {
            error = tr("invalid", exception.getMessage() == null ?
                    exception.getClass().getSimpleName() : exception.getMessage());
        }
    }

    /**
     * A blank field means 0. Otherwise the trimmed text must parse to 0..2048, so "abc", "-1" or
     * "3000" throw an IllegalArgumentException whose translated message apply shows.
     */
    private int dimension(String text) {
        if (text.isBlank())
            return 0;
        try {
            int value = Integer.parseInt(text.trim());
            if (value >= 0 && value <= 2048)
                return value;
        } catch (NumberFormatException ignored) {
        }
        throw new IllegalArgumentException(tr("dimension_error"));
    }

    @Override
    public void func_73876_c() {
        fields.values().forEach(GuiTextField::func_146178_a);
        // Only a finished future is joined, so the tick never blocks. On success the source goes
        // into both values and the target field; on failure the cause's message is shown, or its
        // class name if the message is null.
        if (importing != null && importing.isDone()) {
            try {
                String source = importing.join();
                values.put(importTarget, source);
                fields.get(importTarget).func_146180_a(source);
            } catch (CompletionException exception) {
                error = tr("invalid", exception.getCause().getMessage() == null ?
                        exception.getCause().getClass().getSimpleName() : exception.getCause().getMessage());
            }
            importing = null;
            layout();
        }
    }

    @Override
    protected void renderWindow(int mx, int my, float partial) {
        field_146289_q.func_78276_b(tr(type == MarkdownMedia.Type.IMAGE ? "image" : "video"), left, 13, -2694936);
        // Layout runs every frame, so scroll is re-clamped after any resize.
        layout();
        try (GlStateGuard ignored = GlStateGuard.capture()) {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            // GL scissor uses window pixels measured from the bottom, so the scaled band from 40
            // to bodyBottom is multiplied by the ratio of field_71440_d to the screen height and
            // flipped.
            GL11.glScissor(0, field_146297_k.field_71440_d - bodyBottom() * field_146297_k.field_71440_d / field_146295_m,
                    field_146297_k.field_71443_c, Math.max(0, (bodyBottom() - 40) * field_146297_k.field_71440_d / field_146295_m));
            for (Map.Entry<String, GuiTextField> entry : fields.entrySet()) {
                GuiTextField field = entry.getValue();
                field_146289_q.func_78276_b(tr(entry.getKey()), field.field_146209_f, field.field_146210_g - 12, 0xFFA9BDC9);
                field.func_146194_f();
            }
            // The source hint sits at y 78 in content, just under the source field, and scrolls
            // with it.
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(tr("source_hint"), formWidth), left, 78 - scroll, 0xFF819AAA);
        }
        // The thumb size is viewport²/content with a minimum of 16. For track 143 and content 170
        // the thumb is 120, and scroll 27 puts it at 40 + 27·23/27 = 63, so it ends at 183.
        if (contentHeight > bodyBottom() - 40) {
            int track = bodyBottom() - 40, thumb = Math.max(16, track * track / contentHeight);
            int y = 40 + scroll * (track - thumb) / Math.max(1, contentHeight - track);
            Gui.func_73734_a(field_146294_l - left + 5, 40, field_146294_l - left + 7, bodyBottom(), 0xFF293C49);
            Gui.func_73734_a(field_146294_l - left + 5, y, field_146294_l - left + 7, y + thumb, 0xFF8BBBC2);
        }
        // Priority runs importing, then error, then a missing media_api notice for videos, then
        // the plain hint. Only a non-empty error switches the colour.
        String note = importing != null ? tr("importing") : !error.isEmpty() ? error :
                type == MarkdownMedia.Type.VIDEO && !Loader.isModLoaded("media_api") ?
                        I18n.func_135052_a("ponder.guide.media_missing") : tr("hint");
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(note, formWidth), left, field_146295_m - 47,
                error.isEmpty() ? 0xFFA4BDC8 : 0xFFFF9C9C);
    }

    @Override
    protected void renderWindowForeground(int mx, int my, float partial) {
        // The note line is trimmed to the form width, so hovering it shows the full error wrapped
        // to between 80 and 360 pixels.
        if (!error.isEmpty() && my >= field_146295_m - 50 && my < field_146295_m - 34)
            func_146283_a(field_146289_q.func_78271_c(error, Math.max(80, Math.min(360, field_146294_l - 32))), mx, my);
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) throws IOException {
        // Fields scrolled outside the body band cannot take a click; the super call still handles
        // the buttons.
        if (my >= 40 && my < bodyBottom()) {
            for (GuiTextField field : fields.values())
                field.func_146192_a(mx, my, button);
        }
        super.func_73864_a(mx, my, button);
    }

    @Override
    protected void func_73869_a(char c, int key) throws IOException {
        // Escape returns to the editor without inserting. Enter applies only when func_146271_m()
        // holds; otherwise it falls through to the focused field.
        if (key == Keyboard.KEY_ESCAPE)
            field_146297_k.func_147108_a(parent);
        else if ((key == Keyboard.KEY_RETURN || key == Keyboard.KEY_NUMPADENTER) && func_146271_m())
            apply();
        else if (key == Keyboard.KEY_TAB) {
            // floorMod wraps focus: with nothing focused (-1) forward goes to index 0, and
            // backward from 0 goes to the last field. Scroll is then shifted so the new field lies
            // between y 52 and bodyBottom - 22.
            List<GuiTextField> inputs = new ArrayList<>(fields.values());
            int focused = -1;
            for (int i = 0; i < inputs.size(); i++)
                if (inputs.get(i).func_146206_l())
                    focused = i;
            inputs.forEach(field -> field.func_146195_b(false));
            GuiTextField next = inputs.get(Math.floorMod(focused + (func_146272_n() ? -1 : 1), inputs.size()));
            next.func_146195_b(true);
            if (next.field_146210_g < 52)
                scroll -= 52 - next.field_146210_g;
            if (next.field_146210_g + 22 > bodyBottom())
                scroll += next.field_146210_g + 22 - bodyBottom();
            layout();
        } else {
            // Any edit clears the shown error.
            for (GuiTextField field : fields.values()) {
                if (field.func_146206_l())
                    field.func_146201_a(c, key);
            }
            error = "";
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // Each wheel notch moves 24 pixels; layout clamps the result.
            scroll -= Integer.signum(wheel) * 24;
            layout();
        }
    }

    @Override
    public void func_146281_b() {
        // Copies field text so the values survive the screen being replaced, for example by the
        // file browser. Key repeat is switched back on by func_73866_w_.
        stash();
        Keyboard.enableRepeatEvents(false);
    }
}
