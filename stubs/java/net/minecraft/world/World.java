// Stand-in for the game's World (headless; not the real code).
package net.minecraft.world;

import java.util.*;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Bootstrap;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.*;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.*;

public class World implements IBlockAccess {
    private static volatile IBlockState air;

    public final boolean field_72995_K;
    public final WorldProvider field_73011_w;
    public final List<Entity> field_72996_f = new ArrayList<>();
    protected IChunkProvider field_73020_y;
    protected WorldType worldType = WorldType.DEFAULT;
    protected long totalTime;
    private Scoreboard scoreboard;

    protected World(WorldProvider provider, boolean isRemote) {
        this.field_73011_w = provider;
        this.field_72995_K = isRemote;
    }

    public static IBlockState airState() {
        IBlockState a = air;
        if (a == null) {
            Bootstrap.func_151354_b();
            a = air = Block.func_149684_b("minecraft:air").func_176223_P();
        }
        return a;
    }

    public static boolean isAir(IBlockState state) {
        return state.func_185904_a() == Material.field_151579_a;
    }

    protected IChunkProvider func_72970_h() {
        return new ChunkStore(this, null);
    }

    public IChunkProvider getChunkProvider() {
        if (field_73020_y == null) field_73020_y = func_72970_h();
        return field_73020_y;
    }

    public Chunk getChunk(int chunkX, int chunkZ) {
        return getChunkProvider().func_186025_d(chunkX, chunkZ);
    }

    public Chunk getChunkAt(BlockPos pos) {
        return getChunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    @Nullable
    public Chunk getLoadedChunk(int chunkX, int chunkZ) {
        IChunkProvider provider = getChunkProvider();
        Chunk chunk = provider.func_186026_b(chunkX, chunkZ);
        if (chunk == null && provider.func_191062_e(chunkX, chunkZ)) chunk = provider.func_186025_d(chunkX, chunkZ);
        return chunk;
    }

    private static boolean outsideHeight(BlockPos pos) {
        return pos.func_177956_o() < 0 || pos.func_177956_o() >= Chunk.HEIGHT;
    }

    public int func_72800_K() { return Chunk.HEIGHT; }

    public boolean func_175667_e(BlockPos pos) {
        return !outsideHeight(pos) && getChunkProvider().func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4) != null;
    }

    public boolean func_175707_a(BlockPos from, BlockPos to) {
        int minY = Math.min(from.func_177956_o(), to.func_177956_o());
        int maxY = Math.max(from.func_177956_o(), to.func_177956_o());
        if (maxY < 0 || minY >= Chunk.HEIGHT) return false;
        int minCx = Math.min(from.func_177958_n(), to.func_177958_n()) >> 4, maxCx = Math.max(from.func_177958_n(), to.func_177958_n()) >> 4;
        int minCz = Math.min(from.func_177952_p(), to.func_177952_p()) >> 4, maxCz = Math.max(from.func_177952_p(), to.func_177952_p()) >> 4;
        IChunkProvider provider = getChunkProvider();
        for (int cx = minCx; cx <= maxCx; cx++)
            for (int cz = minCz; cz <= maxCz; cz++)
                if (provider.func_186026_b(cx, cz) == null) return false;
        return true;
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        if (outsideHeight(pos)) return airState();
        // An ungenerated chunk reads as air and is not created, whereas the game's lookup loads or
        // generates the chunk first.
        Chunk chunk = getLoadedChunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        return chunk == null ? airState() : chunk.func_177435_g(pos);
    }

