// Stand-in for the game's FontRenderer: fixed 6 px per character, 9 px lines, records every string drawn (headless).
package net.minecraft.client.gui;

import java.util.*;

public class FontRenderer {
    public static final int CHAR_WIDTH = 6;
    public int field_78288_b = 9;

    public record DrawnString(String text, int x, int y, int color, boolean shadow) {
        public String plain() {
            return stripFormatting(text);
        }
    }

    private final List<DrawnString> drawn = new ArrayList<>();

    public int func_175063_a(String text, float x, float y, int color) {
        return draw(text, x, y, color, true);
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return draw(text, x, y, color, false);
    }

    private int draw(String text, float x, float y, int color, boolean shadow) {
        if (text == null) return 0;

        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        drawn.add(new DrawnString(text, Math.round(x), Math.round(y), color, shadow));
        return Math.round(x) + func_78256_a(text) + (shadow ? 1 : 0);
    }

    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Formatting codes take no width and bold adds nothing here, unlike the game, which
            // widens each bold character by one pixel.
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) i++;
            else width += CHAR_WIDTH;
        }
        return width;
    }

    public String func_78269_a(String text, int width) {
        int used = 0, i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i += 2;
                continue;
            }
            if (used + CHAR_WIDTH > width) break;
            used += CHAR_WIDTH;
            i++;
        }
        return text.substring(0, i);
    }

    public List<String> func_78271_c(String str, int wrapWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : str.split("\n", -1)) {
            String rest = paragraph;
            while (func_78256_a(rest) > wrapWidth) {
                String fit = func_78269_a(rest, wrapWidth);
                int cut = fit.length();
                if (cut == 0) cut = Math.min(rest.length(), rest.charAt(0) == '\u00a7' && rest.length() > 2 ? 3 : 1);
                int space = cut < rest.length() && rest.charAt(cut) == ' ' ? cut : rest.lastIndexOf(' ', cut - 1);
                String line;
                String next;
                if (space > 0) {
                    line = rest.substring(0, space);
                    next = rest.substring(space + 1);
                } else {
                    line = rest.substring(0, cut);
                    next = rest.substring(cut);
                }
                lines.add(line);
                rest = activeFormatting(line) + next;
            }
            lines.add(rest);
        }
        return lines;
    }

    public void func_78279_b(String str, int x, int y, int wrapWidth, int textColor) {
        for (String line : func_78271_c(str, wrapWidth)) {
            func_78276_b(line, x, y, textColor);
            y += field_78288_b;
        }
    }

    static String activeFormatting(String text) {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) != '\u00a7') continue;
            char code = Character.toLowerCase(text.charAt(i + 1));
            if ("0123456789abcdefr".indexOf(code) >= 0) codes.setLength(0);
            if (code != 'r') codes.append('\u00a7').append(code);
            i++;
        }
        return codes.toString();
    }

    public static String stripFormatting(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    public List<DrawnString> drawn() {
        return drawn;
    }

    public void clearDrawn() {
        drawn.clear();
    }
}
