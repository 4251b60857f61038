// Stand-in for the loader's OreDictionary (headless; not the real code).
package net.minecraftforge.oredict;

public class OreDictionary {

    public static final int WILDCARD_VALUE = Short.MAX_VALUE;
}
