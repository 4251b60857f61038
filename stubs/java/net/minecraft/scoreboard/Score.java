// Stand-in for the game's Score (headless; not the real code).
package net.minecraft.scoreboard;

public class Score {
    private final ScoreObjective objective;
    private final String playerName;
    /**
     * Never set here, so always 0; the game's Score can change it.
     */
    private int points;

    public Score(ScoreObjective objective, String playerName) {
        this.objective = objective;
        this.playerName = playerName;
    }

    public String func_96653_e() { return playerName; }

    public int getScorePoints() { return points; }

    @Override
    public String toString() { return playerName + "=" + points; }
}
