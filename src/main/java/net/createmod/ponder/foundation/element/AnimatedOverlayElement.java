package net.createmod.ponder.foundation.element;

import net.createmod.ponder.api.element.PonderOverlayElement;
import net.createmod.ponder.foundation.PonderScene;

/**
 * An overlay element that lives from its start tick for its duration (0 or less: until the scene
 * ends) and fades in and out over a few ticks.
 */
public abstract class AnimatedOverlayElement implements PonderOverlayElement {
    public static final int FADE_TICKS = 5;

    private PonderScene scene;
    private int start;
    private int end = Integer.MAX_VALUE;

    /** Called by the scene when the element's instruction starts. */
    public void schedule(PonderScene scene, int start, int duration) {
        this.scene = scene;
        this.start = start;
        this.end = duration <= 0 ? Integer.MAX_VALUE : start + duration;
    }

    /** Ends the element early (a newer element took its slot). */
    public void expireAt(int tick) {
        end = Math.min(end, Math.max(start, tick));
    }

    @Override
    public boolean isVisible() {
        if (scene == null) return false;
        int now = scene.getCurrentTick();
        return now >= start && now < end;
    }

    /** Opacity 0..1 at the current tick plus partial ticks. */
    public float fade(float partialTicks) {
        if (!isVisible()) return 0;
        float now = scene.getCurrentTick() - 1 + partialTicks;
        float in = (now - start + 1) / FADE_TICKS;
        float out = end == Integer.MAX_VALUE ? 1 : (end - now) / FADE_TICKS;
        return Math.max(0, Math.min(1, Math.min(in, out)));
    }

    @Override
    public void render(PonderScene scene, int mouseX, int mouseY, float partialTicks) {
    }
}
