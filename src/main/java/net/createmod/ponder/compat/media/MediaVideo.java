/*
 * Opens one video through the Media API when constructed, then exposes its texture, size, timing
 * and playback controls by calling VideoPlayer methods reflectively. Failures never escape. The
 * constructor and each call instead store a localized error message, and the getters fall back to
 * -1, 0 or false. After close, every call returns null, so all getters return those fallbacks.
 */
package net.createmod.ponder.compat.media;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import net.createmod.ponder.client.guide.GuideMediaSources;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Binds to the Media API video player by reflection so none of its symbols are linked directly.
 */
@SideOnly(Side.CLIENT)
public final class MediaVideo implements AutoCloseable {
	/**
	 * Null when the mod is missing, when opening failed, or after close.
	 */
	private Object player;
	private Class<?> contract;
	/**
	 * Empty means no failure so far; once set, status() shows this message instead of the player's
	 * own status.
	 */
	private String error = "";
	private boolean closed;

	public MediaVideo(String source) {
		if (!Loader.isModLoaded("media_api")) {
			error = I18n.func_135052_a("ponder.guide.media_missing");
			return;
		}
		try {
			Class<?> api = Class.forName("dev.yudream.media.api.client.MediaAPI");
			contract = Class.forName("dev.yudream.media.api.client.VideoPlayer");
			// Full URLs and ids matching the pattern open directly; for example "BV1ab?t=3" or
			// "av123" match the pattern, but "intro.mp4" does not.
			if (source.startsWith("https://") || source.startsWith("http://")
					|| source.matches("(?:BV[0-9A-Za-z]+|av[0-9]+)(?:[?].*)?")) {
				player = api.getMethod("open", String.class).invoke(null, source);
			} else {
				// Any other source is treated as quest media. Its path lookup starts now but is
				// only resolved inside the Callable passed to openAsync, so the constructor does
				// not wait for it.
				CompletableFuture<Path> quest = GuideMediaSources.questMedia(source);
				Class<?> local = Class.forName("dev.yudream.media.api.client.VideoSource");
				Constructor<?> ctor = local.getConstructor(String.class);
				Callable<Object> action = () -> ctor.newInstance(GuideMediaSources.resolveVideo(source, quest));
				player = api.getMethod("openAsync", Callable.class).invoke(null, action);
			}
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			error = I18n.func_135052_a("ponder.guide.media_failed");
		}
	}

	private Object call(String name, Class<?>[] types, Object... args) {
		if (player == null || closed) {
			return null;
		}
		try {
			// Methods are looked up on the VideoPlayer type, not on the player's runtime class.
			// Exceptions thrown by the player arrive wrapped in InvocationTargetException and are
			// caught as reflective errors.
			return contract.getMethod(name, types).invoke(player, args);
		} catch (ReflectiveOperationException | LinkageError e) {
			error = I18n.func_135052_a("ponder.guide.media_failed");
			return null;
		}
	}

	private Object call(String name) {
		return call(name, new Class<?>[0]);
	}

	public int texture() {
		Object value = call("textureId");
		// -1 means no texture is available.
		return value instanceof Integer texture ? texture : -1;
	}

	public int width() {
		Object value = call("width");
		return value instanceof Integer width ? width : 0;
	}

	public int height() {
		Object value = call("height");
		return value instanceof Integer height ? height : 0;
	}

	public long position() {
		Object value = call("positionMillis");
		return value instanceof Long position ? position : 0;
	}

	public long duration() {
		Object value = call("durationMillis");
		return value instanceof Long duration ? duration : 0;
	}

	public boolean seekable() {
		return Boolean.TRUE.equals(call("isSeekable"));
	}

	public boolean playing() {
		return Boolean.TRUE.equals(call("isPlaying"));
	}

	public String status() {
		Object status = call("status");
		// A stored error takes priority. Without one, a null player status becomes the empty
		// string.
		return error.isEmpty() ? status == null ? "" : status.toString() : error;
	}

	public void toggle() {
		if (player != null) {
			call("toggle");
		}
	}

	public void replay() {
		call("replay");
	}

	public void seek(long millis) {
		// seekTo is only sent while the player reports itself seekable; otherwise the request is
		// dropped.
		if (seekable()) {
			call("seekTo", new Class<?>[]{long.class}, millis);
		}
	}

	@Override
	public void close() {
		if (!closed) {
			// closed is set only after this call, because call returns null once closed is true
			// and would then never reach the player's close.
			call("close");
			closed = true;
			player = null;
		}
	}
}
