// Stand-in for the game's IChunkProvider (headless; not the real code).
package net.minecraft.world.chunk;

import javax.annotation.Nullable;

// Exactly five abstract methods: project classes implement this interface.
public interface IChunkProvider {
    /** The chunk if it is loaded, else null; never creates one. */
    @Nullable
    Chunk func_186026_b(int x, int z);

    /** The chunk, loading or generating it when needed. */
    Chunk func_186025_d(int x, int z);

    /** Unloads what it can; true when something was done. */
    boolean func_73156_b();

    String func_73148_d();

    boolean func_191062_e(int x, int z);
}
