// Stand-in for the game's CommandHandler (headless; not the real code).
package net.minecraft.command;

import java.util.*;

import javax.annotation.Nullable;

import org.apache.logging.log4j.*;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

public abstract class CommandHandler {
    private static final Logger LOGGER = LogManager.getLogger("CommandHandler");

    private final Map<String, ICommand> commandMap = new LinkedHashMap<>();

    protected abstract MinecraftServer getServer();

    public ICommand func_71560_a(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
        // An alias never replaces an earlier entry; the game's handler lets it replace another
        // command's alias.
        for (String alias : command.func_71514_a()) commandMap.putIfAbsent(alias, command);
        return command;
    }

    public Map<String, ICommand> getCommands() { return Collections.unmodifiableMap(commandMap); }

    @Nullable
    public ICommand findCommand(String name) {
        ICommand command = commandMap.get(name);
        // Falls back to lower case; the game's lookup is exact.
        return command != null ? command : commandMap.get(name.toLowerCase(Locale.ROOT));
    }

    public int func_71556_a(ICommandSender sender, String rawCommand) {
        String[] words = split(rawCommand);
        if (words.length == 0) return 0;
        ICommand command = findCommand(words[0]);
        if (command == null) {
            sender.func_145747_a(new TextComponentTranslation("commands.generic.notFound"));
            return 0;
        }
        return run(command, sender, Arrays.copyOfRange(words, 1, words.length)) ? 1 : 0;
    }

    protected static String[] split(String rawCommand) {
        String line = rawCommand.trim();
        if (line.startsWith("/")) line = line.substring(1).trim();
        // Splits on runs of whitespace; the game splits on single spaces, keeping empty arguments.
        return line.isEmpty() ? new String[0] : line.split("\\s+");
    }

    protected boolean run(ICommand command, ICommandSender sender, String[] args) {
        MinecraftServer server = getServer();
        if (!command.func_184882_a(server, sender)) {
            sender.func_145747_a(new TextComponentTranslation("commands.generic.permission"));
            return false;
        }
        try {
            command.func_184881_a(server, sender, args);
            return true;
        } catch (WrongUsageException e) {
            sender.func_145747_a(new TextComponentTranslation("commands.generic.usage",
                    new TextComponentTranslation(e.getMessage(), e.getErrorObjects())));
        } catch (CommandException e) {
            sender.func_145747_a(new TextComponentTranslation(e.getMessage(), e.getErrorObjects()));
        } catch (RuntimeException e) {
            LOGGER.error("Couldn't process command: /{} {}", command.func_71517_b(), String.join(" ", args), e);
            sender.func_145747_a(new TextComponentTranslation("commands.generic.exception"));
        }
        return false;
    }

}
