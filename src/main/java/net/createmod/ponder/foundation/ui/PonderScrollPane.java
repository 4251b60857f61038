/*
 * Scroll state and scrollbar for a list with a fixed row height. Callers set bounds and row count
 * with layout, read firstRow and pageRows to draw, and route wheel, click, drag and release events
 * here. Each change of firstRow goes through setFirstRow, which keeps it within 0..rows-pageRows.
 */
package net.createmod.ponder.foundation.ui;

import net.minecraft.client.gui.Gui;

final class PonderScrollPane {

    int left;
    int top;
    int right;
    int bottom;

    private int firstRow;
    private int rows;
    private int pageRows = 1;
    private boolean dragging;
    private int grabOffset;

    void layout(int left, int top, int right, int bottom, int rows, int rowHeight) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.rows = rows;
        // A partial row at the bottom is not counted: height 200 with rows of 22 gives 9.
        pageRows = Math.max(1, (bottom - top) / rowHeight);
        setFirstRow(firstRow);
    }

    int firstRow() {
        return firstRow;
    }

    int pageRows() {
        return pageRows;
    }

    int maxFirstRow() {
        return Math.max(0, rows - pageRows);
    }

    boolean canScroll() {
        return maxFirstRow() > 0;
    }

    boolean contains(int x, int y) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    void setFirstRow(int row) {
        firstRow = Math.max(0, Math.min(maxFirstRow(), row));
    }

    void scroll(int delta) {
        setFirstRow(firstRow + delta);
    }

    void release() {
        dragging = false;
    }

    int thumbHeight() {
        // The thumb is proportional to the visible share, at least 18 px and never taller than the
        // pane.
        return Math.min(bottom - top, Math.max(18, (bottom - top) * pageRows / Math.max(1, rows)));
    }

    int thumbTop() {
        return top + (canScroll() ? (bottom - top - thumbHeight()) * firstRow / maxFirstRow() : 0);
    }

    boolean click(int x, int y) {
        // Only the rightmost 10 px of a scrollable pane act as the scrollbar.
        if (!canScroll() || !contains(x, y) || x < right - 10) {
            return false;
        }
        int thumb = thumbTop();
        // keep the grab point when clicking the thumb, otherwise center the thumb on the cursor
        grabOffset = y >= thumb && y < thumb + thumbHeight() ? y - thumb : thumbHeight() / 2;
        dragging = true;
        drag(y);
        return true;
    }

    boolean drag(int y) {
        if (!dragging) {
            return false;
        }
        int travel = bottom - top - thumbHeight();
        // Maps the thumb top to a row: with travel 100 and maxFirstRow 10, a thumb top 55 px below
        // top gives 5.5, rounded to 6.
        setFirstRow(travel <= 0 ? 0 : Math.round((float) ((y - top - grabOffset) * maxFirstRow()) / travel));
        return true;
    }

    void draw() {
        if (!canScroll()) {
            return;
        }
        Gui.func_73734_a(right - 7, top, right - 3, bottom, 0xff232c35);
        Gui.func_73734_a(right - 8, thumbTop(), right - 2, thumbTop() + thumbHeight(), dragging ? 0xffb8e3df : 0xff78949f);
    }
}
