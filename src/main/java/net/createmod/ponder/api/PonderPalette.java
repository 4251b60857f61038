/*
 * Named RGB colours, and a parser that turns colour text into an RGB int. parseColor first tries a
 * palette name, trimmed and case-insensitive. Next it tries a "#RRGGBB" hex code, then a plain
 * decimal number, and it rejects anything else with IllegalArgumentException.
 */
package net.createmod.ponder.api;

import java.util.Locale;

/**
 * Named annotation colours. Lower-case names are what scene JSON uses ("green", "white").
 */
public enum PonderPalette {
    WHITE(0xF2F2F2),
    BLACK(0x1E1E24),
    RED(0xE0474C),
    GREEN(0x6CCB5F),
    BLUE(0x4A7BE0),
    YELLOW(0xF0D04A),
    ORANGE(0xF0913A),
    PURPLE(0xA65CE0),
    AQUA(0x52D6D0),
    GRAY(0x8A8F98);

    private final int color;

    PonderPalette(int color) {
        this.color = color;
    }

    /** RGB, no alpha. */
    public int getColor() {
        return color;
    }

    public static PonderPalette byName(String name) {
        if (name == null) return null;
        // A linear search over the constants; for example, " Green " matches GREEN.
        for (PonderPalette p : values()) if (p.name().equalsIgnoreCase(name.trim())) return p;
        return null;
    }

    /**
     * A palette name, "#RRGGBB" or a decimal RGB number.
     */
    public static int parseColor(String text) {
        if (text == null) throw new IllegalArgumentException("Colour is required");
        PonderPalette named = byName(text);
        if (named != null) return named.color;
        String t = text.trim().toLowerCase(Locale.ROOT);
        try {
            // Exactly six hex digits are required, so "#fff" or "#ff8800ff" fall through to the
            // error, while "#ff8800" gives 0xFF8800.
            if (t.matches("#[0-9a-f]{6}")) return Integer.parseInt(t.substring(1), 16);
            // Eight digits always fit in an int, and the mask keeps only the low 24 bits, so
            // 16777216 (0x1000000) becomes 0.
            if (t.matches("\\d{1,8}")) return Integer.parseInt(t) & 0xFFFFFF;
        } catch (NumberFormatException ignored) {
        }
        throw new IllegalArgumentException("Unknown colour: " + text);
    }
}
