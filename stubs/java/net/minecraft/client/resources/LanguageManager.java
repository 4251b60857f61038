// Stand-in for the game's LanguageManager: reads assets/*/lang/<code>.lang on each reload (headless; not the real code).
package net.minecraft.client.resources;

import java.io.*;
import java.util.*;

import net.minecraft.util.ResourceLocation;

public class LanguageManager implements IResourceManagerReloadListener {
    private static final String DEFAULT = "en_us";
    private Language current;

    public LanguageManager(String code) {
        this.current = new Language(code, code.substring(code.indexOf('_') + 1).toUpperCase(), code);
    }

    public Language func_135041_c() {
        return current;
    }

    @Override
    public void func_110549_a(IResourceManager manager) {
        Map<String, String> table = new HashMap<>();
        load(manager, DEFAULT, table);
        if (!DEFAULT.equals(current.func_135034_a())) load(manager, current.func_135034_a(), table);
        I18n.setTable(table);
    }

    private static void load(IResourceManager manager, String code, Map<String, String> table) {
        for (String domain : manager.getResourceDomains()) {
            // Reads one file per domain; the game's manager reads it from every resource pack
            // holding it, later packs overriding earlier keys.
            try (InputStream in = manager.func_110536_a(new ResourceLocation(domain, "lang/" + code + ".lang")).func_110527_b()) {
                net.minecraft.util.text.translation.I18n.parse(in, table);
            } catch (FileNotFoundException missing) {

            } catch (IOException e) {
                System.err.println("[lang] cannot read " + domain + " " + code + ": " + e);
            }
        }
    }
}
