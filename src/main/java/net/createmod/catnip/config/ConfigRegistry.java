/*
 * Keeps one config object per "modId/type" key and binds it to a name=value file. register finds
 * the object's public fields that hold ConfigValue instances, loads any stored text into them,
 * hooks each value's onSet to Entry.save, records the entry and then rewrites the file. From then
 * on every set call on one of its values writes the whole file again. The config screens read the
 * registry through get and all.
 */
package net.createmod.catnip.config;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** One config object per mod id and type. Its public ConfigValue fields are kept in its file as name=value lines. */
public final class ConfigRegistry {
	/**
	 * Insertion-ordered, so all() lists configs in registration order. Registering the same mod id
	 * and type again replaces the earlier entry but keeps its position.
	 */
	private static final Map<String, Entry> CONFIGS = new LinkedHashMap<>();

	private ConfigRegistry() {}

	public static Object get(String modId, ConfigType type) {
		// The key must be built exactly as in register; for example, mod "ponder" with CLIENT
		// gives "ponder/CLIENT".
		Entry entry = CONFIGS.get(modId + "/" + type);
		return entry == null ? null : entry.config();
	}

	public static Collection<Entry> all() {
		return CONFIGS.values();
	}

	/** Reads the values stored in the file (unreadable values keep their default), then writes the file back. */
	public static void register(String modId, ConfigType type, Object config, File file) {
		Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
		try {
			// getFields also returns inherited public fields. Fields that hold null or something
			// other than a ConfigValue fail the instanceof and are skipped.
			for (Field field : config.getClass().getFields())
				if (field.get(config) instanceof ConfigValue<?> value) values.put(field.getName(), value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		Entry entry = new Entry(modId, type, config, file, values);
		Properties stored = new Properties();
		if (file.isFile()) try (Reader reader = Files.newBufferedReader(file.toPath())) {
			stored.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		values.forEach((name, value) -> {
			String text = stored.getProperty(name);
			// Text that does not parse keeps the default. File keys with no matching field are
			// dropped when the file is rewritten below.
			if (text != null) try {
				value.load(text);
			} catch (IllegalArgumentException ignored) {
			}
			// The hook is set only after loading, and loading uses load rather than set, so
			// reading the file writes nothing; each later set rewrites the file.
			value.onSet = entry::save;
		});
		CONFIGS.put(modId + "/" + type, entry);
		// Writing back at once creates a missing file and brings an existing one in line with the
		// current values.
		entry.save();
	}

	public record Entry(String modId, ConfigType type, Object config, File file, Map<String, ConfigValue<?>> values) {
		public void save() {
			// The header starts with '#', which Properties.load treats as a comment, so it is
			// skipped on the next read.
			List<String> lines = new ArrayList<>(List.of("# " + modId + " " + type.lowerName() + " config"));
			values.forEach((name, value) -> lines.add(name + "=" + (value.get() instanceof Enum<?> e ? e.name() : value.get())));
			try {
				file.getAbsoluteFile().getParentFile().mkdirs();
				Files.write(file.toPath(), lines);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
