// Stand-in for the scripting mod's static API (headless; not the real code): a log kept in memory and on stdout.
package crafttweaker;

import java.util.*;

public final class CraftTweakerAPI {
    private static final List<String> LOG = new ArrayList<>();
    private static volatile String scriptPosition;

    private CraftTweakerAPI() {
    }

    public static void logInfo(String message) {
        log("INFO", message);
    }

    public static void logError(String message) {
        log("ERROR", message);
    }

    public static String getScriptFileAndLine() {
        return scriptPosition;
    }

    private static synchronized void log(String level, String message) {
        String line = "[" + level + "] " + message;
        LOG.add(line);
        System.out.println("[crafttweaker] " + line);
    }
}
