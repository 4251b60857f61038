/*
 * Holds a selection of block positions. A selection is a flag meaning every occupied position of a
 * world, plus a set of explicit positions kept in insertion order. The factories build empty,
 * everywhere, single-block and cuboid selections. add merges another selection into this one in
 * place and returns this, so a caller that needs the original unchanged must copy() it first.
 * resolve turns the selection into concrete positions for a given world, where the flag expands to
 * that world's occupied positions.
 */
package net.createmod.ponder.foundation;

import java.util.LinkedHashSet;
import java.util.Set;

import net.createmod.ponder.api.editor.CuboidSelection;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.util.math.BlockPos;

/** Every position of the world, or an explicit position set. */
public final class SelectionImpl implements Selection {
    private boolean everywhere;
    private final Set<BlockPos> positions = new LinkedHashSet<>();

    private SelectionImpl(boolean everywhere) {
        this.everywhere = everywhere;
    }

    public static Selection empty() {
        return new SelectionImpl(false);
    }

    public static Selection everywhere() {
        return new SelectionImpl(true);
    }

    public static Selection of(BlockPos pos) {
        return fromTo(pos, pos);
    }

    /** Inclusive cuboid; the corners may come in any order. Capped at 65536 positions. */
    public static Selection fromTo(BlockPos a, BlockPos b) {
        CuboidSelection cuboid = new CuboidSelection(a, b);
        // Rejects a cuboid bigger than 65536 positions before any position is built.
        if (cuboid.volume() > 65536) throw new IllegalArgumentException("Selection exceeds 65536 positions");
        BlockPos min = cuboid.min(), max = cuboid.max();
        SelectionImpl s = new SelectionImpl(false);
        for (int x = min.func_177958_n(); x <= max.func_177958_n(); x++)
            for (int y = min.func_177956_o(); y <= max.func_177956_o(); y++)
                for (int z = min.func_177952_p(); z <= max.func_177952_p(); z++) s.positions.add(new BlockPos(x, y, z));
        return s;
    }

    @Override
    public Selection add(Selection other) {
        // Only another SelectionImpl can be merged; any other Selection fails this cast.
        SelectionImpl o = (SelectionImpl) other;
        everywhere |= o.everywhere;
        positions.addAll(o.positions);
        return this;
    }

    @Override
    public boolean test(BlockPos pos) {
        // With the flag set, this is true even for air, while resolve adds only occupied
        // positions.
        return everywhere || positions.contains(pos);
    }

    @Override
    public Set<BlockPos> resolve(PonderWorld world) {
        Set<BlockPos> result = new LinkedHashSet<>(positions);
        // With a null world the flag adds nothing, so only the explicit positions come back.
        if (everywhere && world != null) world.getOccupiedPositions().forEach(result::add);
        return result;
    }

    @Override
    public Selection copy() {
        SelectionImpl s = new SelectionImpl(everywhere);
        s.positions.addAll(positions);
        return s;
    }
}
