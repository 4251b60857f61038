// Stand-in for the game's Chunk (headless; not the real code).
package net.minecraft.world.chunk;

import java.util.*;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class Chunk {
    public static final int HEIGHT = 256;

    public final int x;
    public final int z;
    private final World world;
    private final IBlockState[][] sections = new IBlockState[HEIGHT / 16][];
    private final int[] nonAir = new int[HEIGHT / 16];
    private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();
    private boolean terrainPopulated;
    private boolean lightPopulated;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }

    public boolean func_76600_a(int x, int z) { return x == this.x && z == this.z; }

    public IBlockState func_177435_g(BlockPos pos) {
        int y = pos.func_177956_o();
        if (y < 0 || y >= HEIGHT) return World.airState();
        IBlockState[] section = sections[y >> 4];
        IBlockState state = section == null ? null : section[index(pos)];
        return state == null ? World.airState() : state;
    }

    @Nullable
    public IBlockState func_177436_a(BlockPos pos, IBlockState state) {
        int y = pos.func_177956_o();
        if (y < 0 || y >= HEIGHT) return null;
        IBlockState previous = func_177435_g(pos);
        if (previous.equals(state)) return null;
        int s = y >> 4;
        if (sections[s] == null) sections[s] = new IBlockState[4096];
        boolean air = World.isAir(state);
        sections[s][index(pos)] = air ? null : state;
        nonAir[s] += (air ? 0 : 1) - (World.isAir(previous) ? 0 : 1);
        if (previous.func_177230_c() != state.func_177230_c()) func_177425_e(pos);
        return previous;
    }

    @Nullable
    public TileEntity func_177424_a(BlockPos pos, Chunk.EnumCreateEntityType creationMode) {
        TileEntity te = tileEntities.get(pos);
        if (te != null && te.func_145837_r()) {
            tileEntities.remove(pos);
            te = null;
        }
        // QUEUED does nothing here, whereas the game queues the position to create the tile entity
        // later.
        if (te == null && creationMode == EnumCreateEntityType.IMMEDIATE) {
            IBlockState state = func_177435_g(pos);
            Block block = state.func_177230_c();
            if (block.hasTileEntity(state)) {
                te = block.createTileEntity(world, state);
                if (te != null) func_177426_a(pos, te);
            }
        }
        return te;
    }

    public void func_150813_a(TileEntity te) {
        func_177426_a(te.func_174877_v(), te);
    }

    /**
     * Stored even if the block at pos has no tile entity; the game checks that first.
     */
    public void func_177426_a(BlockPos pos, TileEntity tileEntity) {
        BlockPos key = pos.func_185334_h();
        tileEntity.func_145834_a(world);
        tileEntity.func_174878_a(key);
        TileEntity old = tileEntities.put(key, tileEntity);
        if (old != null && old != tileEntity) old.func_145843_s();
        tileEntity.func_145829_t();
    }

    public void func_177425_e(BlockPos pos) {
        TileEntity old = tileEntities.remove(pos);
        if (old != null) old.func_145843_s();
    }

    public Map<BlockPos, TileEntity> getTileEntities() { return Collections.unmodifiableMap(tileEntities); }

    public void func_177446_d(boolean terrainPopulated) { this.terrainPopulated = terrainPopulated; }

    public void func_177421_e(boolean lighted) { this.lightPopulated = lighted; }

    /**
     * The game's Chunk always answers false here; this one is true when no block is stored.
     */
    public boolean func_76621_g() {
        for (int count : nonAir) if (count > 0) return false;
        return true;
    }

    public boolean func_76606_c(int startY, int endY) {
        int from = Math.max(0, startY), to = Math.min(HEIGHT - 1, endY);
        for (int y = from; y <= to; y++) {
            int s = y >> 4;
            if (nonAir[s] == 0) {
                y = (s << 4) + 15;
                continue;
            }
            for (int i = (y & 15) << 8, end = i + 256; i < end; i++) if (sections[s][i] != null) return false;
        }
        return true;
    }

    private static int index(BlockPos pos) {
        return (pos.func_177956_o() & 15) << 8 | (pos.func_177952_p() & 15) << 4 | (pos.func_177958_n() & 15);
    }

    public static enum EnumCreateEntityType {
        IMMEDIATE,
        QUEUED,
        CHECK
    }
}
