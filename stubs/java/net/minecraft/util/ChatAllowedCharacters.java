// Stand-in for the game's ChatAllowedCharacters (headless; not the real code).
package net.minecraft.util;

public class ChatAllowedCharacters {
    public static boolean func_71566_a(char character) {
        return character != '\u00a7' && character >= ' ' && character != 127;
    }

    public static String filterAllowedCharacters(String input) {
        StringBuilder b = new StringBuilder();
        for (char c : input.toCharArray()) if (func_71566_a(c)) b.append(c);
        return b.toString();
    }
}
