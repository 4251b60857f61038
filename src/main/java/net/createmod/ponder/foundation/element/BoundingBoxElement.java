/*
 * Holds one scene-space box with the colour and slot of a world-pass overlay; the box is stored as
 * it is passed in.
 */
package net.createmod.ponder.foundation.element;

import net.minecraft.util.math.AxisAlignedBB;

/** One box in scene coordinates. */
public class BoundingBoxElement extends OverlayDataElement {
    protected final AxisAlignedBB box;

    public BoundingBoxElement(int color, String slot, AxisAlignedBB box) {
        super(color, slot);
        this.box = box;
    }
}
