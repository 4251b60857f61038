// Stand-in chunk storage (headless; not the real code): chunks keyed by chunk x/z, made on demand.
package net.minecraft.world.chunk;

import java.util.*;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.world.World;

public class ChunkStore implements IChunkProvider {
    private final World world;
    @Nullable
    private final Consumer<Chunk> generator;
    private final Map<Long, Chunk> chunks = new HashMap<>();

    public ChunkStore(World world, @Nullable Consumer<Chunk> generator) {
        this.world = world;
        this.generator = generator;
    }

    @Nullable
    @Override
    public synchronized Chunk func_186026_b(int x, int z) {
        return chunks.get(key(x, z));
    }

    /**
     * A missing chunk is built, passed to the optional generator and kept; nothing is read from
     * disk, and no empty placeholder chunk is returned as the game's client provider does.
     */
    @Override
    public synchronized Chunk func_186025_d(int x, int z) {
        Chunk chunk = chunks.get(key(x, z));
        if (chunk == null) {
            chunk = new Chunk(world, x, z);
            if (generator != null) generator.accept(chunk);
            chunk.func_177446_d(true);
            chunk.func_177421_e(true);
            chunks.put(key(x, z), chunk);
        }
        return chunk;
    }

    @Override
    public boolean func_73156_b() { return false; }

    @Override
    public synchronized String func_73148_d() { return "ChunkStore: " + chunks.size() + " chunks"; }

    @Override
    public synchronized boolean func_191062_e(int x, int z) { return chunks.containsKey(key(x, z)); }

    public synchronized int size() { return chunks.size(); }

    private static long key(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }
}
