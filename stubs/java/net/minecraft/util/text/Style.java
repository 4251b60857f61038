// Stand-in for the game's Style (headless; not the real code).
package net.minecraft.util.text;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.util.text.event.ClickEvent;

public class Style {
    /**
     * Settings are plain fields with no parent style; the game's Style takes unset color and flags
     * from a parent.
     */
    private TextFormatting color;
    private boolean bold, italic, underlined, strikethrough, obfuscated;
    private ClickEvent clickEvent;

    public Style func_150241_a(ClickEvent event) { this.clickEvent = event; return this; }

    @Nullable
    public ClickEvent getClickEvent() { return clickEvent; }

    @Nullable
    public TextFormatting getColor() { return color; }

    public boolean isEmpty() {
        return color == null && !bold && !italic && !underlined && !strikethrough && !obfuscated && clickEvent == null;
    }

    public String getFormattingCode() {
        StringBuilder b = new StringBuilder();
        if (color != null) b.append(color);
        if (bold) b.append(TextFormatting.BOLD);
        if (italic) b.append(TextFormatting.ITALIC);
        if (underlined) b.append(TextFormatting.UNDERLINE);
        if (obfuscated) b.append(TextFormatting.OBFUSCATED);
        if (strikethrough) b.append(TextFormatting.STRIKETHROUGH);
        return b.toString();
    }

    public Style copy() {
        Style s = new Style();
        s.color = color;
        s.bold = bold;
        s.italic = italic;
        s.underlined = underlined;
        s.strikethrough = strikethrough;
        s.obfuscated = obfuscated;
        s.clickEvent = clickEvent;
        return s;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && color == s.color && bold == s.bold && italic == s.italic
                && underlined == s.underlined && strikethrough == s.strikethrough && obfuscated == s.obfuscated
                && Objects.equals(clickEvent, s.clickEvent);
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent); }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", clickEvent=" + clickEvent + "}";
    }
}
