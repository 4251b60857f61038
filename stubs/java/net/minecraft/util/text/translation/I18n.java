// Stand-in for the game's server-side text translation (headless; not the real code).
package net.minecraft.util.text.translation;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;

import net.minecraft.client.resources.ClasspathResourceManager;

public class I18n {
    private static final Pattern NUMERIC_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static Map<String, String> entries;

    public static String func_74838_a(String key) {
        String v = table().get(key);
        return v == null ? key : v;
    }

    public static String func_74837_a(String key, Object... args) {
        String pattern = table().get(key);
        if (pattern == null) return key;
        return format(pattern, args);
    }

    public static boolean func_94522_b(String key) { return table().containsKey(key); }

    public static String format(String pattern, Object... args) {
        // With no arguments only %% is unescaped; the game still calls String.format, so a %s
        // there yields a format error.
        if (args == null || args.length == 0) return pattern.replace("%%", "%");
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException first) {
            // The game rewrites every %d and %f as %s while reading files; here that happens only
            // as a retry, so %.2f still rounds.
            Matcher m = NUMERIC_FORMAT.matcher(pattern);
            String relaxed = m.replaceAll(r -> "%" + (r.group(1) == null ? "" : Matcher.quoteReplacement(r.group(1))) + "s");
            try {
                return String.format(relaxed, args);
            } catch (IllegalFormatException second) {
                return "Format error: " + pattern;
            }
        }
    }

    public static synchronized void reload() { entries = null; }

    private static synchronized Map<String, String> table() {
        if (entries == null) entries = load();
        return entries;
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = I18n.class.getClassLoader();
        // The game's own texts first, so mods' files override them.
        List<String> namespaces = new ArrayList<>(ClasspathResourceManager.scanDomains());
        namespaces.remove("minecraft");
        namespaces.add(0, "minecraft");
        for (String ns : namespaces) {
            try {
                for (Enumeration<URL> e = cl.getResources("assets/" + ns + "/lang/en_us.lang"); e.hasMoreElements(); ) {
                    try (InputStream in = e.nextElement().openStream()) {
                        parse(in, map);
                    }
                }
            } catch (IOException ignored) {

            }
        }
        return map;
    }

    public static void parse(InputStream in, Map<String, String> into) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            if (line.startsWith("\ufeff")) line = line.substring(1);
            if (line.isEmpty() || line.startsWith("#")) continue;
            int eq = line.indexOf('=');
            if (eq <= 0) continue;
            into.put(line.substring(0, eq).trim(), line.substring(eq + 1));
        }
    }
}
