// Stand-in for the game's NumberInvalidException (headless; not the real code).
package net.minecraft.command;

public class NumberInvalidException extends CommandException {
    public NumberInvalidException() {
        this("commands.generic.num.invalid");
    }

    public NumberInvalidException(String message, Object... replacements) {
        super(message, replacements);
    }
}
