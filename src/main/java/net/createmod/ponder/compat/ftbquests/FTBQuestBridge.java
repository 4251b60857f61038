/*
 * Reaches FTB Quests client features by looking up classes, fields and methods by name on every
 * call: opening a quest in the quest tree, resolving named media to a file path, and measuring and
 * drawing images. Reflection failures reach the caller as ReflectiveOperationException. openQuest
 * and resolveMedia check first that the mod is loaded. imageSize and drawImage do not check, so
 * callers should test available() before using them.
 */
package net.createmod.ponder.compat.ftbquests;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Every FTB Quests symbol is resolved, loaded and called reflectively. */
@SideOnly(Side.CLIENT)
public final class FTBQuestBridge {
	private FTBQuestBridge() {
	}

	public static boolean available() {
		return Loader.isModLoaded("ftbquests");
	}

	/**
	 * Returns false without acting when the mod is absent, when the client quest file INSTANCE is
	 * still null, or when no quest tree GUI exists. Otherwise it returns whatever handleClick
	 * reports for the link type "quest" and the given code.
	 */
	public static boolean openQuest(String code) throws ReflectiveOperationException {
		if (!available()) {
			return false;
		}
		Class<?> file = Class.forName("com.feed_the_beast.ftbquests.client.ClientQuestFile");
		Object instance = file.getField("INSTANCE").get(null);
		if (instance == null) {
			return false;
		}
		Object quests = file.getField("questTreeGui").get(instance);
		if (quests == null) {
			return false;
		}
		return (boolean) quests.getClass()
				.getMethod("handleClick", String.class, String.class)
				.invoke(quests, "quest", code);
	}

	public static CompletableFuture<Path> resolveMedia(String name) throws ReflectiveOperationException {
		if (!available()) {
			// Unlike openQuest, a missing mod is reported as an error here rather than as a plain
			// false.
			throw new IllegalStateException("FTB Quests is needed for media: sources");
		}
		@SuppressWarnings("unchecked")
		CompletableFuture<Path> path = (CompletableFuture<Path>) Class.forName("com.feed_the_beast.ftbquests.client.ClientMediaAssets")
				.getMethod("resolve", String.class)
				.invoke(null, name);
		return path;
	}

	public static int[] imageSize(String source) throws ReflectiveOperationException {
		Class<?> media = Class.forName("com.feed_the_beast.ftbquests.client.CanvasMedia");
		Object size = media.getMethod("dimensions", String.class).invoke(null, source);
		// Builds {width, height} from the width() and height() accessors of the returned size
		// object, unboxing each to int.
		return new int[]{(int) size.getClass().getMethod("width").invoke(size), (int) size.getClass().getMethod("height").invoke(size)};
	}

	public static void drawImage(String source, int x, int y, int maxWidth, int maxHeight) throws ReflectiveOperationException {
		Class.forName("com.feed_the_beast.ftbquests.client.CanvasMedia")
				.getMethod("drawFit", String.class, int.class, int.class, int.class, int.class, int.class)
				.invoke(null, source, x, y, maxWidth, maxHeight, 0xFF);
	}
}
