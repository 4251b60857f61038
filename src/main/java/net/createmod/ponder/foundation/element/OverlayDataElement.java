package net.createmod.ponder.foundation.element;

import net.createmod.ponder.foundation.PonderScene;

/**
 * An overlay that is drawn in the world pass (outlines, boxes, lines), not over the GUI: GUI
 * overlay passes skip it. An optional slot names it; a newer element in the same slot ends it.
 */
public abstract class OverlayDataElement extends AnimatedOverlayElement {
    protected final int color;
    protected final String slot;

    protected OverlayDataElement(int color, String slot) {
        this.color = color;
        this.slot = slot == null ? "" : slot;
    }

    public int getColor() {
        return color;
    }

    public String getSlot() {
        return slot;
    }

    /** Draws it in scene space; the renderer has set up the scene's transforms. */
    public void renderInWorld(PonderScene scene, float partialTicks) {
    }
}