    /**
     * flags is ignored: no neighbour updates, client sync or light updates happen as they would in
     * the game.
     */
    public boolean func_180501_a(BlockPos pos, IBlockState newState, int flags) {
        if (outsideHeight(pos)) return false;
        return getChunkAt(pos).func_177436_a(pos, newState) != null;
    }

    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        return func_180501_a(pos, state, 3);
    }

    public boolean func_175698_g(BlockPos pos) {
        return func_180501_a(pos, airState(), 3);
    }

    @Override
    public boolean func_175623_d(BlockPos pos) {
        return isAir(func_180495_p(pos));
    }

    @Nullable
    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        if (outsideHeight(pos)) return null;
        Chunk chunk = getLoadedChunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        return chunk == null ? null : chunk.func_177424_a(pos, Chunk.EnumCreateEntityType.IMMEDIATE);
    }

    public void func_175690_a(BlockPos pos, @Nullable TileEntity tileEntity) {
        if (outsideHeight(pos)) return;
        if (tileEntity == null) {
            func_175713_t(pos);
            return;
        }
        getChunkAt(pos).func_177426_a(pos, tileEntity);
    }

    public void func_175713_t(BlockPos pos) {
        if (outsideHeight(pos)) return;
        Chunk chunk = getLoadedChunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        if (chunk != null) chunk.func_177425_e(pos);
    }

    @Override
    public int func_175626_b(BlockPos pos, int lightValue) {
        // Sky light is fixed at 15 and block light is only lightValue clamped to 0..15, not read
        // from the world as in the game; 7 gives 15728752.
        return 15 << 20 | Math.max(0, Math.min(15, lightValue)) << 4;
    }

    /**
     * Every position reports plains, not the chunk's stored biome as in the game.
     */
    @Override
    public Biome func_180494_b(BlockPos pos) { return Biome.PLAINS; }

    @Override
    public int func_175627_a(BlockPos pos, EnumFacing direction) {
        return func_180495_p(pos).func_185893_b(this, pos, direction);
    }

    @Override
    public WorldType func_175624_G() { return worldType; }

    @Override
    public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean _default) {
        if (!func_175667_e(pos)) return _default;
        return func_180495_p(pos).isSideSolid(this, pos, side);
    }

    public Scoreboard func_96441_U() {
        if (scoreboard == null) scoreboard = new Scoreboard();
        return scoreboard;
    }

    public long func_82737_E() { return totalTime; }

    /**
     * Always returns true and fires no join event; the game can refuse the entity, for instance
     * when its chunk is not loaded.
     */
    public boolean func_72838_d(Entity entity) {
        entity.field_70170_p = this;
        getChunk(floor(entity.field_70165_t) >> 4, floor(entity.field_70161_v) >> 4);
        if (!field_72996_f.contains(entity)) field_72996_f.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entity.setDead();
        field_72996_f.remove(entity);
    }

    public List<EntityPlayer> getPlayers() {
        List<EntityPlayer> players = new ArrayList<>();
        for (Entity e : field_72996_f) if (e instanceof EntityPlayer p) players.add(p);
        return players;
    }

    public void tick() {
        totalTime++;
        for (Entity e : new ArrayList<>(field_72996_f)) {
            e.field_70142_S = e.field_70165_t;
            e.field_70137_T = e.field_70163_u;
            e.field_70136_U = e.field_70161_v;
            if (!e.isDead()) e.onUpdate();
            if (e.isDead()) field_72996_f.remove(e);
        }
        getChunkProvider().func_73156_b();
    }

    @Nullable
    public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox, boolean returnLastUncollidableBlock) {
        double sx = start.field_72450_a, sy = start.field_72448_b, sz = start.field_72449_c;
        double dx = end.field_72450_a - sx, dy = end.field_72448_b - sy, dz = end.field_72449_c - sz;
        if (Double.isNaN(sx + sy + sz + dx + dy + dz)) return null;
        int x = floor(sx), y = floor(sy), z = floor(sz);
        int ex = floor(end.field_72450_a), ey = floor(end.field_72448_b), ez = floor(end.field_72449_c);
        int stepX = Double.compare(dx, 0), stepY = Double.compare(dy, 0), stepZ = Double.compare(dz, 0);
        double tDeltaX = dx == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dx);
        double tDeltaY = dy == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dy);
        double tDeltaZ = dz == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dz);
        double tMaxX = stepX > 0 ? (x + 1 - sx) * tDeltaX : stepX < 0 ? (sx - x) * tDeltaX : Double.POSITIVE_INFINITY;
        double tMaxY = stepY > 0 ? (y + 1 - sy) * tDeltaY : stepY < 0 ? (sy - y) * tDeltaY : Double.POSITIVE_INFINITY;
        double tMaxZ = stepZ > 0 ? (z + 1 - sz) * tDeltaZ : stepZ < 0 ? (sz - z) * tDeltaZ : Double.POSITIVE_INFINITY;
        RayTraceResult lastPassed = null;
        int steps = Math.abs(ex - x) + Math.abs(ey - y) + Math.abs(ez - z) + 1;
        for (int i = 0; i < steps; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            IBlockState state = func_180495_p(pos);
            if (!isAir(state)) {
                Block block = state.func_177230_c();
                if (block.canCollideCheck(state, stopOnLiquid)) {
                    RayTraceResult hit = block.collisionRayTrace(state, this, pos, start, end);
                    if (hit != null) return hit;
                } else if (returnLastUncollidableBlock) {
                    RayTraceResult pass = new AxisAlignedBB(pos).func_72327_a(start, end);
                    if (pass != null) lastPassed = new RayTraceResult(RayTraceResult.Type.MISS, pass.field_72307_f, pass.field_178784_b, pos);
                }
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return returnLastUncollidableBlock ? lastPassed : null;
    }

    protected static int floor(double v) {
        return (int) Math.floor(v);
    }
}
