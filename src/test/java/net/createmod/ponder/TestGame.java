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

    public static File dir() {
        return get().minecraft().field_71412_D;
    }
}
