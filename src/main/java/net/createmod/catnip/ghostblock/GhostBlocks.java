package net.createmod.catnip.ghostblock;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;

/** See-through block previews in the client world, each under a slot key; a newer one replaces it. */
public final class GhostBlocks {
    private static final GhostBlocks INSTANCE = new GhostBlocks();

    public record Ghost(IBlockState state, BlockPos pos) {}

    private final Map<Object, Ghost> ghosts = new LinkedHashMap<>();

    public static GhostBlocks getInstance() {
        return INSTANCE;
    }

    public synchronized void showGhostState(Object slot, IBlockState state, BlockPos pos) {
        ghosts.put(slot, new Ghost(state, pos.func_185334_h()));
    }

    public synchronized void clear() {
        ghosts.clear();
    }
}
