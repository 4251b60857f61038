// Stand-in for the game's Scoreboard (headless; not the real code).
package net.minecraft.scoreboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/** Objectives, per-player scores and display slots (0 list, 1 sidebar, 2 below name). */
public class Scoreboard {
    public static final int SLOTS = 3;

    private final Map<String, ScoreObjective> objectives = new LinkedHashMap<>();
    private final Map<ScoreObjective, Map<String, Score>> scores = new LinkedHashMap<>();
    private final ScoreObjective[] displaySlots = new ScoreObjective[SLOTS];

    public ScoreObjective addObjective(String name, String displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists");
        ScoreObjective o = new ScoreObjective(this, name, displayName);
        objectives.put(name, o);
        scores.put(o, new LinkedHashMap<>());
        return o;
    }

    @Nullable
    public ScoreObjective getObjective(String name) { return objectives.get(name); }

    public Collection<ScoreObjective> getObjectives() { return objectives.values(); }

    public void removeObjective(ScoreObjective objective) {
        objectives.remove(objective.getName());
        scores.remove(objective);
        for (int i = 0; i < SLOTS; i++) if (displaySlots[i] == objective) displaySlots[i] = null;
    }

    public void setObjectiveInDisplaySlot(int slot, @Nullable ScoreObjective objective) { displaySlots[slot] = objective; }

    @Nullable
    public ScoreObjective func_96539_a(int slot) { return slot >= 0 && slot < SLOTS ? displaySlots[slot] : null; }

    public Score getOrCreateScore(String playerName, ScoreObjective objective) {
        Map<String, Score> forObjective = scores.get(objective);
        if (forObjective == null) throw new IllegalArgumentException("Unknown objective " + objective.getName());
        return forObjective.computeIfAbsent(playerName, n -> new Score(objective, n));
    }

    /** The objective's scores, ascending by points, then by player name. */
    public Collection<Score> func_96534_i(ScoreObjective objective) {
        List<Score> list = new ArrayList<>(scores.getOrDefault(objective, Map.of()).values());
        list.sort(Comparator.comparingInt(Score::getScorePoints).thenComparing(Score::func_96653_e));
        return list;
    }
}
