// Stand-in for the game's ChatAllowedCharacters (headless; not the real code).
package net.minecraft.util;

public class ChatAllowedCharacters {
    public static boolean func_71566_a(char character) {
        return character != '\u00a7' && character >= ' ' && character != 127;
    }

}
