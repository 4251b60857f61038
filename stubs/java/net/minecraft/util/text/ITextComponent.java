// Stand-in for the game's ITextComponent (headless; not the real code).
package net.minecraft.util.text;

import java.util.List;

public interface ITextComponent {
    /** This component's own text, without siblings. */
    String getUnformattedComponentText();

    /** The whole text (this and its siblings) without formatting codes. */
    String func_150260_c();

    /** The whole text with formatting codes from each part's style. */
    String func_150254_d();

    Style func_150256_b();

    ITextComponent setStyle(Style style);

    ITextComponent appendSibling(ITextComponent sibling);

    ITextComponent func_150258_a(String text);

    List<ITextComponent> getSiblings();

    ITextComponent createCopy();
}
