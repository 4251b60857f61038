/*
 * Holds a fixed set of block positions to outline, along with a colour and a slot.
 */
package net.createmod.ponder.foundation.element;

import java.util.Set;

import net.minecraft.util.math.BlockPos;

/** A box around each selected block. */
public class OutlineElement extends OverlayDataElement {
    protected final Set<BlockPos> positions;

    public OutlineElement(int color, String slot, Set<BlockPos> positions) {
        super(color, slot);
        // Set.copyOf takes a snapshot, so later edits to the caller's set leave the outline
        // unchanged; a null element throws.
        this.positions = Set.copyOf(positions);
    }

    public Set<BlockPos> getPositions() {
        return positions;
    }
}
