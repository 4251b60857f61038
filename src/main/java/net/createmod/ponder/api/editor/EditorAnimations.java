/*
 * Inserts steps that animate a section into the current scene's instruction list at a chosen
 * index. It checks the inputs and builds the steps. It then applies them to a copy of the document
 * and validates the copy. Only then does it write the instructions into the original, so a failing
 * check leaves the document unchanged.
 */
package net.createmod.ponder.api.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.util.math.Vec3d;

public final class EditorAnimations {
	private EditorAnimations() {}

	public static void insert(SceneDocument document, int index, String handle,
		CuboidSelection selection, Vec3d move, Vec3d rotate, int duration, boolean wait) {
		if (selection == null) throw new IllegalArgumentException("Pick both selection corners in the preview first");
		if (handle == null || handle.isBlank()) throw new IllegalArgumentException("Section handle is required");
		checkVector(move);
		checkVector(rotate);
		if (duration <= 0 || duration > 12_000) throw new IllegalArgumentException("Animation duration must be 1..12000 ticks");
		// Clamps the index to 0..size, so a negative index inserts at the front and an oversized
		// one appends.
		int destination = Math.max(0, Math.min(index, document.steps().size()));
		JsonArray added = new JsonArray();
		boolean isolated = false;
		JsonArray originalSteps = document.steps();
		// If an earlier step already makes or shows this handle independent, the isolate and
		// center steps are skipped. Steps after the insertion point do not count.
		for (int i = 0; i < destination; i++) {
			JsonObject existing = originalSteps.get(i).getAsJsonObject();
			String existingOp = existing.get("op").getAsString();
			if (existing.has("handle") && handle.equals(existing.get("handle").getAsString()) &&
				(existingOp.equals("world.make_independent") || existingOp.startsWith("world.show_independent"))) isolated = true;
		}
		if (!isolated) {
			JsonObject make = action("world.make_independent", handle);
			make.add("selection", selection.toJson());
			added.add(make);
			JsonObject center = action("world.center_section", handle);
			// Uses the midpoint of the inclusive block range on each axis, so min 0 and max 3 give
			// (0+3+1)/2 = 2.0.
			vector(center, new Vec3d(((double)selection.min().func_177958_n() + selection.max().func_177958_n() + 1) / 2,
				((double)selection.min().func_177956_o() + selection.max().func_177956_o() + 1) / 2,
				((double)selection.min().func_177952_p() + selection.max().func_177952_p() + 1) / 2));
			added.add(center);
		}
		// A zero vector adds no step. Move and rotate share one duration.
		if (move.func_189985_c() > 0) { JsonObject step = action("world.move_section", handle); vector(step, move); step.addProperty("duration", duration); added.add(step); }
		if (rotate.func_189985_c() > 0) { JsonObject step = action("world.rotate_section", handle); vector(step, rotate); step.addProperty("duration", duration); added.add(step); }
		// wait appends a scene.idle step lasting the same number of ticks.
		if (wait) { JsonObject idle = new JsonObject(); idle.addProperty("op", "scene.idle"); idle.addProperty("ticks", duration); added.add(idle); }
		// Works on a copy set to the same scene, so validation can throw before the original is
		// touched.
		SceneDocument updated = new SceneDocument(document.snapshot());
		updated.selectScene(document.sceneIndex());
		updated.editScene(scene -> {
			JsonArray instructions = new JsonArray();
			// Runs one past the end so the new steps are still placed when destination equals the
			// step count.
			for (int i = 0; i <= originalSteps.size(); i++) {
				if (i == destination) for (JsonElement step : added) instructions.add(step.deepCopy());
				if (i < originalSteps.size()) instructions.add(originalSteps.get(i));
			}
			scene.add("instructions", instructions);
		});
		ScenePackIO.validate(updated.snapshot());
		JsonObject validatedScene = updated.scene();
		// Writes the copy's instruction array into the original only after validation returned
		// without throwing.
		document.editScene(scene -> scene.add("instructions", validatedScene.get("instructions")));
	}

	private static JsonObject action(String op, String handle) {
		JsonObject result = new JsonObject();
		result.addProperty("op", op);
		result.addProperty("handle", handle);
		return result;
	}

	private static void vector(JsonObject target, Vec3d vector) {
		target.addProperty("x", vector.field_72450_a);
		target.addProperty("y", vector.field_72448_b);
		target.addProperty("z", vector.field_72449_c);
	}

	private static void checkVector(Vec3d vector) {
		if (vector == null || !Double.isFinite(vector.field_72450_a) || !Double.isFinite(vector.field_72448_b) || !Double.isFinite(vector.field_72449_c))
			throw new IllegalArgumentException("Animation vectors must be finite");
	}
}
