package net.createmod.ponder.foundation.element;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.Vec3d;

/**
 * Text shown over the scene: pointing at a scene point, or (with no point) an independent line of
 * narration at a vertical GUI offset.
 */
public class TextElement extends AnimatedOverlayElement {
    protected final Supplier<String> text;
    protected final int color;
    @Nullable
    protected final Vec3d point;
    protected final float y;
    protected final boolean near;
    @Nullable
    protected final EnumFacing pointing;

    public TextElement(Supplier<String> text, int color, @Nullable Vec3d point, float y, boolean near, @Nullable EnumFacing pointing) {
        this.text = text;
        this.color = color;
        this.point = point;
        this.y = y;
        this.near = near;
        this.pointing = pointing;
    }

    public String getText() {
        String value = text.get();
        return value == null ? "" : value;
    }

    public boolean isIndependent() {
        return point == null;
    }
}
