// Stand-in for the game's server-side text translation (headless; not the real code).
package net.minecraft.util.text.translation;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.jar.*;
import java.util.regex.*;

public class I18n {
    private static final Pattern LANG_PATH = Pattern.compile("assets/([^/]+)/lang/en_us\\.lang");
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
        if (args == null || args.length == 0) return pattern.replace("%%", "%");
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException first) {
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

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : I18n.class.getClassLoader();
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = loader();
        TreeSet<String> namespaces = new TreeSet<>((a, b) -> a.equals(b) ? 0
                : a.equals("minecraft") ? -1 : b.equals("minecraft") ? 1 : a.compareTo(b));
        namespaces.add("minecraft");
        try {
            for (Enumeration<URL> e = cl.getResources("assets"); e.hasMoreElements(); ) scanUrl(e.nextElement(), namespaces);
        } catch (IOException ignored) {

        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!entry.isEmpty()) scanRoot(new File(entry), namespaces);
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

    private static void scanUrl(URL url, TreeSet<String> namespaces) {
        try {
            if ("file".equals(url.getProtocol())) {
                scanRoot(new File(url.toURI()).getParentFile(), namespaces);
            } else if ("jar".equals(url.getProtocol())) {
                String path = url.getPath();
                int bang = path.indexOf("!/");
                if (bang > 0) scanRoot(new File(new URL(path.substring(0, bang)).toURI()), namespaces);
            }
        } catch (Exception ignored) {

        }
    }

    private static void scanRoot(File root, TreeSet<String> namespaces) {
        if (root.isDirectory()) {
            File[] dirs = new File(root, "assets").listFiles(File::isDirectory);
            if (dirs == null) return;
            for (File d : dirs) if (new File(d, "lang/en_us.lang").isFile()) namespaces.add(d.getName());
        } else if (root.isFile() && root.getName().endsWith(".jar")) {
            try (JarFile jar = new JarFile(root)) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    Matcher m = LANG_PATH.matcher(e.nextElement().getName());
                    if (m.matches()) namespaces.add(m.group(1));
                }
            } catch (IOException ignored) {

            }
        }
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
