// Stand-in for the game's TextComponentString (headless; not the real code).
package net.minecraft.util.text;

public class TextComponentString extends TextComponentBase {
    private final String text;

    public TextComponentString(String msg) { this.text = msg; }

    public String getText() { return text; }

    @Override
    public String getUnformattedComponentText() { return text; }

    @Override
    public boolean equals(Object o) { return super.equals(o) && text.equals(((TextComponentString) o).text); }

    @Override
    public int hashCode() { return 31 * super.hashCode() + text.hashCode(); }

    @Override
    public String toString() { return "TextComponent{text='" + text + "', siblings=" + siblings + ", style=" + func_150256_b() + "}"; }
}
