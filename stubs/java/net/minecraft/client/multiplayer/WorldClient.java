// Stand-in for the game's WorldClient (headless; not the real code).
package net.minecraft.client.multiplayer;

import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.world.*;
import net.minecraft.world.chunk.IChunkProvider;

public class WorldClient extends World {
    private final WorldServer server;

    public WorldClient(WorldServer server) {
        super(new WorldProvider(server.field_73011_w.func_186058_p()), true);
        this.server = server;
    }

    /**
     * Shares the server's chunks; the game's client world keeps a separate chunk provider.
     */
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
