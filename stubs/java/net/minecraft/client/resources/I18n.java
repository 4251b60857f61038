// Stand-in for the game's client I18n (headless; the table comes from the stand-in LanguageManager).
package net.minecraft.client.resources;

import java.util.*;

public class I18n {
    private static volatile Map<String, String> table = Map.of();

    static void setTable(Map<String, String> loaded) {
        table = Map.copyOf(loaded);
    }

    public static String func_135052_a(String translateKey, Object... parameters) {
        String pattern = table.getOrDefault(translateKey, translateKey);
        try {
            return String.format(pattern, parameters);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    public static boolean func_188566_a(String key) {
        return table.containsKey(key);
    }
}
