package net.createmod.ponder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.GameMain;

/** The stand-in game booted once per test JVM, in a fresh game folder, as the README's start does. */
public final class TestGame {
    private static GameMain game;

    private TestGame() {
    }

    public static synchronized GameMain get() {
        if (game == null) {
            try {
                File dir = Files.createTempDirectory("ponder-game").toFile();
                game = GameMain.boot(dir);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return game;
    }

    /** Runs the input lines in order, as typed at the start, and returns all they printed. */
    public static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(get().run(line));
        return out.toString();
    }

    public static File dir() {
        return get().minecraft().field_71412_D;
    }
}
