package net.createmod.ponder.api.editor;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;

import net.createmod.ponder.script.PonderJsonLoader;
import net.createmod.ponder.script.ScriptSceneDefinition;

/** Reading, checking and writing scene packs for the editor. */
public final class ScenePackIO {
	private static final int MAX_BYTES = 4 * 1024 * 1024;

	private ScenePackIO() {}

	/** One definition per entry of "scenes", in order; IllegalArgumentException says what is wrong. */
	public static List<ScriptSceneDefinition> validate(JsonObject pack) {
		return PonderJsonLoader.parseScenes(pack, "pack");
	}

	/**
	 * root/namespace/path + suffix for a namespaced id, e.g. "ponder_editor:examples" gives
	 * packs/ponder_editor/examples.ponder.json. The file must stay under root, through no symlink.
	 */
	public static Path resolveId(Path root, String id, String suffix) throws IOException {
		if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+") || id.contains("..") || id.length() > 256)
			throw new IllegalArgumentException("Expected a namespaced resource id: " + id);
		Path base = root.toAbsolutePath().normalize();
		int colon = id.indexOf(':');
		Path file = base.resolve(id.substring(0, colon)).resolve(id.substring(colon + 1) + suffix).normalize();
		if (!file.startsWith(base) || file.equals(base)) throw new IOException("Id escapes " + root + ": " + id);
		for (Path p = file; p != null && p.startsWith(base); p = p.getParent())
			if (Files.isSymbolicLink(p)) throw new IOException("Symbolic links are not followed: " + p);
		return file;
	}

	/** A temp file in the same folder moved over the target, so readers never see half a file. */
	public static void writeAtomically(Path target, byte[] bytes) throws IOException {
		Path folder = target.toAbsolutePath().getParent();
		Files.createDirectories(folder);
		// A plain new file, so it gets the mode any file written here gets; a replaced file keeps its mode.
		Path temp = folder.resolve(target.getFileName() + "." + System.nanoTime() + ".tmp");
		try {
			Files.write(temp, bytes, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
			if (Files.exists(target) && folder.getFileSystem().supportedFileAttributeViews().contains("posix"))
				Files.setPosixFilePermissions(temp, Files.getPosixFilePermissions(target));
			try {
				Files.move(temp, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
			} catch (AtomicMoveNotSupportedException unsupported) {
				Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			Files.deleteIfExists(temp);
		}
	}

	/** A clean document on scene 0; the pack is checked only when it is saved. */
	public static SceneDocument read(Path file) throws IOException {
		byte[] bytes;
		try (InputStream stream = Files.newInputStream(file)) {
			bytes = stream.readNBytes(MAX_BYTES + 1);
		}
		if (bytes.length > MAX_BYTES) throw new IOException(file.getFileName() + " is larger than 4 MB");
		JsonElement root = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
		if (!root.isJsonObject()) throw new IllegalArgumentException(file.getFileName() + " is not a JSON object");
		return new SceneDocument(root.getAsJsonObject());
	}

	/** Validates, writes pretty UTF-8 JSON and marks the document saved. */
	public static void save(Path target, SceneDocument document) throws IOException {
		JsonObject pack = document.snapshot();
		validate(pack);
		writeAtomically(target, (new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(pack) + "\n").getBytes(StandardCharsets.UTF_8));
		document.markSaved();
	}
}
