// Stand-in for the game's ITextComponent (headless; not the real code).
package net.minecraft.util.text;


public interface ITextComponent {

    String getUnformattedComponentText();

    String func_150260_c();

    String func_150254_d();

    Style func_150256_b();

    ITextComponent func_150258_a(String text);

}
