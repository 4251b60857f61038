// Stand-in for the game's Language (headless; not the real code).
package net.minecraft.client.resources;

public class Language {
    private final String code, region, name;

    public Language(String code, String region, String name) {
        this.code = code;
        this.region = region;
        this.name = name;
    }

    public String func_135034_a() {
        return code;
    }

    @Override
    public String toString() {
        return name + " (" + region + ")";
    }
}
