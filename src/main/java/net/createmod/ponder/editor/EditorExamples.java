/*
 * Copies a bundled example scene pack from the mod's resources into the game directory's scripts
 * folder, but only when no file is there yet. A missing resource or a failed write is logged as a
 * warning and not thrown.
 */
package net.createmod.ponder.editor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.createmod.ponder.Ponder;
import net.createmod.ponder.api.editor.ScenePackIO;

/** Installs a small Ponder-owned example pack into scripts once it is absent. */
public final class EditorExamples {
	private EditorExamples() {
	}

	public static void install(File gameDirectory) {
		Path target = gameDirectory.toPath().resolve("scripts/ponder/packs/ponder_editor/examples.ponder.json");
		// An existing file is never overwritten, so edits a user made to the example survive later
		// installs.
		if (Files.exists(target))
			return;
		try (InputStream stream = EditorExamples.class
				.getResourceAsStream("/assets/ponder/editor/examples/animation.ponder.json")) {
			if (stream == null)
				throw new IOException("Missing bundled editor example");
			// The resource bytes are copied unchanged to the target path.
			ScenePackIO.writeAtomically(target, stream.readAllBytes());
		} catch (IOException exception) {
			Ponder.LOGGER.warn("Could not install Ponder editor example", exception);
		}
	}
}
