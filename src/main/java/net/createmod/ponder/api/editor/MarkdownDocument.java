/*
 * Text buffer for a Markdown page. A cursor and an anchor bound the selection. A dirty flag
 * compares against the last saved text, and a revision counter rises on every change. insert and
 * insertBlock record the prior state before editing, and undo and redo move states between two
 * stacks.
 */
package net.createmod.ponder.api.editor;

import java.util.ArrayDeque;
import java.util.Deque;

public final class MarkdownDocument {
	private record State(String text, int cursor, int anchor) {}
	private String text, saved;
	private int cursor, anchor, revision;
	private final Deque<State> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();

	public MarkdownDocument(String value) { text = saved = value; }
	public String text() { return text; }
	public int cursor() { return cursor; }
	public int anchor() { return anchor; }
	public int revision() { return revision; }
	public boolean dirty() { return !text.equals(saved); }
	public void saved() { saved = text; }
	public String selected() { return text.substring(Math.min(cursor, anchor), Math.max(cursor, anchor)); }
	/**
	 * Clamps the position to 0..length. Without extend, the anchor follows and the selection
	 * collapses.
	 */
	public void select(int value, boolean extend) { cursor = Math.max(0, Math.min(text.length(), value)); if (!extend) anchor = cursor; }
	public void selectAll() { anchor = 0; cursor = text.length(); }

	public void insert(String value) {
		value = value.replace("\r\n", "\n").replace('\r', '\n');
		int start = Math.min(cursor, anchor), stop = Math.max(cursor, anchor);
		// Checks the resulting length, capped at 524288 characters, before any change, so an
		// oversized edit throws without leaving an undo entry.
		if (text.length() - (stop - start) + value.length() > 524_288) throw new IllegalArgumentException("Markdown page is too large");
		remember();
		text = text.substring(0, start) + value + text.substring(stop);
		cursor = anchor = start + value.length();
		revision++;
	}

	public void insertBlock(String value) {
		int start = Math.min(cursor, anchor), stop = Math.max(cursor, anchor);
		// If the text opens with a "---" front-matter fence and the selection starts inside it,
		// the block moves to just after the closing fence line.
		if (text.startsWith("---\n")) {
			int closing = text.indexOf("\n---", 3);
			if (closing >= 0 && (closing + 4 == text.length() || text.charAt(closing + 4) == '\n')
				&& start < closing + 4) start = stop = Math.min(text.length(), closing + 5);
		}
		// Strips the block first so its own edge whitespace does not add to the blank lines around
		// it.
		value = "\n\n" + value.strip() + "\n\n";
		if (text.length() - (stop - start) + value.length() > 524_288) throw new IllegalArgumentException("Markdown page is too large");
		remember();
		text = text.substring(0, start) + value + text.substring(stop);
		cursor = anchor = start + value.length();
		revision++;
	}

	public void erase(boolean backward) {
		// With no selection, selects one character on the given side and replaces it with nothing.
		// At the document edge it does nothing.
		if (cursor == anchor) {
			if (backward && cursor > 0) anchor = cursor - 1;
			else if (!backward && cursor < text.length()) anchor = cursor + 1;
			else return;
		}
		insert("");
	}

	public void undo() { restore(undo, redo); }
	public void redo() { restore(redo, undo); }

	private void restore(Deque<State> from, Deque<State> to) {
		if (from.isEmpty()) return;
		to.push(new State(text, cursor, anchor));
		State state = from.pop();
		text = state.text;
		cursor = state.cursor;
		anchor = state.anchor;
		revision++;
	}

	private void remember() {
		undo.push(new State(text, cursor, anchor));
		while (undo.size() > 100) undo.removeLast();
		redo.clear();
	}

	/**
	 * Returns one past the last newline before index, or 0 on the first line.
	 */
	public int lineStart(int index) { return text.lastIndexOf('\n', Math.max(-1, index - 1)) + 1; }

	public int lineEnd(int index) {
		int found = text.indexOf('\n', index);
		return found < 0 ? text.length() : found;
	}

	/**
	 * Keeps the column when the target line is long enough and otherwise clamps to that line's
	 * end. Moving past the first or last line goes to the start or end of the text.
	 */
	public void moveVertical(int direction, boolean extend) {
		int start = lineStart(cursor), column = cursor - start;
		int targetStart;
		if (direction < 0) {
			if (start == 0) { select(0, extend); return; }
			targetStart = lineStart(start - 1);
		} else {
			int end = lineEnd(cursor);
			if (end == text.length()) { select(end, extend); return; }
			targetStart = end + 1;
		}
		int targetEnd = lineEnd(targetStart);
		select(Math.min(targetEnd, targetStart + column), extend);
	}

	public int line() { return (int)text.substring(0, cursor).chars().filter(c -> c == '\n').count(); }
}
