// Stand-in for the game's ServerCommandManager (headless; not the real code).
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;

public class ServerCommandManager extends CommandHandler {
    private final MinecraftServer server;

    public ServerCommandManager(MinecraftServer server) {
        this.server = server;
        func_71560_a(new CommandHelp(this));
        func_71560_a(new CommandTeleport());
    }

    @Override
    protected MinecraftServer getServer() { return server; }
}
