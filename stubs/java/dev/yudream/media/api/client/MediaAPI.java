// Stand-in for the video player API's entry (headless; not the real code): opens players for local files, no network.
package dev.yudream.media.api.client;

import java.io.IOException;
import java.util.concurrent.*;
import java.util.function.LongSupplier;

public final class MediaAPI {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "media-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile LongSupplier clock = () -> System.nanoTime() / 1_000_000L;

    private MediaAPI() {
    }

    public static VideoPlayer open(String source) {
        VideoPlayer player = new VideoPlayer(source);
        load(player, new VideoSource(source));
        return player;
    }

    public static VideoPlayer openAsync(Callable<?> source) {
        VideoPlayer player = new VideoPlayer("");
        LOADER.execute(() -> {
            try {
                Object result = source.call();
                load(player, result instanceof VideoSource video ? video : new VideoSource(String.valueOf(result)));
            } catch (Exception e) {
                Throwable cause = e;
                while (cause.getCause() != null && cause.getCause() != cause) {
                    cause = cause.getCause();
                }
                player.fail(describe(cause));
            }
        });
        return player;
    }

    public static long now() {
        return clock.getAsLong();
    }

    private static void load(VideoPlayer player, VideoSource source) {
        if (source.isNetwork()) {
            player.fail("network sources are not available offline: " + source.location());
            return;
        }
        try {
            player.ready(source.location(), source.probe());
        } catch (IOException | RuntimeException e) {
            player.fail(describe(e));
        }
    }

    private static String describe(Throwable error) {
        String message = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
        return error instanceof java.io.FileNotFoundException ? "not found: " + message : message;
    }
}
