// Stand-in for the game's ClickEvent (headless; not the real code).
package net.minecraft.util.text.event;

import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() { return action; }

    public String getValue() { return value; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ClickEvent c && action == c.action && Objects.equals(value, c.value);
    }

    @Override
    public int hashCode() { return Objects.hash(action, value); }

    @Override
    public String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }

    /**
     * Unlike the game's, these actions carry no lowercase name or chat-use flag.
     */
    public enum Action { OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE }
}
