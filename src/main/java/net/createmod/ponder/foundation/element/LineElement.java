package net.createmod.ponder.foundation.element;

import net.minecraft.util.math.Vec3d;

/** A straight line between two scene points; big lines are drawn thicker. */
public class LineElement extends OverlayDataElement {
    protected final Vec3d from, to;
    protected final boolean big;

    public LineElement(int color, Vec3d from, Vec3d to, boolean big) {
        super(color, "");
        this.from = from;
        this.to = to;
        this.big = big;
    }
}
