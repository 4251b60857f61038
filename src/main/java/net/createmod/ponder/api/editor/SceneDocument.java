package net.createmod.ponder.api.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

/**
 * An undoable scene pack with one selected scene. Readers get copies; every change is made on a
 * copy whose shape is checked before it replaces the pack (full checks: ScenePackIO.validate).
 * revision increments on every change, undo, redo and scene switch.
 */
public final class SceneDocument {
	private record State(JsonObject root, int scene) {}
	private JsonObject root;
	private String saved;
	private int scene;
	private long revision;
	private final Deque<State> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();

	public SceneDocument(JsonObject pack) {
		root = check(pack.deepCopy());
		saved = root.toString();
	}

	/** A one-scene pack whose id is the scene id, showing the structure and then waiting a second. */
	public static SceneDocument create(String id, String component, String title, String structure) {
		JsonObject show = new JsonObject(), everywhere = new JsonObject(), idle = new JsonObject(), scene = new JsonObject(), pack = new JsonObject();
		everywhere.addProperty("type", "everywhere");
		show.addProperty("op", "world.show_section");
		show.add("selection", everywhere);
		show.addProperty("direction", "down");
		idle.addProperty("op", "scene.idle");
		idle.addProperty("ticks", 20);
		JsonArray steps = new JsonArray();
		steps.add(show);
		steps.add(idle);
		scene.addProperty("id", id);
		scene.addProperty("component", component);
		scene.addProperty("title", title);
		scene.addProperty("structure", structure);
		scene.add("tags", new JsonArray());
		scene.add("instructions", steps);
		JsonArray scenes = new JsonArray();
		scenes.add(scene);
		pack.addProperty("format", 1);
		pack.addProperty("id", id);
		pack.add("scenes", scenes);
		return new SceneDocument(pack);
	}

	public JsonObject snapshot() { return root.deepCopy(); }
	public JsonObject scene() { return live(root).deepCopy(); }
	public JsonArray steps() { return live(root).getAsJsonArray("instructions").deepCopy(); }
	public int sceneIndex() { return scene; }
	public int sceneCount() { return root.getAsJsonArray("scenes").size(); }
	public long revision() { return revision; }
	/** Compared by content, so undoing back to the saved state is clean. */
	public boolean isDirty() { return !root.toString().equals(saved); }
	void markSaved() { saved = root.toString(); }
	public boolean canUndo() { return !undo.isEmpty(); }
	public boolean canRedo() { return !redo.isEmpty(); }

	/** Clamped into the scenes; not an undo entry. */
	public void selectScene(int index) {
		scene = Math.max(0, Math.min(index, sceneCount() - 1));
		revision++;
	}

	public void undo() { restore(undo, redo); }
	public void redo() { restore(redo, undo); }

	private void restore(Deque<State> from, Deque<State> to) {
		if (from.isEmpty()) return;
		to.push(new State(root, scene));
		State state = from.pop();
		root = state.root;
		scene = state.scene;
		revision++;
	}

	/** A consumer that throws or leaves a malformed pack changes nothing. */
	public void edit(Consumer<JsonObject> change) {
		JsonObject next = root.deepCopy();
		change.accept(next);
		check(next);
		undo.push(new State(root, scene));
		while (undo.size() > 100) undo.removeLast();
		redo.clear();
		root = next;
		scene = Math.min(scene, sceneCount() - 1);
		revision++;
	}

	public void editScene(Consumer<JsonObject> change) { edit(next -> change.accept(live(next))); }

	public void insertStep(int index, JsonObject step) { editSteps(steps -> steps.add(index, step.deepCopy())); }
	public void replaceStep(int index, JsonObject step) { editSteps(steps -> steps.set(index, step.deepCopy())); }
	public void removeStep(int index) { editSteps(steps -> steps.remove(index)); }

	/** The step ends at index to. */
	public void moveStep(int from, int to) {
		if (from != to) editSteps(steps -> steps.add(to, steps.remove(from)));
	}

	/** Only idles move time on, so a step starts at the sum of the earlier idles' ticks. */
	public int stepStartTick(int index) {
		JsonArray steps = live(root).getAsJsonArray("instructions");
		int tick = 0;
		for (int i = 0; i < Math.min(index, steps.size()); i++) {
			JsonObject step = steps.get(i).getAsJsonObject();
			String op = step.get("op").getAsString();
			JsonElement ticks = step.get("ticks");
			if ((op.equals("scene.idle") || op.equals("idle")) && ticks != null && ticks.isJsonPrimitive() && ticks.getAsJsonPrimitive().isNumber())
				tick += ticks.getAsInt();
		}
		return tick;
	}

	private void editSteps(Consumer<List<JsonElement>> change) {
		editScene(next -> {
			List<JsonElement> steps = new ArrayList<>();
			next.getAsJsonArray("instructions").forEach(steps::add);
			change.accept(steps);
			JsonArray array = new JsonArray();
			steps.forEach(array::add);
			next.add("instructions", array);
		});
	}

	private JsonObject live(JsonObject pack) {
		return pack.getAsJsonArray("scenes").get(scene).getAsJsonObject();
	}

	/** What the editor reads without checking: scenes with text id and title, steps with a text op. */
	private static JsonObject check(JsonObject pack) {
		JsonElement scenes = pack.get("scenes");
		if (scenes == null || !scenes.isJsonArray() || scenes.getAsJsonArray().size() == 0)
			throw new IllegalArgumentException("scenes must be a non-empty array");
		for (JsonElement scene : scenes.getAsJsonArray()) {
			if (!scene.isJsonObject() || !text(scene.getAsJsonObject().get("id")) || !text(scene.getAsJsonObject().get("title")))
				throw new IllegalArgumentException("every scene needs a text id and title");
			JsonElement steps = scene.getAsJsonObject().get("instructions");
			if (steps == null || !steps.isJsonArray()) throw new IllegalArgumentException("instructions must be an array");
			for (JsonElement step : steps.getAsJsonArray())
				if (!step.isJsonObject() || !text(step.getAsJsonObject().get("op")))
					throw new IllegalArgumentException("every instruction needs a text op");
		}
		return pack;
	}

	private static boolean text(JsonElement element) {
		return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString();
	}
}
