// Stand-in for the video player API's player (headless; not the real code): play state and position by wall time.
package dev.yudream.media.api.client;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoPlayer {
    private enum State { LOADING, READY, FAILED, CLOSED }

    private static final AtomicInteger NEXT_TEXTURE = new AtomicInteger(0x10000);

    private final CompletableFuture<Void> loaded = new CompletableFuture<>();
    private State state = State.LOADING;
    private String error = "";
    private String location;
    private int width;
    private int height;
    private int texture;
    private long duration;
    private boolean playing;
    private boolean playWhenReady = true;
    private long basePosition;
    private long startedAt;

    VideoPlayer(String location) {
        this.location = location;
    }

    public synchronized int textureId() {
        return state == State.READY ? texture : 0;
    }

    public synchronized int width() {
        return width;
    }

    public synchronized int height() {
        return height;
    }

    public synchronized long positionMillis() {
        update();
        return basePosition + (playing ? MediaAPI.now() - startedAt : 0);
    }

    public synchronized long durationMillis() {
        return duration;
    }

    public synchronized boolean isSeekable() {
        return state == State.READY && duration > 0;
    }

    public synchronized boolean isPlaying() {
        update();
        return playing;
    }

    public synchronized Object status() {
        update();
        return switch (state) {
            case LOADING -> "Loading video...";
            case FAILED -> "Video failed: " + error;
            case CLOSED -> "Closed";
            case READY -> (playing ? "Playing " : positionMillis() >= duration && duration > 0 ? "Ended " : "Paused ")
                    + clock(positionMillis()) + " / " + clock(duration);
        };
    }

    public synchronized void toggle() {
        update();
        if (state == State.LOADING) {
            playWhenReady = !playWhenReady;
        } else if (state == State.READY) {
            if (playing) {
                pause();
            } else if (basePosition >= duration) {
                replay();
            } else {
                play();
            }
        }
    }

    public synchronized void replay() {
        if (state == State.READY) {
            basePosition = 0;
            play();
        }
    }

    public synchronized void seekTo(long millis) {
        if (isSeekable()) {
            basePosition = Math.max(0, Math.min(duration, millis));
            startedAt = MediaAPI.now();
            update();
        }
    }

    public synchronized void close() {
        if (state != State.CLOSED) {
            pause();
            state = State.CLOSED;
            texture = 0;
            loaded.complete(null);
        }
    }

    public synchronized String location() {
        return location;
    }

    synchronized void ready(String location, VideoSource.Info info) {
        if (state != State.LOADING) {
            return;
        }
        this.location = location;
        width = info.width();
        height = info.height();
        duration = info.durationMillis();
        texture = NEXT_TEXTURE.getAndIncrement();
        state = State.READY;
        if (playWhenReady) {
            play();
        }
        loaded.complete(null);
    }

    synchronized void fail(String message) {
        if (state == State.LOADING) {
            state = State.FAILED;
            error = message;
            loaded.complete(null);
        }
    }

    private void play() {
        if (state == State.READY && duration > 0) {
            startedAt = MediaAPI.now();
            playing = true;
        }
    }

    private void pause() {
        if (playing) {
            basePosition = Math.min(duration, basePosition + MediaAPI.now() - startedAt);
            playing = false;
        }
    }

    private void update() {
        if (playing && basePosition + MediaAPI.now() - startedAt >= duration) {
            basePosition = duration;
            playing = false;
        }
    }

    private static String clock(long millis) {
        long seconds = millis / 1000;
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
