// Stand-in for the game's help command (headless; not the real code).
package net.minecraft.command;

import java.util.*;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandHelp extends CommandBase {
    private final CommandHandler handler;

    public CommandHelp(CommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public String func_71517_b() { return "help"; }

    @Override
    public String func_71518_a(ICommandSender sender) { return "/help"; }

    @Override
    public int func_82362_a() { return 0; }

    @Override
    public List<String> func_71514_a() { return List.of("?"); }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        Set<ICommand> unique = new LinkedHashSet<>(handler.getCommands().values());
        List<ICommand> usable = new ArrayList<>();
        for (ICommand command : unique) if (command.func_184882_a(server, sender)) usable.add(command);
        usable.sort(null);
        // Lists every usable command at once; the game's help pages them seven per page under a
        // header.
        for (ICommand command : usable) sender.func_145747_a(new TextComponentTranslation(command.func_71518_a(sender)));
    }
}
