// Stand-in for the quest mod's client quest file (headless; not the real code): quest codes read from the game folder.
package com.feed_the_beast.ftbquests.client;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class ClientQuestFile {
    /** The loaded quest file, or null before load. */
    public static ClientQuestFile INSTANCE;

    public QuestTreeGui questTreeGui;
    private final Map<String, String> quests = new LinkedHashMap<>();

    /** Quest code to title. */
    public ClientQuestFile(Map<String, String> quests) {
        quests.forEach((code, title) -> this.quests.put(normalize(code), title));
        questTreeGui = new QuestTreeGui(this);
    }

    /** Reads config/ftbquests/quests.txt ("code [title]" per line, # comments; missing file: no quests) and sets INSTANCE. */
    public static synchronized ClientQuestFile load(File gameDir) {
        Map<String, String> quests = new LinkedHashMap<>();
        Path file = gameDir.toPath().resolve("config/ftbquests/quests.txt");
        if (Files.isRegularFile(file)) {
            try {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String entry = line.strip();
                    if (entry.isEmpty() || entry.startsWith("#")) {
                        continue;
                    }
                    String[] parts = entry.split("\\s+", 2);
                    quests.put(parts[0], parts.length > 1 ? parts[1] : parts[0]);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        INSTANCE = new ClientQuestFile(quests);
        return INSTANCE;
    }

    public boolean hasQuest(String code) {
        return code != null && quests.containsKey(normalize(code));
    }

    /** The quest's title, or null for an unknown code. */
    public String getTitle(String code) {
        return code == null ? null : quests.get(normalize(code));
    }

    static String normalize(String code) {
        return code.strip().toLowerCase(Locale.ROOT);
    }
}
