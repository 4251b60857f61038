// Stand-in for the game's TextComponentBase (headless; not the real code).
package net.minecraft.util.text;

import java.util.*;

public abstract class TextComponentBase implements ITextComponent {
    protected final List<ITextComponent> siblings = new ArrayList<>();
    private Style style;

    @Override
    public Style func_150256_b() {
        if (style == null) style = new Style();
        return style;
    }

    /**
     * Unlike the game's version, the sibling's style is not given this component's style as its
     * parent, so siblings inherit no formatting from it.
     */
    public ITextComponent appendSibling(ITextComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public ITextComponent func_150258_a(String text) { return appendSibling(new TextComponentString(text)); }

    @Override
    public String func_150260_c() {
        StringBuilder b = new StringBuilder(getUnformattedComponentText());
        for (ITextComponent s : siblings) b.append(s.func_150260_c());
        return b.toString();
    }

    @Override
    public String func_150254_d() {
        StringBuilder b = new StringBuilder();
        String own = getUnformattedComponentText();
        if (!own.isEmpty()) {
            b.append(func_150256_b().getFormattingCode()).append(own).append(TextFormatting.RESET);
        }
        for (ITextComponent s : siblings) b.append(s.func_150254_d());
        return b.toString();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TextComponentBase t && getClass() == t.getClass()
                && siblings.equals(t.siblings) && func_150256_b().equals(t.func_150256_b());
    }

    @Override
    public int hashCode() { return 31 * func_150256_b().hashCode() + siblings.hashCode(); }
}
