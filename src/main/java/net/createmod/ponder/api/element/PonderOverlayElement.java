package net.createmod.ponder.api.element;

import net.createmod.ponder.foundation.PonderScene;

/**
 * Something a scene shows on top of its world for a while: text, or (as data for the world pass)
 * outlines, boxes and lines.
 */
public interface PonderOverlayElement {

    /** Whether it shows at the scene's current tick. */
    boolean isVisible();

    /** Draws it in GUI coordinates; mouse position in GUI units. */
    void render(PonderScene scene, int mouseX, int mouseY, float partialTicks);
}
