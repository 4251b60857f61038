// Stand-in for the game's Scoreboard (headless; not the real code).
package net.minecraft.scoreboard;

import java.util.*;

import javax.annotation.Nullable;

public class Scoreboard {
    /**
     * The game has 19 display slots; these 3 are never filled, so lookups give null.
     */
    public static final int SLOTS = 3;

    private final Map<String, ScoreObjective> objectives = new LinkedHashMap<>();
    private final Map<ScoreObjective, Map<String, Score>> scores = new LinkedHashMap<>();
    private final ScoreObjective[] displaySlots = new ScoreObjective[SLOTS];

    @Nullable
    public ScoreObjective func_96539_a(int slot) { return slot >= 0 && slot < SLOTS ? displaySlots[slot] : null; }

    public Collection<Score> func_96534_i(ScoreObjective objective) {
        List<Score> list = new ArrayList<>(scores.getOrDefault(objective, Map.of()).values());
        list.sort(Comparator.comparingInt(Score::getScorePoints).thenComparing(Score::func_96653_e));
        return list;
    }
}
