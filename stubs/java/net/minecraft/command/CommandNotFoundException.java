// Stand-in for the game's CommandNotFoundException (headless; not the real code).
package net.minecraft.command;

public class CommandNotFoundException extends CommandException {
    public CommandNotFoundException() {
        this("commands.generic.notFound");
    }

    public CommandNotFoundException(String message, Object... args) {
        super(message, args);
    }
}
