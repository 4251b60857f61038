// Stand-in for the loader distribution's version holder (headless; not the real code).
package com.cleanroommc.common;

public final class CleanroomVersion {
    private CleanroomVersion() {
    }

    public static String getVersion() {
        return System.getProperty("cleanroom.version", "0.3.0");
    }
}
