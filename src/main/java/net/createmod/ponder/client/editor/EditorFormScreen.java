/*
 * Edits a copy of a JSON object as one input per top-level key except "op", using a toggle for
 * booleans and a fill-in button for a "selection" key. Field.text is what survives a rebuild:
 * stash copies widget contents into it before every rebuild, page change and close, and
 * func_73866_w_ recreates widgets only for fields on the current page. apply turns each text back
 * into JSON according to the type of its original value and passes the merged object to accept.
 * Any RuntimeException keeps the screen open and shows its message.
 */
package net.createmod.ponder.client.editor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.createmod.ponder.api.editor.CuboidSelection;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.input.Keyboard;

final class EditorFormScreen extends GuiScreen {
    /**
     * text holds a JSON string unquoted and any other value as its JSON text, so "abc" is edited
     * as abc while 5 stays 5; apply reverses this by original type.
     */
    private static final class Field {
        final String key;
        final JsonElement original;
        String text;
        GuiTextField widget;

        Field(String key, JsonElement value) {
            this.key = key;
            this.original = value;
            this.text = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                ? value.getAsString() : value.toString();
        }
    }

    private final GuiScreen parent;
    private final String title;
    private final JsonObject value;
    private final Consumer<JsonObject> accept;
    private final CuboidSelection selection;
    private final List<Field> fields = new ArrayList<>();
    private int page;
    private int perPage;
    private String error = "";

    EditorFormScreen(GuiScreen parent, String title, JsonObject initial, CuboidSelection selection,
                            Consumer<JsonObject> accept) {
        this.parent = parent;
        this.title = title;
        // Edits go to a deep copy; "op" stays in value and so reaches apply's result unchanged,
        // though it is never shown.
        this.value = initial.deepCopy();
        this.accept = accept;
        this.selection = selection;
        for (Map.Entry<String, JsonElement> entry : value.entrySet())
            if (!"op".equals(entry.getKey()))
                fields.add(new Field(entry.getKey(), entry.getValue()));
    }

