// Stand-in for the game's Score (headless; not the real code).
package net.minecraft.scoreboard;

public class Score {
    private final ScoreObjective objective;
    private final String playerName;
    private int points;

    public Score(ScoreObjective objective, String playerName) {
        this.objective = objective;
        this.playerName = playerName;
    }

    public ScoreObjective getObjective() { return objective; }

    public String func_96653_e() { return playerName; }

    public int getScorePoints() { return points; }

    public void setScorePoints(int points) { this.points = points; }

    public void increaseScore(int amount) { points += amount; }

    @Override
    public String toString() { return playerName + "=" + points; }
}
