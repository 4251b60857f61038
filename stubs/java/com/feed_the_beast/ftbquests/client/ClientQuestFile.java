// Stand-in for the quest mod's client quest file (headless; not the real code): quest codes read from the game folder.
package com.feed_the_beast.ftbquests.client;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class ClientQuestFile {

    public static ClientQuestFile INSTANCE;

    public QuestTreeGui questTreeGui;
    private final Map<String, String> quests = new LinkedHashMap<>();

    public ClientQuestFile(Map<String, String> quests) {
        quests.forEach((code, title) -> this.quests.put(normalize(code), title));
        questTreeGui = new QuestTreeGui(this);
    }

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

    public String getTitle(String code) {
        return code == null ? null : quests.get(normalize(code));
    }

    static String normalize(String code) {
        return code.strip().toLowerCase(Locale.ROOT);
    }
}
