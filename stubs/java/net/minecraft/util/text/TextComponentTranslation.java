// Stand-in for the game's TextComponentTranslation (headless; not the real code).
package net.minecraft.util.text;

import java.util.Arrays;

import net.minecraft.util.text.translation.I18n;

public class TextComponentTranslation extends TextComponentBase {
    private final String key;
    private final Object[] formatArgs;

    public TextComponentTranslation(String key, Object... args) {
        this.key = key;
        this.formatArgs = args;
    }

    public String getKey() { return key; }

    @Override
    public String getUnformattedComponentText() {
        // Component arguments become plain text here, whereas the game builds child components so
        // each argument keeps its style.
        Object[] plain = new Object[formatArgs.length];
        for (int i = 0; i < formatArgs.length; i++)
            plain[i] = formatArgs[i] instanceof ITextComponent c ? c.func_150260_c() : formatArgs[i];
        return I18n.func_74837_a(key, plain);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && key.equals(((TextComponentTranslation) o).key)
                && Arrays.equals(formatArgs, ((TextComponentTranslation) o).formatArgs);
    }

    @Override
    public int hashCode() { return 31 * (31 * super.hashCode() + key.hashCode()) + Arrays.hashCode(formatArgs); }

    @Override
    public String toString() {
        return "TranslatableComponent{key='" + key + "', args=" + Arrays.toString(formatArgs) + ", siblings=" + siblings + "}";
    }
}
