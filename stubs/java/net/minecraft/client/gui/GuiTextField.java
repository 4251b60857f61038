// Stand-in for the game's GuiTextField: a single-line editable field (headless; text goes to the recording font).
package net.minecraft.client.gui;

import net.minecraft.util.ChatAllowedCharacters;
import org.lwjgl.input.Keyboard;

public class GuiTextField extends Gui {
    private final int id;
    private final FontRenderer fontRenderer;
    public int field_146209_f;
    public int field_146210_g;
    public int field_146218_h;
    public int height;
    private String text = "";
    private int maxStringLength = 32;
    private int cursorCounter;
    private boolean enableBackgroundDrawing = true;
    private boolean canLoseFocus = true;
    private boolean isFocused;
    private boolean isEnabled = true;
    private boolean visible = true;
    private int lineScrollOffset;
    private int cursorPosition;
    private int selectionEnd;
    private int enabledColor = 14737632;
    private int disabledColor = 7368816;

    public GuiTextField(int componentId, FontRenderer font, int x, int y, int width, int height) {
        this.id = componentId;
        this.fontRenderer = font;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void func_146178_a() {
        cursorCounter++;
    }

    public void func_146180_a(String newText) {
        // No validator is consulted before the text is replaced, unlike the game's field.
        text = newText.length() > maxStringLength ? newText.substring(0, maxStringLength) : newText;
        setCursorPosition(text.length());
    }

    public String func_146179_b() {
        return text;
    }

    public String getSelectedText() {
        return text.substring(Math.min(cursorPosition, selectionEnd), Math.max(cursorPosition, selectionEnd));
    }

    public void writeText(String textToWrite) {
        StringBuilder allowed = new StringBuilder();
        for (char c : textToWrite.toCharArray()) if (ChatAllowedCharacters.func_71566_a(c)) allowed.append(c);
        int start = Math.min(cursorPosition, selectionEnd), end = Math.max(cursorPosition, selectionEnd);
        int room = maxStringLength - text.length() + (end - start);
        String insert = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        text = text.substring(0, start) + insert + text.substring(end);
        setCursorPosition(start + insert.length());
    }

    public void deleteFromCursor(int num) {
        if (text.isEmpty()) return;
        if (selectionEnd != cursorPosition) {
            writeText("");
            return;
        }
        int target = Math.max(0, Math.min(text.length(), cursorPosition + num));
        int start = Math.min(cursorPosition, target), end = Math.max(cursorPosition, target);
        text = text.substring(0, start) + text.substring(end);
        setCursorPosition(start);
    }

    public void deleteWords(int direction) {
        if (selectionEnd != cursorPosition) writeText("");
        else deleteFromCursor(wordBoundary(direction) - cursorPosition);
    }

    private int wordBoundary(int direction) {
        int i = cursorPosition;
        if (direction < 0) {
            while (i > 0 && text.charAt(i - 1) == ' ') i--;
            while (i > 0 && text.charAt(i - 1) != ' ') i--;
        } else {
            while (i < text.length() && text.charAt(i) != ' ') i++;
            while (i < text.length() && text.charAt(i) == ' ') i++;
        }
        return i;
    }

    public boolean func_146192_a(int mouseX, int mouseY, int mouseButton) {
        boolean inside = visible && mouseX >= field_146209_f && mouseX < field_146209_f + field_146218_h
            && mouseY >= field_146210_g && mouseY < field_146210_g + height;
        if (canLoseFocus) func_146195_b(inside);
        if (isFocused && inside && mouseButton == 0) {
            int rel = mouseX - field_146209_f - (enableBackgroundDrawing ? 4 : 0);
            String shown = fontRenderer.func_78269_a(text.substring(lineScrollOffset), getWidth());
            setCursorPosition(fontRenderer.func_78269_a(shown, rel).length() + lineScrollOffset);
            return true;
        }
        return false;
    }

    public void func_146194_f() {
        if (!visible) return;
        if (enableBackgroundDrawing) {
            func_73734_a(field_146209_f - 1, field_146210_g - 1, field_146209_f + field_146218_h + 1, field_146210_g + height + 1, -6250336);
            func_73734_a(field_146209_f, field_146210_g, field_146209_f + field_146218_h, field_146210_g + height, -16777216);
        }
        int color = isEnabled ? enabledColor : disabledColor;
        int x = enableBackgroundDrawing ? field_146209_f + 4 : field_146209_f;
        int y = enableBackgroundDrawing ? field_146210_g + (height - 8) / 2 : field_146210_g;
        String shown = fontRenderer.func_78269_a(text.substring(lineScrollOffset), getWidth());
        int end = shown.isEmpty() ? x : fontRenderer.func_175063_a(shown, x, y, color);
        int cursor = cursorPosition - lineScrollOffset;
        boolean blink = isFocused && cursorCounter / 6 % 2 == 0 && cursor >= 0 && cursor <= shown.length();
        // No box is drawn over a selected range, unlike the game's field, which highlights the
        // selection between the cursor and selectionEnd.
        if (blink) {
            if (cursorPosition == text.length() && text.length() < maxStringLength) fontRenderer.func_175063_a("_", end, y, color);
            else {
                int cx = x + fontRenderer.func_78256_a(shown.substring(0, cursor));
                func_73734_a(cx, y - 1, cx + 1, y + 1 + fontRenderer.field_78288_b, -3092272);
            }
        }
    }

    public void func_146195_b(boolean focused) {
        if (focused && !isFocused) cursorCounter = 0;
        isFocused = focused;
    }

    public boolean func_146206_l() {
        return isFocused;
    }

    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!isFocused) return false;
        boolean ctrl = GuiScreen.func_146271_m(), shift = GuiScreen.func_146272_n(), alt = GuiScreen.isAltKeyDown();
        if (ctrl && !shift && !alt) {
            switch (keyCode) {
                case Keyboard.KEY_A -> {
                    setCursorPosition(text.length());
                    selectionEnd = 0;
                    return true;
                }
                case Keyboard.KEY_C -> {
                    GuiScreen.func_146275_d(getSelectedText());
                    return true;
                }
                case Keyboard.KEY_V -> {
                    if (isEnabled) writeText(GuiScreen.func_146277_j());
                    return true;
                }
                case Keyboard.KEY_X -> {
                    GuiScreen.func_146275_d(getSelectedText());
                    if (isEnabled) writeText("");
                    return true;
                }
                default -> {
                }
            }
        }
        switch (keyCode) {
            case Keyboard.KEY_BACK -> {
                if (isEnabled) {
                    if (ctrl) deleteWords(-1);
                    else deleteFromCursor(-1);
                }
                return true;
            }
            case Keyboard.KEY_DELETE -> {
                if (isEnabled) {
                    if (ctrl) deleteWords(1);
                    else deleteFromCursor(1);
                }
                return true;
            }
            case Keyboard.KEY_HOME -> {
                moveCursor(0, shift);
                return true;
            }
            case Keyboard.KEY_END -> {
                moveCursor(text.length(), shift);
                return true;
            }
            case Keyboard.KEY_LEFT -> {
                moveCursor(ctrl ? wordBoundary(-1) : cursorPosition - 1, shift);
                return true;
            }
            case Keyboard.KEY_RIGHT -> {
                moveCursor(ctrl ? wordBoundary(1) : cursorPosition + 1, shift);
                return true;
            }
            default -> {
                if (ChatAllowedCharacters.func_71566_a(typedChar)) {
                    if (isEnabled) writeText(Character.toString(typedChar));
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * With shift held, the cursor moves and selectionEnd stays as the anchor. The game's field
     * does the reverse: it moves selectionEnd and keeps the cursor where it was, and it also
     * measures word jumps from selectionEnd.
     */
    private void moveCursor(int position, boolean keepSelection) {
        int anchor = selectionEnd;
        setCursorPosition(position);
        if (keepSelection) selectionEnd = anchor;
    }

    public void func_146203_f(int length) {
        maxStringLength = length;
        if (text.length() > length) text = text.substring(0, length);
        setCursorPosition(Math.min(cursorPosition, text.length()));
    }

    public int getMaxStringLength() {
        return maxStringLength;
    }

    public void setCursorPosition(int position) {
        cursorPosition = Math.max(0, Math.min(text.length(), position));
        selectionEnd = cursorPosition;
        if (lineScrollOffset > text.length()) lineScrollOffset = text.length();
        if (cursorPosition < lineScrollOffset) lineScrollOffset = cursorPosition;
        while (lineScrollOffset < cursorPosition
            && fontRenderer.func_78256_a(text.substring(lineScrollOffset, cursorPosition)) > getWidth()) lineScrollOffset++;
    }

    public void setCursorPositionEnd() {
        setCursorPosition(text.length());
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public int getSelectionEnd() {
        return selectionEnd;
    }

    public int getWidth() {
        return enableBackgroundDrawing ? field_146218_h - 8 : field_146218_h;
    }

    public void setEnableBackgroundDrawing(boolean enable) {
        enableBackgroundDrawing = enable;
    }

    public void setCanLoseFocus(boolean canLose) {
        canLoseFocus = canLose;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setTextColor(int color) {
        enabledColor = color;
    }

    public void setDisabledTextColour(int color) {
        disabledColor = color;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }
}
