// Stand-in for the game's WorldClient (headless; not the real code).
package net.minecraft.client.multiplayer;

import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldType;
import net.minecraft.world.chunk.IChunkProvider;

/**
 * The client's world. Integrated stand-in: blocks and tile entities are read from and written to
 * the server world's own chunk storage, so server changes are seen at once. Entities are its own.
 */
public class WorldClient extends World {
    private final WorldServer server;

    public WorldClient(WorldServer server) {
        super(new WorldProvider(server.field_73011_w.func_186058_p()), true);
        this.server = server;
    }

    public WorldServer getServerWorld() { return server; }

    @Override
    protected IChunkProvider func_72970_h() {
        return server.getChunkProvider();
    }

    @Override
    public WorldType func_175624_G() { return server.func_175624_G(); }

    @Override
    public Scoreboard func_96441_U() { return server.func_96441_U(); }

    @Override
    public long func_82737_E() { return server.func_82737_E(); }
}
