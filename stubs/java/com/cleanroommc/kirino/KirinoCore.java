// Stand-in for the renderer's mod discovery hook (headless; not the real code): records each call.
package com.cleanroommc.kirino;

import java.util.*;

public final class KirinoCore {
    private static final List<List<String>> CALLS = new ArrayList<>();

    private KirinoCore() {
    }

    public static synchronized void identifyMods(List<?> mods) {
        List<String> copy = new ArrayList<>();
        if (mods != null) {
            for (Object mod : mods) {
                copy.add(String.valueOf(mod));
            }
        }
        CALLS.add(copy);
    }

    public static synchronized List<List<String>> calls() {
        return new ArrayList<>(CALLS);
    }

}
