// Stand-in for the game's SyntaxErrorException (headless; not the real code).
package net.minecraft.command;

public class SyntaxErrorException extends CommandException {
    public SyntaxErrorException(String message, Object... replacements) {
        super(message, replacements);
    }
}
