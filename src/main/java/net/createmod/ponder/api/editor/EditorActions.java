/*
 * Builds the instruction templates the editor offers. Each operation known to the JSON loader
 * becomes a built-in action whose fields hold defaults, and the actions registered at runtime
 * follow. Each template is a JSON object with an "op" member. Action stores a deep copy and
 * returns a fresh copy each time, so callers can edit what they get without touching the stored
 * template. The registry is static, and register and all synchronize on the class.
 */
package net.createmod.ponder.api.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.script.PonderJsonLoader;

public final class EditorActions {
	/**
	 * Keeps registration order, and all appends custom actions in that order.
	 */
	private static final Map<String, Action> CUSTOM = new LinkedHashMap<>();

	public static final class Action {
		private final String id;
		private final String label;
		private final JsonObject template;

		private Action(String id, String label, JsonObject template) {
			this.id = id;
			this.label = label;
			this.template = template.deepCopy();
		}

		public String id() { return id; }
		public String label() { return label; }
		public JsonObject template() { return template.deepCopy(); }
	}

	private EditorActions() {}

	/**
	 * Duplicate checks cover only other custom actions, not built-in operation names.
	 */
	public static synchronized void register(String id, String label, JsonObject template) {
		if (id == null || id.isBlank() || label == null || template == null || !template.has("op"))
			throw new IllegalArgumentException("Action ID, label and instruction template are required");
		if (CUSTOM.containsKey(id)) throw new IllegalArgumentException("Duplicate editor action " + id);
		CUSTOM.put(id, new Action(id, label, template));
	}

	/**
	 * Built-in actions use the operation name as both ID and label. They are rebuilt on every call
	 * so the selection defaults match the given selection. A null selection yields an "everywhere"
	 * selection.
	 */
	public static synchronized List<Action> all(CuboidSelection selection) {
		List<Action> actions = new ArrayList<>();
		for (Map.Entry<String, List<String>> operation : PonderJsonLoader.operationFields().entrySet()) {
			JsonObject template = new JsonObject();
			template.addProperty("op", operation.getKey());
			for (String field : operation.getValue()) template.add(field, defaultValue(operation.getKey(), field, selection));
			actions.add(new Action(operation.getKey(), operation.getKey(), template));
		}
		actions.addAll(CUSTOM.values());
		return Collections.unmodifiableList(actions);
	}

	/**
	 * Builds each primitive through a wrapper object so addProperty can create it, while selection
	 * and params return their elements directly. Unknown fields fall back to 0. For example, field
	 * "value" gives 1 under scene.scale and 0 under any other op.
	 */
	private static JsonElement defaultValue(String op, String field, CuboidSelection selection) {
		JsonObject wrapper = new JsonObject();
		switch (field) {
			case "selection" -> {
				if (selection != null) return selection.toJson();
				JsonObject everywhere = new JsonObject(); everywhere.addProperty("type", "everywhere"); return everywhere;
			}
			case "value" -> wrapper.addProperty("v", op.equals("scene.scale") ? 1 : 0);
			case "count", "amount", "cycles" -> wrapper.addProperty("v", 1);
			case "ticks" -> wrapper.addProperty("v", 20);
			case "duration" -> wrapper.addProperty("v", 20);
			case "size" -> wrapper.addProperty("v", 5);
			case "degrees" -> wrapper.addProperty("v", 45);
			case "text" -> wrapper.addProperty("v", "Describe this step");
			// Only effects.redstone_particles gets a number here; every other op gets the string
			// "white".
			case "color" -> { if (op.equals("effects.redstone_particles")) wrapper.addProperty("v", 0xFF4444); else wrapper.addProperty("v", "white"); }
			case "item" -> wrapper.addProperty("v", "minecraft:stone");
			case "state" -> wrapper.addProperty("v", "minecraft:stone");
			case "direction", "pointing", "side" -> wrapper.addProperty("v", "down");
			case "near", "enabled", "visible", "redraw" -> wrapper.addProperty("v", true);
			case "particles", "keyframe", "replace", "big" -> wrapper.addProperty("v", false);
			case "payload", "nbt" -> wrapper.addProperty("v", "{}");
			case "params" -> { return new JsonArray(); }
			case "codec" -> wrapper.addProperty("v", "myaddon:animation");
			case "key" -> wrapper.addProperty("v", "mypack:message");
			case "handle" -> wrapper.addProperty("v", "section");
			case "action" -> wrapper.addProperty("v", "right_click");
			case "slot" -> wrapper.addProperty("v", "selection");
			case "property" -> wrapper.addProperty("v", "facing");
			case "pose" -> wrapper.addProperty("v", "flappy");
			case "type" -> wrapper.addProperty("v", op.contains("minecart") ? "empty" : "villager_happy");
			default -> wrapper.addProperty("v", 0);
		}
		return wrapper.get("v");
	}
}