    @Override
    public void func_73866_w_() {
        // Stashing first keeps text typed before a rebuild, such as a resize, because the widgets
        // are replaced below.
        stash();
        Keyboard.enableRepeatEvents(true);
        // Rows are 29 pixels after 112 pixels of header and footer, minimum 2: height 300 gives
        // (300-112)/29 = 6. page is clamped to the last page, e.g. 13 fields at 6 per page gives
        // (13-1)/6 = 2, so shrinking cannot leave page past the end.
        perPage = Math.max(2, (field_146295_m - 112) / 29);
        page = Math.min(page, Math.max(0, (fields.size() - 1) / perPage));
        field_146292_n.clear();
        int left = Math.max(12, (field_146294_l - 500) / 2);
        int inputX = left + Math.min(122, field_146294_l / 3);
        int inputWidth = Math.min(345, field_146294_l - inputX - left);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            // Clearing every widget means stash, drawing and input only ever touch fields on the
            // current page; off-page fields keep just their text.
            field.widget = null;
            if (i < page * perPage || i >= (page + 1) * perPage)
                continue;
            int y = 50 + (i % perPage) * 29;
            // A boolean original shows a button labelled with its text; clicking stashes the other
            // inputs, flips the value and rebuilds so the label updates.
            if (field.original.isJsonPrimitive() && field.original.getAsJsonPrimitive().isBoolean()) {
                func_189646_b(new EditorWidgets.Button(i, inputX, y, inputWidth, field.text, () -> {
                    stash();
                    field.text = Boolean.toString(!Boolean.parseBoolean(field.text));
                    func_73866_w_();
                }));
            } else if (field.key.equals("selection") && selection != null) {
                field.widget = new GuiTextField(i, field_146289_q, inputX, y,
                    Math.max(60, inputWidth - 80), 20);
                field.widget.func_146203_f(16384);
                field.widget.func_146180_a(field.text);
                func_189646_b(new EditorWidgets.Button(i, inputX + inputWidth - 76, y, 76,
                    EditorWidgets.tr("use_selection"), () -> {
                    stash();
                    field.text = selection.toJson().toString();
                    func_73866_w_();
                }));
            } else {
                field.widget = new GuiTextField(i, field_146289_q, inputX, y, inputWidth, 20);
                field.widget.func_146203_f(16384);
                field.widget.func_146180_a(field.text);
            }
        }
        int bottom = field_146295_m - 34;
        func_189646_b(new EditorWidgets.Button(2001, left, bottom, 74, EditorWidgets.tr("cancel"),
            () -> field_146297_k.func_147108_a(parent)));
        func_189646_b(new EditorWidgets.Button(2002, field_146294_l - left - 80, bottom, 80,
            EditorWidgets.tr("apply"), this::apply));
        // Paging buttons exist only when fields span more than one page.
        if (fields.size() > perPage) {
            func_189646_b(new EditorWidgets.Button(2003, field_146294_l / 2 - 62, bottom, 28, "<", () -> {
                stash();
                page = Math.max(0, page - 1);
                func_73866_w_();
            }));
            func_189646_b(new EditorWidgets.Button(2004, field_146294_l / 2 + 34, bottom, 28, ">", () -> {
                stash();
                page = Math.min((fields.size() - 1) / perPage, page + 1);
                func_73866_w_();
            }));
        }
    }

    private void stash() {
        for (Field field : fields)
            if (field.widget != null)
                field.text = field.widget.func_146179_b();
    }

    private void apply() {
        try {
            stash();
            JsonObject result = value.deepCopy();
            for (Field field : fields) {
                JsonElement parsed;
                // Original strings are taken literally, so any quotes typed stay in the string;
                // all other fields are parsed as JSON.
                if (field.original.isJsonPrimitive() && field.original.getAsJsonPrimitive().isString())
                    parsed = new JsonPrimitive(field.text);
                else {
                    parsed = new JsonParser().parse(field.text);
                    // An original number must parse to a finite number, so text such as 1e400,
                    // which parses to infinity, is rejected.
                    if (field.original.isJsonPrimitive() && field.original.getAsJsonPrimitive().isNumber()
                        && (!parsed.isJsonPrimitive() || !parsed.getAsJsonPrimitive().isNumber()
                        || !Double.isFinite(parsed.getAsDouble())))
                        throw new IllegalArgumentException(field.key + ": expected a finite number");
                }
                result.add(field.key, parsed);
            }
            // An exception from accept is shown like a parse error. The parent is restored only if
            // field_71462_r is still this screen, so a screen switch made by accept is kept.
            accept.accept(result);
            if (field_146297_k.field_71462_r == this)
                field_146297_k.func_147108_a(parent);
        } catch (RuntimeException failure) {
            // Falls back to the class name when the exception has no message.
            error = failure.getMessage() == null ? failure.getClass().getSimpleName() : failure.getMessage();
        }
    }

    @Override
    public void func_73863_a(int mx, int my, float partial) {
        func_73734_a(0, 0, field_146294_l, field_146295_m, EditorWidgets.BACKGROUND);
        int left = Math.max(12, (field_146294_l - 500) / 2);
        field_146289_q.func_78276_b(EditorWidgets.tr("edit") + " / " + title, left, 15, EditorWidgets.TEXT);
        field_146289_q.func_78276_b(EditorWidgets.tr("form_hint"), left, 31, EditorWidgets.MUTED);
        for (int i = page * perPage; i < Math.min(fields.size(), (page + 1) * perPage); i++) {
            Field field = fields.get(i);
            String key = EditorWidgets.tr("param." + field.key);
            // A result still starting with "ponder.editor." is taken as having no translation, and
            // the raw key is shown.
            if (key.startsWith("ponder.editor."))
                key = field.key;
            // Labels are trimmed to min(115, width/3 - 5) pixels and sit 6 pixels below the top of
            // their input row.
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(key, Math.min(115, field_146294_l / 3 - 5)),
                left, 56 + (i % perPage) * 29, EditorWidgets.MUTED);
            if (field.widget != null)
                field.widget.func_146194_f();
        }
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(error, field_146294_l - left * 2), left,
            field_146295_m - 52, 0xFFFF9C9C);
        // Shows the page as, e.g., 2/3 only when there is more than one page.
        if (fields.size() > perPage)
            func_73732_a(field_146289_q, (page + 1) + "/" + ((fields.size() - 1) / perPage + 1),
                field_146294_l / 2, field_146295_m - 28, EditorWidgets.MUTED);
        super.func_73863_a(mx, my, partial);
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) throws IOException {
        // Clicks reach the on-page text fields first, then the buttons via super.
        for (Field field : fields)
            if (field.widget != null)
                field.widget.func_146192_a(mx, my, button);
        super.func_73864_a(mx, my, button);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button instanceof EditorWidgets.Button)
            ((EditorWidgets.Button) button).activate();
    }

    @Override
    protected void func_73869_a(char c, int key) throws IOException {
        if (key == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        // Return applies only when func_146271_m() is true; otherwise the key goes to the inputs.
        if (key == Keyboard.KEY_RETURN && func_146271_m()) {
            apply();
            return;
        }
        List<GuiTextField> inputs = new ArrayList<>();
        for (Field field : fields)
            if (field.widget != null)
                inputs.add(field.widget);
        // focused stays -1 when nothing is focused, so Tab focuses the first input; it wraps from
        // the last, e.g. 3 inputs with index 2 focused gives (2+1)%3 = 0.
        if (key == Keyboard.KEY_TAB && !inputs.isEmpty()) {
            int focused = -1;
            for (int i = 0; i < inputs.size(); i++)
                if (inputs.get(i).func_146206_l())
                    focused = i;
            for (GuiTextField input : inputs)
                input.func_146195_b(false);
            inputs.get((focused + 1) % inputs.size()).func_146195_b(true);
            return;
        }
        // Every on-page input receives the key.
        for (GuiTextField input : inputs)
            input.func_146201_a(c, key);
    }

    @Override
    public void func_73876_c() {
        for (Field field : fields)
            if (field.widget != null)
                field.widget.func_146178_a();
    }

    @Override
    public void func_146281_b() {
        // Stashing on close keeps typed text in the fields, and key repeat enabled in
        // func_73866_w_ is turned off again.
        stash();
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
