// Stand-in for the quest mod's quest tree screen (headless; not the real code): records clicks, opens known quests.
package com.feed_the_beast.ftbquests.client;

import java.util.*;

public class QuestTreeGui {
    private final ClientQuestFile file;
    private final List<String> clicks = new ArrayList<>();
    private String openQuest;

    public QuestTreeGui(ClientQuestFile file) {
        this.file = file;
    }

    public synchronized boolean handleClick(String type, String code) {
        clicks.add(type + ":" + code);
        if (!"quest".equals(type) || !file.hasQuest(code)) {
            return false;
        }
        openQuest = ClientQuestFile.normalize(code);
        System.out.println("[ftbquests] opened quest " + openQuest + " (" + file.getTitle(code) + ")");
        return true;
    }

    public synchronized List<String> clicks() {
        return new ArrayList<>(clicks);
    }

    public synchronized String openQuest() {
        return openQuest;
    }
}
