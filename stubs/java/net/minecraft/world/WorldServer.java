// Stand-in for the game's WorldServer (headless; not the real code).
package net.minecraft.world;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.*;

public class WorldServer extends World {
    public static final int TERRAIN_MIN = -32;
    public static final int TERRAIN_MAX = 31;
    public static final int VIEW_DISTANCE = 4;

    private final MinecraftServer server;

    public WorldServer(MinecraftServer server, WorldProvider provider) {
        super(provider, false);
        this.server = server;
        this.worldType = WorldType.FLAT;
    }

    public MinecraftServer getMinecraftServer() { return server; }

    @Override
    protected IChunkProvider func_72970_h() {
        return new ChunkStore(this, WorldServer::generateFlat);
    }

    /**
     * Unlike the game's generator, only blocks with x and z from -32 to 31 get terrain: bedrock at
     * y 0, dirt at 1 and 2, grass at 3; everything else stays air.
     */
    private static void generateFlat(Chunk chunk) {
        IBlockState[] layers = {
            Block.func_149684_b("minecraft:bedrock").func_176223_P(),
            Block.func_149684_b("minecraft:dirt").func_176223_P(),
            Block.func_149684_b("minecraft:dirt").func_176223_P(),
            Block.func_149684_b("minecraft:grass").func_176223_P(),
        };
        for (int lx = 0; lx < 16; lx++) {
            int x = chunk.x * 16 + lx;
            if (x < TERRAIN_MIN || x > TERRAIN_MAX) continue;
            for (int lz = 0; lz < 16; lz++) {
                int z = chunk.z * 16 + lz;
                if (z < TERRAIN_MIN || z > TERRAIN_MAX) continue;
                for (int y = 0; y < layers.length; y++) chunk.func_177436_a(new BlockPos(x, y, z), layers[y]);
            }
        }
    }

    public Object func_152344_a(Runnable runnableToSchedule) {
        return server.func_152344_a(runnableToSchedule);
    }

    @Override
    public boolean func_72838_d(Entity entity) {
        boolean added = super.func_72838_d(entity);
        if (entity instanceof EntityPlayer) loadAround(entity);
        return added;
    }

    @Override
    public void tick() {
        super.tick();
        for (EntityPlayer player : getPlayers()) loadAround(player);
    }

    private void loadAround(Entity entity) {
        int cx = floor(entity.field_70165_t) >> 4, cz = floor(entity.field_70161_v) >> 4;
        for (int x = cx - VIEW_DISTANCE; x <= cx + VIEW_DISTANCE; x++)
            for (int z = cz - VIEW_DISTANCE; z <= cz + VIEW_DISTANCE; z++) getChunk(x, z);
    }
}
