// Stand-in for the loader's ClientCommandHandler (headless; not the real code).
package net.minecraftforge.client;

import java.util.Arrays;

import net.minecraft.command.*;
import net.minecraft.server.MinecraftServer;

public class ClientCommandHandler extends CommandHandler {
    public static final ClientCommandHandler instance = new ClientCommandHandler();

    @Override
    public int func_71556_a(ICommandSender sender, String message) {
        // Returns 0 for any text without a leading slash, while Forge's handler can also run a
        // client command typed without one when that command allows it.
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
