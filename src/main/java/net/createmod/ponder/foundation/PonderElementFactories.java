/*
 * Holds the single factory through which scenes create overlay elements. The default factory
 * builds the plain element classes. set swaps in another factory, such as the client's drawing
 * subclasses. Creators read the factory with get at creation time, so elements made before a set
 * keep their earlier classes.
 */
package net.createmod.ponder.foundation;

import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.createmod.ponder.foundation.element.BoundingBoxElement;
import net.createmod.ponder.foundation.element.LineElement;
import net.createmod.ponder.foundation.element.OutlineElement;
import net.createmod.ponder.foundation.element.TextElement;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

/**
 * Where scenes get their overlay elements. The client sets a factory whose elements draw; the
 * defaults (a server, a test) hold their data and draw nothing.
 */
public final class PonderElementFactories {

    /**
     * Every method has a default, so an implementation only overrides the elements it wants to
     * draw.
     */
    public interface Factory {
        default TextElement text(Supplier<String> text, int color, @Nullable Vec3d point, float y, boolean near, @Nullable EnumFacing pointing) {
            return new TextElement(text, color, point, y, near, pointing);
        }

        default OutlineElement outline(int color, String slot, Set<BlockPos> positions) {
            return new OutlineElement(color, slot, positions);
        }

        default BoundingBoxElement boundingBox(int color, String slot, AxisAlignedBB box) {
            return new BoundingBoxElement(color, slot, box);
        }

        default LineElement line(int color, Vec3d from, Vec3d to, boolean big) {
            return new LineElement(color, from, to, big);
        }
    }

    /**
     * Volatile, so a factory set on one thread is seen by scenes built on another; it starts as a
     * factory that uses every default.
     */
    private static volatile Factory factory = new Factory() {};

    private PonderElementFactories() {}

    public static void set(Factory value) {
        // Not checked for null; passing null makes get return null.
        factory = value;
    }

    public static Factory get() {
        return factory;
    }
}
