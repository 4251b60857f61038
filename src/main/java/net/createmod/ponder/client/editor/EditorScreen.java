/*
 * Runs an interactive editor for one scene document, made up of toolbar and step buttons, a step
 * list, a live preview viewport, a timeline strip and a status line. Every edit goes through the
 * SceneDocument. On each tick its revision is compared with compiledRevision, so the preview is
 * recompiled only after a change. The add, edit and metadata dialogs first apply a change to a
 * copy of the snapshot and validate it, so a rejected value never reaches the real document. Mouse
 * presses are routed by screen region, and saving refuses to overwrite a file whose bytes changed
 * since they were last read or written.
 */
package net.createmod.ponder.client.editor;

import static net.createmod.ponder.client.editor.EditorWidgets.tr;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.createmod.ponder.Ponder;
import net.createmod.ponder.api.editor.CuboidSelection;
import net.createmod.ponder.api.editor.EditorActions;
import net.createmod.ponder.api.editor.EditorAnimations;
import net.createmod.ponder.api.editor.SceneDocument;
import net.createmod.ponder.api.editor.ScenePackIO;
import net.createmod.ponder.foundation.structure.PonderStructureLoader;
import net.createmod.ponder.script.PonderJsonLoader;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class EditorScreen extends GuiScreen {
    private final SceneDocument document;
    /**
     * Preview owned by this screen; it is compiled from the document and drives playback, picking
     * and camera state.
     */
    private final EditorPreview preview = new EditorPreview();
    /**
     * Target file for saving. It is null for a document that has never been saved, which also adds
     * an asterisk to the title and makes protect() ask before discarding.
     */
    private Path path;
    /**
     * Bytes of path as last read or written, which save compares against the file to detect
     * outside changes. It stays null if the initial read failed, so save then refuses to overwrite
     * an existing file.
     */
    private byte[] lastDiskContent;
    /**
     * selected is the highlighted step index, or -1 for none, and scroll is the first visible list
     * row. The remaining values are layout bounds set when the widgets are laid out.
     */
    private int selected = -1, scroll, leftWidth, mainTop, mainBottom, viewX, viewWidth;
    /**
     * Document revision the preview was last compiled for; rebuildPreview does nothing while this
     * equals document.revision().
     */
    private long compiledRevision = -1;
    private String status = "";
    /**
     * selecting turns viewport clicks into block picking instead of orbiting. scrubbing and
     * orbiting last from a press until the button is released.
     */
    private boolean error, selecting, scrubbing, orbiting;
    /**
     * Picked corners of the cuboid selection; selection() needs both to be set.
     */
    private BlockPos cornerA, cornerB;
    private int lastMouseX, lastMouseY;
    /**
     * Step index pressed in the list (-1 when none) and the y where that press began, used to
     * detect a drag.
     */
    private int dragStep = -1, dragY;
    /**
     * Set once the pointer moves more than 5 pixels vertically from dragY, so a plain click
     * selects a step without reordering it.
     */
    private boolean draggedStep;

    /**
     * Reads the file up front so later saves can tell whether it changed on disk. A read failure
     * is shown in the status line rather than thrown.
     */
    public EditorScreen(SceneDocument document, Path path) {
        this.document = document;
        this.path = path;
        if (path != null) {
            try {
                lastDiskContent = Files.readAllBytes(path);
            } catch (IOException exception) {
                setStatus(exception.getMessage(), true);
            }
        }
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        // The left panel is a third of field_146294_l, held between 125 and 200; for example, 480
        // gives 160 and 900 gives 200.
        leftWidth = Math.max(125, Math.min(200, field_146294_l / 3));
        String[] labels = {"open", "save", "undo", "world_select", "capture", "animate", "more"};
        // The tick handler matches buttons by these ids, so 105 must stay the undo button.
        int[] ids = {101, 104, 105, 107, 108, 110, 111};
        // Open goes through protect, so unsaved changes prompt before another pack replaces this
        // document.
        Runnable[] actions = {() -> protect(this::browsePacks), this::save, document::undo, EditorWorkspace::selectInWorld, this::captureDialog, this::animateSelection, this::moreActions};
        // The seven toolbar buttons share the width less 16 pixels of margin; with a width of 400
        // each slot is 54 pixels and each button is 51 wide.
        int toolbarY = 27, width = (field_146294_l - 16) / labels.length;
        for (int j = 0; j < labels.length; j++)
            func_189646_b(new EditorWidgets.Button(ids[j], 8 + j * width, toolbarY, width - 3, tr(labels[j]), actions[j]));

        mainTop = 52;
        // Leaves 84 pixels at the bottom for the step buttons, the timeline, the status line and
        // the shortcut line.
        mainBottom = field_146295_m - 84;
        viewX = leftWidth + 17;
        viewWidth = Math.max(20, field_146294_l - viewX - 8);
        // Four step buttons split the left panel, each at least 22 pixels wide.
        int buttonWidth = Math.max(22, (leftWidth - 4) / 4);
        String[] stepLabels = {"add", "edit", "copy", "delete"};
        // Ids 200 to 203 follow this order, and the tick handler enables 201 to 203 (edit, copy,
        // delete) only while a step is selected.
        Runnable[] stepActions = {this::addAction, this::editSelected, this::duplicateSelected, this::deleteSelected};
        for (int j = 0; j < stepLabels.length; j++)
            func_189646_b(new EditorWidgets.Button(200 + j, 8 + j * (buttonWidth + 1), mainBottom + 3, buttonWidth, tr(stepLabels[j]), stepActions[j]));
        // Pressing play on a finished scene rewinds to tick 0 first, so playback restarts instead
        // of staying at the end.
        func_189646_b(new EditorWidgets.Button(210, viewX, mainBottom + 3, 54, tr("play"), () -> { if (preview.scene() != null && preview.scene().isFinished()) preview.seek(0); preview.playing = !preview.playing; }));
        func_189646_b(new EditorWidgets.Button(211, viewX + 58, mainBottom + 3, 42, tr("reset"), () -> { preview.playing = false; preview.seek(0); }));
        func_189646_b(new EditorWidgets.Button(212, viewX + 104, mainBottom + 3, 54, tr("pick"), () -> { selecting = !selecting; preview.playing = false; }));
        // The clear button is added only when the viewport has room for it after the 162 pixels
        // taken by the three buttons before it.
        if (viewWidth >= 226)
            func_189646_b(new EditorWidgets.Button(213, viewX + 162, mainBottom + 3, 62, tr("clear_pick"), () -> { cornerA = null; cornerB = null; }));
        // Clamping first keeps selected and scroll valid if the document shrank while another
        // screen was shown.
        clamp();
        rebuildPreview();
    }

    public SceneDocument document() {
        return document;
    }

    public void setStatus(String text, boolean isError) {
        // A null message, such as one from an exception created without a message, is shown as
        // Unknown error.
        status = text == null ? "Unknown error" : text;
        error = isError;
    }

    /**
     * Targets the scene currently shown by looking up its id.
     */
    public void setStructure(String ref) {
        setStructure(document.scene().get("id").getAsString(), ref);
    }

    public void setStructure(String sceneId, String ref) {
        // Every scene whose id matches gets the reference. The picked corners are cleared
        // afterwards, because they belonged to the old structure.
        document.edit(root -> {
            for (JsonElement sceneElement : root.getAsJsonArray("scenes")) {
                JsonObject scene = sceneElement.getAsJsonObject();
                if (scene.get("id").getAsString().equals(sceneId)) scene.addProperty("structure", ref);
            }
        });
        cornerA = null;
        cornerB = null;
    }

    CuboidSelection selection() {
        // A lone left click also fills cornerB, so a single click already yields a one-block
        // region here.
        return cornerA != null && cornerB != null ? new CuboidSelection(cornerA, cornerB) : null;
    }

    private int rows() {
        // Visible rows are the list height less the 22-pixel header, in 20-pixel rows, with at
        // least 1. For example, mainTop 52 and mainBottom 316 give (264 - 22) / 20 = 12.
        return Math.max(1, (mainBottom - mainTop - 22) / 20);
    }

    private void clamp() {
        // Keeps selected within -1 to the last index, and keeps scroll low enough that the last
        // page stays full. With 30 steps and 12 rows, scroll ranges from 0 to 18, and an empty
        // list gives -1 and 0.
        selected = Math.max(-1, Math.min(selected, document.steps().size() - 1));
        scroll = Math.max(0, Math.min(scroll, Math.max(0, document.steps().size() - rows())));
    }

    private void rebuildPreview() {
        if (compiledRevision == document.revision()) return;
        // Read before compiling, so the playback position survives an edit.
        int tick = preview.tick();
        try {
            preview.compile(document);
            preview.seek(tick);
            setStatus(tr("preview_ready"), false);
        } catch (RuntimeException exception) {
            // A failed compile invalidates the preview and shows the message instead of
            // propagating.
            preview.invalidate();
            setStatus(exception.getMessage(), true);
            Ponder.LOGGER.debug("Ponder editor preview could not compile", exception);
        }
        // The revision is recorded even after a failure, so a broken document is not recompiled on
        // every tick until it changes again.
        compiledRevision = document.revision();
        clamp();
    }

    @Override
    public void func_73876_c() {
        // On each tick: recompile if the document changed, advance the preview, then refresh
        // button enabled states and labels by id.
        rebuildPreview();
        preview.tickPreview();
        for (GuiButton button : field_146292_n) {
            if (button.field_146127_k == 105) button.field_146124_l = document.canUndo();
            if (button.field_146127_k == 106) button.field_146124_l = document.canRedo();
            if (button.field_146127_k >= 201 && button.field_146127_k <= 203)
                button.field_146124_l = selected >= 0;
            if (button.field_146127_k == 210) button.field_146126_j = tr(preview.playing ? "pause" : "play");
            if (button.field_146127_k == 212) button.field_146126_j = tr(selecting ? "picking" : "pick");
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partial) {
        // Draws back to front: background, title, step list, preview, text overlays, timeline and
        // status, with the inherited button drawing last.
        func_73734_a(0, 0, field_146294_l, field_146295_m, EditorWidgets.BACKGROUND);
        field_146289_q.func_78276_b("PONDER / " + tr("editor"), 10, 11, EditorWidgets.ACCENT);
        // An asterisk marks unsaved changes, or a document that has no file yet.
        String title = document.scene().get("title").getAsString() + (document.isDirty() || path == null ? " *" : "");
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(title, Math.max(20, field_146294_l - 165)), 159, 11, EditorWidgets.TEXT);
        func_73734_a(8, mainTop, leftWidth + 8, mainBottom, EditorWidgets.PANEL);
        field_146289_q.func_78276_b(tr("steps") + " / " + document.steps().size(), 14, mainTop + 6, EditorWidgets.MUTED);
        JsonArray steps = document.steps();
        // Only the window from scroll to scroll + rows() is drawn, clipped to the step count.
        for (int index = scroll; index < Math.min(steps.size(), scroll + rows()); index++) {
            int y = mainTop + 21 + (index - scroll) * 20;
            JsonObject step = steps.get(index).getAsJsonObject();
            if (index == selected) func_73734_a(9, y - 2, leftWidth + 7, y + 17, 0xFF2E4C43);
            // Each row starts with the step's start tick padded to three digits; for example, tick
            // 7 is shown as 007.
            field_146289_q.func_78276_b(String.format(Locale.ROOT, "%03d", document.stepStartTick(index)), 14, y + 3, index == selected ? EditorWidgets.ACCENT : EditorWidgets.MUTED);
            String operation = step.get("op").getAsString();
            String label = tr("op." + operation);
            // If the tr result still starts with the ponder.editor. prefix, the label falls back
            // to the operation text after its first dot; for example, world.show becomes show.
            if (label.startsWith("ponder.editor.")) label = operation.substring(operation.indexOf('.') + 1);
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(label, leftWidth - 38), 41, y + 3, EditorWidgets.TEXT);
        }

        func_73734_a(viewX, mainTop, field_146294_l - 8, mainBottom, 0xFF18212B);
        if (preview.scene() != null) {
            try {
                // Render failures go to the status line and stop playback instead of escaping the
                // draw call.
                preview.render(viewX, mainTop, viewWidth, Math.max(8, mainBottom - mainTop), field_146294_l, field_146295_m, mouseX, mouseY, partial, selection());
            } catch (RuntimeException exception) {
                setStatus(exception.getMessage(), true);
                preview.playing = false;
            }
        }

        GlStateManager.func_179097_i();
        GlStateManager.func_179140_f();
        field_146289_q.func_78276_b(tr("preview"), viewX + 8, mainTop + 7, EditorWidgets.MUTED);
        String hint = selecting ? tr("pick_hint") : tr("orbit_hint");
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(hint, viewWidth - 14), viewX + 7, mainBottom - 15, EditorWidgets.MUTED);
        if (selection() != null) field_146289_q.func_78276_b(field_146289_q.func_78269_a(selection().toString(), viewWidth - 14), viewX + 7, mainBottom - 28, EditorWidgets.ACCENT);
        drawTimeline();
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(status, field_146294_l - 20), 10, field_146295_m - 26, error ? 0xFFFF9C9C : EditorWidgets.MUTED);
        field_146289_q.func_78276_b(tr("shortcuts"), 10, field_146295_m - 13, 0xFF667C92);
        super.func_73863_a(mouseX, mouseY, partial);
        GlStateManager.func_179131_c(1, 1, 1, 1);
    }

    /**
     * Draws the timeline strip: eleven evenly spaced ticks, a marker at each step's start, a bar
     * for the selected step's duration, and the playhead.
     */
    private void drawTimeline() {
        int x = 12, y = field_146295_m - 53, width = field_146294_l - 24;
        func_73734_a(x, y, x + width, y + 24, EditorWidgets.PANEL);
        int total = preview.total();
        for (int index = 0; index <= 10; index++) {
            int marker = x + index * width / 10;
            func_73734_a(marker, y + 15, marker + 1, y + 24, EditorWidgets.LINE);
        }
        JsonArray steps = document.steps();
        for (int index = 0; index < steps.size(); index++) {
            int tick = document.stepStartTick(index);
            // Ticks map to pixels as tick * width / total, using long math and clamped to the last
            // pixel, with total at least 1 to avoid division by zero. For example, tick 50 of 200
            // on a 400-pixel strip lands at x + 100.
            int marker = x + (int) Math.min(width - 1, (long) tick * width / Math.max(1, total));
            func_73734_a(marker, y + 13, marker + 2, y + 22, index == selected ? EditorWidgets.ACCENT : 0xFF6B91AD);
            JsonObject step = steps.get(index).getAsJsonObject();
            if (index == selected && step.has("duration")) {
                // Only the selected step shows a duration bar, and it is clipped at the strip's
                // right edge.
                int end = x + (int) Math.min(width, ((long) tick + step.get("duration").getAsInt()) * width / Math.max(1, total));
                func_73734_a(marker, y + 10, end, y + 13, EditorWidgets.ACCENT);
            }
        }
        int playhead = x + (int) ((long) preview.tick() * width / Math.max(1, total));
        func_73734_a(playhead, y, playhead + 2, y + 24, 0xFFF3D597);
        // Seconds are ticks divided by 20, so 30 ticks shows as 1.50 s.
        String timeText = tr("timeline") + "  " + preview.tick() + " / " + total + " t  (" + String.format(Locale.ROOT, "%.2f", preview.tick() / 20D) + " s)";
        field_146289_q.func_78276_b(timeText, x + 5, y + 2, EditorWidgets.TEXT);
    }

    private void addAction() {
        // Lists each action EditorActions offers for the current selection. Choosing one opens a
        // form, and the form's result is inserted after the selected step.
        List<EditorListScreen.Entry<EditorActions.Action>> entries = new ArrayList<>();
        for (EditorActions.Action action : EditorActions.all(selection())) {
            String label = tr("op." + action.id());
            if (label.startsWith("ponder.editor.")) label = action.label();
            entries.add(new EditorListScreen.Entry<>(label, action.id(), action));
        }
        field_146297_k.func_147108_a(new EditorListScreen<>(this, tr("add_action"), entries, action -> {
            JsonObject template = action.template();
            suggestHandle(template);
            // With nothing selected the insertion index is size - 1, or 0 for an empty list;
            // otherwise it is one past the selection. For example, 5 steps with none selected
            // gives 4.
            int insertion = selected < 0 ? Math.max(0, document.steps().size() - 1) : selected + 1;
            field_146297_k.func_147108_a(new EditorFormScreen(this, action.id(), template, selection(), value -> {
                // The value is first inserted into a copy and validated; if validate throws, the
                // real document is never changed.
                SceneDocument candidate = new SceneDocument(document.snapshot());
                candidate.selectScene(document.sceneIndex());
                candidate.insertStep(insertion, value);
                ScenePackIO.validate(candidate.snapshot());
                document.insertStep(insertion, value);
                selected = insertion;
                revealSelected();
            }));
        }));
    }

    private void suggestHandle(JsonObject template) {
        // Only templates that carry a handle are filled. Creating operations get a fresh name, and
        // other operations reuse the latest handle of the same kind found before the insertion
        // point.
        if (!template.has("handle")) return;
        String operation = template.get("op").getAsString();
        // The kind is taken from substrings of the operation name, with section as the fallback;
        // for example, world.create_minecart gives minecart.
        String kind = operation.contains("item") ? "item" : operation.contains("minecart") ? "minecart" : operation.contains("parrot") ? "parrot" : "section";
        String existing = kind;
        boolean creates = operation.contains("show_independent") || operation.equals("world.make_independent") || operation.contains("world.create_");
        int insertion = selected < 0 ? document.steps().size() - 1 : selected + 1;
        // Only steps before the insertion point are scanned, and the last match found wins.
        for (int index = 0; index < Math.min(insertion, document.steps().size()); index++) {
            JsonObject step = document.steps().get(index).getAsJsonObject();
            String stepOperation = step.get("op").getAsString();
            boolean sameKind = kind.equals("section") ? stepOperation.equals("world.make_independent") || stepOperation.startsWith("world.show_independent") : stepOperation.equals("world.create_" + kind);
            if (sameKind && step.has("handle")) existing = step.get("handle").getAsString();
        }
        // For example, a creating minecart operation in a 6-step document gets minecart_7, while a
        // non-creating one with no earlier match keeps the bare kind as its handle.
        template.addProperty("handle", creates ? kind + "_" + (document.steps().size() + 1) : existing);
    }

    private void animateSelection() {
        CuboidSelection region = selection();
        // Without a region, switches into pick mode and asks for one instead of opening the form.
        if (region == null) {
            selecting = true;
            preview.playing = false;
            setStatus(tr("animate_pick"), true);
            return;
        }
        JsonObject defaults = new JsonObject();
        // Form defaults are an offset dy of 1, a rotation ry of 90, duration 20 and wait true. The
        // handle is numbered from the step count, like suggestHandle's creating case.
        defaults.addProperty("handle", "assembly_" + (document.steps().size() + 1));
        defaults.addProperty("dx", 0);
        defaults.addProperty("dy", 1);
        defaults.addProperty("dz", 0);
        defaults.addProperty("rx", 0);
        defaults.addProperty("ry", 90);
        defaults.addProperty("rz", 0);
        defaults.addProperty("duration", 20);
        defaults.addProperty("wait", true);
        int insertion = selected < 0 ? Math.max(0, document.steps().size() - 1) : selected + 1;
        field_146297_k.func_147108_a(new EditorFormScreen(this, tr("animate_detail"), defaults, region, form -> {
            // intValueExact throws for a fractional or out-of-range duration, so a value such as
            // 2.5 is rejected rather than truncated.
            EditorAnimations.insert(document, insertion, form.get("handle").getAsString(), region, new Vec3d(form.get("dx").getAsDouble(), form.get("dy").getAsDouble(), form.get("dz").getAsDouble()), new Vec3d(form.get("rx").getAsDouble(), form.get("ry").getAsDouble(), form.get("rz").getAsDouble()), form.get("duration").getAsBigDecimal().intValueExact(), form.get("wait").getAsBoolean());
            selected = insertion;
            revealSelected();
        }));
    }

    private void editSelected() {
        if (selected < 0) return;
        // The index is captured now, so the callback replaces that position even if selected
        // changes while the form is open.
        int index = selected;
        JsonObject current = document.steps().get(index).getAsJsonObject();
        field_146297_k.func_147108_a(new EditorFormScreen(this, current.get("op").getAsString(), current, selection(), value -> {
            // Validates on a copy before replacing the step in the real document, as addAction
            // does.
            SceneDocument candidate = new SceneDocument(document.snapshot());
            candidate.selectScene(document.sceneIndex());
            candidate.replaceStep(index, value);
            ScenePackIO.validate(candidate.snapshot());
            document.replaceStep(index, value);
        }));
    }

    private void duplicateSelected() {
        if (selected < 0) return;
        // Inserts the selected step's JSON at selected + 1, then moves the selection onto the new
        // entry.
        document.insertStep(selected + 1, document.steps().get(selected).getAsJsonObject());
        selected++;
        revealSelected();
    }

    private void deleteSelected() {
        if (selected >= 0) {
            document.removeStep(selected);
            // clamp moves selected back inside the list when the last step was the one removed.
            clamp();
        }
    }

    private void revealSelected() {
        // Scrolls only as far as needed to show selected; for example, with 12 rows, scroll 0 and
        // selected 15, scroll becomes 4.
        if (selected < scroll) scroll = selected;
        if (selected >= scroll + rows()) scroll = selected - rows() + 1;
    }

    private void metadata() {
        JsonObject scene = document.scene();
        scene.remove("instructions");
        // The form shows the scene's fields without instructions, and each returned field is
        // copied onto the scene once a copy validates.
        field_146297_k.func_147108_a(new EditorFormScreen(this, tr("metadata"), scene, selection(), value -> {
            SceneDocument candidate = new SceneDocument(document.snapshot());
            candidate.selectScene(document.sceneIndex());
            candidate.editScene(edited -> value.entrySet().forEach(entry -> edited.add(entry.getKey(), entry.getValue())));
            ScenePackIO.validate(candidate.snapshot());
            document.editScene(edited -> value.entrySet().forEach(entry -> edited.add(entry.getKey(), entry.getValue())));
        }));
    }

    private void moreActions() {
        String[] labels = {"new", "scenes", "metadata", "redo", "close"};
        // New and close go through protect, and redo reopens this screen after it runs.
        Runnable[] actions = {() -> protect(this::newDocument), this::browseScenes, this::metadata, () -> { document.redo(); field_146297_k.func_147108_a(this); }, () -> protect(() -> field_146297_k.func_147108_a(null))};
        List<EditorListScreen.Entry<Runnable>> entries = new ArrayList<>();
        for (int index = 0; index < labels.length; index++) entries.add(new EditorListScreen.Entry<>(tr(labels[index]), "", actions[index]));
        field_146297_k.func_147108_a(new EditorListScreen<>(this, tr("more"), entries, Runnable::run));
    }

    private void save() {
        try {
            // A document without a path is saved to a file resolved from its id under the packs
            // folder, with the .ponder.json suffix.
            Path target = path == null ? ScenePackIO.resolveId(EditorWorkspace.packs(), document.snapshot().get("id").getAsString(), ".ponder.json") : path;
            if (Files.exists(target)) {
                byte[] current = Files.readAllBytes(target);
                // Refuses to write when the file's bytes differ from those last seen, or when none
                // were seen; the IOException is caught below and shown in the status line.
                if (lastDiskContent == null || !Arrays.equals(current, lastDiskContent)) throw new IOException(tr("external_change"));
            }
            ScenePackIO.save(target, document);
            path = target;
            // Read back after writing, so the next save compares against what this save produced.
            lastDiskContent = Files.readAllBytes(target);
            PonderStructureLoader.invalidateCaches();
            // Reload errors are added to the saved message as a count, and they also mark the
            // status as an error.
            PonderJsonLoader.ReloadResult result = PonderJsonLoader.reload();
            setStatus(tr("saved", target.getFileName()) + (result.errors > 0 ? " / " + result.errors + " reload error(s)" : ""), result.errors > 0);
        } catch (IOException | RuntimeException exception) {
            setStatus(exception.getMessage(), true);
        }
    }

    private void browsePacks() {
        List<EditorListScreen.Entry<Path>> entries = new ArrayList<>();
        try {
            // The folder is created first, so walking it works even on first use.
            Files.createDirectories(EditorWorkspace.packs());
            try (Stream<Path> stream = Files.walk(EditorWorkspace.packs())) {
                // Lists every .ponder.json file, skipping symbolic links, sorted by path and shown
                // with its path relative to the packs folder.
                stream.filter(candidate -> candidate.toString().endsWith(".ponder.json") && !Files.isSymbolicLink(candidate)).sorted().forEach(candidate -> entries.add(new EditorListScreen.Entry<>(candidate.getFileName().toString(), EditorWorkspace.packs().relativize(candidate).toString(), candidate)));
            }
            field_146297_k.func_147108_a(new EditorListScreen<>(this, tr("open_pack"), entries, candidate -> {
                try {
                    EditorWorkspace.open(ScenePackIO.read(candidate), candidate);
                } catch (IOException exception) {
                    // Read failures are rethrown as IllegalArgumentException with the same
                    // message.
                    throw new IllegalArgumentException(exception.getMessage(), exception);
                }
            }));
        } catch (IOException exception) {
            setStatus(exception.getMessage(), true);
        }
    }

    private void browseScenes() {
        List<EditorListScreen.Entry<Integer>> entries = new ArrayList<>();
        JsonArray scenes = document.snapshot().getAsJsonArray("scenes");
        for (int index = 0; index < scenes.size(); index++) {
            JsonObject scene = scenes.get(index).getAsJsonObject();
            entries.add(new EditorListScreen.Entry<>(scene.get("title").getAsString(), scene.get("id").getAsString(), index));
        }
        field_146297_k.func_147108_a(new EditorListScreen<>(this, tr("scenes"), entries, index -> {
            // Switching scene resets the selection, scroll, picked corners and preview time,
            // because they all refer to the previous scene.
            document.selectScene(index);
            selected = -1;
            scroll = 0;
            cornerA = null;
            cornerB = null;
            preview.seek(0);
            field_146297_k.func_147108_a(this);
        }));
    }

    private void newDocument() {
        JsonObject defaults = new JsonObject();
        // The default id is local:scene_ followed by the current time in base 36.
        defaults.addProperty("id", "local:scene_" + Long.toString(System.currentTimeMillis(), 36));
        defaults.addProperty("component", "minecraft:book");
        defaults.addProperty("title", tr("new_scene"));
        defaults.addProperty("structure", "ponder:demo/basics");
        field_146297_k.func_147108_a(new EditorFormScreen(this, tr("new_scene"), defaults, null, value -> {
            SceneDocument created = SceneDocument.create(value.get("id").getAsString(), value.get("component").getAsString(), value.get("title").getAsString(), value.get("structure").getAsString());
            ScenePackIO.validate(created.snapshot());
            // Opens with no path, so the first save resolves a file from the chosen id.
            EditorWorkspace.open(created, null);
        }));
    }

    private void captureDialog() {
        JsonObject defaults = new JsonObject();
        // The default structure name is the scene id followed by /structure.
        defaults.addProperty("structure", document.scene().get("id").getAsString() + "/structure");
        field_146297_k.func_147108_a(new EditorFormScreen(this, tr("capture"), defaults, null, value -> {
            try {
                EditorWorkspace.capture(value.get("structure").getAsString());
                setStatus(tr("capture_wait"), false);
            } catch (IOException exception) {
                throw new IllegalArgumentException(exception.getMessage(), exception);
            }
        }));
    }

    private void protect(Runnable action) {
        // Runs the action at once only when the document is unchanged and has a file. Otherwise it
        // asks first, and answering no returns to this screen.
        if (!document.isDirty() && path != null) {
            action.run();
            return;
        }
        field_146297_k.func_147108_a(new GuiYesNo((confirmed, id) -> {
            if (confirmed) action.run();
            else field_146297_k.func_147108_a(this);
        }, tr("unsaved"), tr("unsaved_detail"), 0));
    }

    private boolean inViewport(int x, int y) {
        // The viewport spans from viewX to 8 pixels before the right edge, and from mainTop to
        // mainBottom.
        return x >= viewX && x < field_146294_l - 8 && y >= mainTop && y < mainBottom;
    }

    private void scrub(int mouseX) {
        preview.playing = false;
        // Maps mouseX across the timeline strip (left edge 12, width field_146294_l - 24) to a
        // tick, clamped to the strip. For example, a width of 424, mouseX 212 and total 80 give
        // 200 * 80 / 400 = 40.
        preview.seek((int) ((long) Math.max(0, Math.min(field_146294_l - 24, mouseX - 12)) * preview.total() / Math.max(1, field_146294_l - 24)));
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
        // Regions are checked in order: timeline strip, viewport, step list, then inherited button
        // handling. This y range matches the 24-pixel strip drawn by drawTimeline.
        if (button == 0 && mouseY >= field_146295_m - 53 && mouseY < field_146295_m - 29) {
            scrubbing = true;
            scrub(mouseX);
            return;
        }
        if (inViewport(mouseX, mouseY)) {
            // In pick mode a left click sets the first corner and a right click sets the second; a
            // miss leaves both corners unchanged.
            if (selecting && (button == 0 || button == 1)) {
                BlockPos picked = preview.pick(mouseX, mouseY);
                if (picked != null) {
                    if (button == 0) cornerA = picked;
                    else cornerB = picked;
                    // A lone first corner is copied into the second, so selection() exists after
                    // one click.
                    if (cornerA != null && cornerB == null) cornerB = cornerA;
                }
            } else if (button == 1 || button == 2) {
                orbiting = true;
                lastMouseX = mouseX;
                lastMouseY = mouseY;
            }
            return;
        }
        if (button == 0 && mouseX >= 8 && mouseX < leftWidth + 8 && mouseY >= mainTop + 21 && mouseY < mainBottom) {
            // The row is taken from the offset below the header; for example, scroll 3 and mouseY
            // = mainTop + 21 + 45 give row 2, index 5.
            int index = scroll + (mouseY - mainTop - 21) / 20;
            if (index < document.steps().size()) {
                selected = index;
                preview.playing = false;
                // Selecting a step jumps the preview to that step's start tick and arms a possible
                // drag.
                preview.seek(document.stepStartTick(index));
                dragStep = index;
                dragY = mouseY;
                draggedStep = false;
            }
            return;
        }
        super.func_73864_a(mouseX, mouseY, button);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int button, long time) {
        // Orbiting adds 0.7 per pixel moved to yaw and pitch, with pitch held within -80 to 80.
        if (scrubbing) scrub(mouseX);
        if (orbiting) {
            preview.yaw += (mouseX - lastMouseX) * 0.7F;
            preview.pitch = Math.max(-80F, Math.min(80F, preview.pitch + (mouseY - lastMouseY) * 0.7F));
            lastMouseX = mouseX;
            lastMouseY = mouseY;
        }
        if (dragStep >= 0 && Math.abs(mouseY - dragY) > 5) draggedStep = true;
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int button) {
        // A drag that moved more than 5 pixels and ends over the step list moves the step to the
        // row under the pointer, clamped into the list. Every drag mode ends after this.
        if (dragStep >= 0 && draggedStep && mouseX >= 8 && mouseX < leftWidth + 8) {
            int target = Math.max(0, Math.min(document.steps().size() - 1, scroll + (mouseY - mainTop - 21) / 20));
            document.moveStep(dragStep, target);
            selected = target;
            revealSelected();
        }
        scrubbing = false;
        orbiting = false;
        dragStep = -1;
        super.func_146286_b(mouseX, mouseY, button);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // Wheel over the left panel scrolls the list one row per event; elsewhere a forward notch
        // multiplies zoom by 0.9 and a backward one by 1.1, within 0.35 to 3.5.
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        // Scales the raw event x by field_146294_l over field_71443_c to compare it with layout
        // positions.
        int mouseX = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        if (mouseX < leftWidth + 8) scroll = Math.max(0, Math.min(scroll - Integer.signum(wheel), Math.max(0, document.steps().size() - rows())));
        else preview.zoom = Math.max(0.35F, Math.min(3.5F, preview.zoom * (wheel > 0 ? 0.9F : 1.1F)));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button instanceof EditorWidgets.Button) ((EditorWidgets.Button)button).activate();
    }

    @Override
    protected void func_73869_a(char typedCharacter, int keyCode) throws IOException {
        // Escape closes through protect. While func_146271_m is true, S saves, Z undoes (or redoes
        // with func_146272_n), Y redoes and D duplicates, and the plain keys below are skipped.
        if (keyCode == Keyboard.KEY_ESCAPE) { protect(() -> field_146297_k.func_147108_a(null)); return; }
        if (func_146271_m()) {
            if (keyCode == Keyboard.KEY_S) save();
            if (keyCode == Keyboard.KEY_Z) { if (func_146272_n()) document.redo(); else document.undo(); }
            if (keyCode == Keyboard.KEY_Y) document.redo();
            if (keyCode == Keyboard.KEY_D) duplicateSelected();
            return;
        }
        if (keyCode == Keyboard.KEY_SPACE) preview.playing = !preview.playing;
        if (keyCode == Keyboard.KEY_DELETE) deleteSelected();
        if (keyCode == Keyboard.KEY_RETURN) editSelected();
        if (keyCode == Keyboard.KEY_INSERT) addAction();
        // Arrow keys step the preview one tick at a time and pause playback.
        if (keyCode == Keyboard.KEY_LEFT) { preview.playing = false; preview.seek(preview.tick() - 1); }
        if (keyCode == Keyboard.KEY_RIGHT) { preview.playing = false; preview.seek(preview.tick() + 1); }
        // With func_146272_n held, up and down move the selected step one place, clamped at either
        // end of the list.
        if (func_146272_n() && selected >= 0 && (keyCode == Keyboard.KEY_UP || keyCode == Keyboard.KEY_DOWN)) {
            int target = Math.max(0, Math.min(document.steps().size() - 1, selected + (keyCode == Keyboard.KEY_UP ? -1 : 1)));
            document.moveStep(selected, target);
            selected = target;
            revealSelected();
        }
    }

    @Override
    public void func_146281_b() {
        preview.playing = false;
        scrubbing = false;
        orbiting = false;
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
