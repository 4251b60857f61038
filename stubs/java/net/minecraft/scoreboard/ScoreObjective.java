// Stand-in for the game's ScoreObjective (headless; not the real code).
package net.minecraft.scoreboard;

public class ScoreObjective {
    private final Scoreboard scoreboard;
    private final String name;
    private String displayName;

    public ScoreObjective(Scoreboard scoreboard, String name, String displayName) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() { return name; }

    public String func_96678_d() { return displayName; }

    @Override
    public String toString() { return "ScoreObjective{" + name + "}"; }
}
