package net.createmod.ponder.guide;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;

/**
 * Reads a page's front matter: the YAML subset of key: value maps (nested maps read as dotted keys,
 * navigation.title), [a, b] and "- item" lists, and plain, 'single' and "double" (JSON-escaped)
 * scalars. Anything else throws IllegalArgumentException with the line.
 */
final class GuideMetadata {
    private static final Pattern ENTRY = Pattern.compile("([A-Za-z0-9_.-]+)[ \\t]*:(?:[ \\t]+(.*))?");
    /** String or List of String values, by dotted key. */
    private final Map<String, Object> values = new HashMap<>();

    private GuideMetadata() {
    }

    @SuppressWarnings("unchecked")
    static GuideMetadata parse(String yaml) {
        GuideMetadata metadata = new GuideMetadata();
        Deque<Object[]> parents = new ArrayDeque<>(); // {indent, dotted key} of the maps around
        String listKey = null;
        String[] lines = yaml.split("\\r?\\n");
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n], text = line.strip();
            if (text.isEmpty() || text.startsWith("#")) continue;
            int indent = line.indexOf(text.charAt(0));
            if (text.equals("-") || text.startsWith("- ")) {
                if (listKey == null) throw new IllegalArgumentException("Front matter line " + (n + 2) + ": list item outside a list");
                ((List<String>) metadata.values.computeIfAbsent(listKey, k -> new ArrayList<String>())).add(scalar(text.substring(1).strip()));
                continue;
            }
            Matcher entry = ENTRY.matcher(text);
            if (!entry.matches()) throw new IllegalArgumentException("Front matter line " + (n + 2) + ": expected key: value");
            while (!parents.isEmpty() && (int) parents.peek()[0] >= indent) parents.pop();
            String key = (parents.isEmpty() ? "" : parents.peek()[1] + ".") + entry.group(1);
            String value = entry.group(2) == null ? "" : entry.group(2).strip();
            listKey = null;
            if (value.isEmpty() || value.startsWith("#")) {
                // A map or a list follows.
                parents.push(new Object[]{indent, key});
                listKey = key;
            } else if (value.startsWith("[")) {
                if (!value.endsWith("]")) throw new IllegalArgumentException("Front matter line " + (n + 2) + ": unclosed [");
                List<String> list = new ArrayList<>();
                for (String item : value.substring(1, value.length() - 1).split(",(?=(?:[^\"']|\"[^\"]*\"|'[^']*')*$)")) {
                    if (!item.isBlank()) list.add(scalar(item.strip()));
                }
                metadata.values.put(key, list);
            } else {
                metadata.values.put(key, scalar(value));
            }
        }
        return metadata;
    }

    private static String scalar(String text) {
        if (text.startsWith("\"")) return new JsonParser().parse(text).getAsString();
        if (text.startsWith("'") && text.endsWith("'") && text.length() > 1) return text.substring(1, text.length() - 1).replace("''", "'");
        int comment = text.indexOf(" #");
        text = (comment < 0 ? text : text.substring(0, comment)).strip();
        return text.equals("~") || text.equals("null") ? null : text;
    }

    /** The scalar under the dotted key; fallback when it is missing, null or not a scalar. */
    String get(String key, String fallback) {
        return values.get(key) instanceof String value ? value : fallback;
    }

    /** A list as written, a scalar as a list of one, else empty. */
    @SuppressWarnings("unchecked")
    List<String> list(String key) {
        Object value = values.get(key);
        return value instanceof List ? (List<String>) value : value instanceof String s ? List.of(s) : List.of();
    }
}
