// Stand-in for the loader's ClientCommandHandler (headless; not the real code).
package net.minecraftforge.client;

import java.util.Arrays;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

/** Commands run on the client before a chat line would go to the server. */
public class ClientCommandHandler extends CommandHandler {
    public static final ClientCommandHandler instance = new ClientCommandHandler();

    /** 0 when the line is not a /command registered here (the caller then sends it to the server), else 1. */
    @Override
    public int func_71556_a(ICommandSender sender, String message) {
        if (!message.trim().startsWith("/")) return 0;
        String[] words = split(message);
        if (words.length == 0) return 0;
        ICommand command = findCommand(words[0]);
        if (command == null) return 0;
        run(command, sender, Arrays.copyOfRange(words, 1, words.length));
        return 1;
    }

    @Override
    protected MinecraftServer getServer() { return MinecraftServer.current(); }
}
