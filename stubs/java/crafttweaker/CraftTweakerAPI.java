// Stand-in for the scripting mod's static API (headless; not the real code): a log kept in memory and on stdout.
package crafttweaker;

import java.util.ArrayList;
import java.util.List;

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

    /** The "file:line" a stand-in script run set last, or null. */
    public static String getScriptFileAndLine() {
        return scriptPosition;
    }

    /** Stand-in setter: the script position that a running script would report (null: none). */
    public static void setScriptFileAndLine(String fileAndLine) {
        scriptPosition = fileAndLine;
    }

    /** Logged lines, "[LEVEL] message", oldest first. */
    public static synchronized List<String> getLog() {
        return new ArrayList<>(LOG);
    }

    public static synchronized void clearLog() {
        LOG.clear();
    }

    private static synchronized void log(String level, String message) {
        String line = "[" + level + "] " + message;
        LOG.add(line);
        System.out.println("[crafttweaker] " + line);
    }
}
