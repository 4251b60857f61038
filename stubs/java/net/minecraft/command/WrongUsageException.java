// Stand-in for the game's WrongUsageException (headless; not the real code).
package net.minecraft.command;

public class WrongUsageException extends SyntaxErrorException {
    public WrongUsageException(String message, Object... replacements) {
        super(message, replacements);
    }
}
