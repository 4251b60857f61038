package net.createmod.ponder.api.scene;

import java.util.Set;

import net.createmod.ponder.foundation.PonderWorld;
import net.minecraft.util.math.BlockPos;

/** A set of scene positions. add changes the receiver and returns it. */
public interface Selection {

    Selection add(Selection other);

    boolean test(BlockPos pos);

    /** The positions named in the world: the listed ones, or for "everywhere" every occupied one. */
    Set<BlockPos> resolve(PonderWorld world);

    Selection copy();
}
