// Stand-in for the game's chat input screen (headless; not the real code).
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

public class GuiChat extends GuiScreen {
    private final String defaultInputFieldText;
    protected GuiTextField inputField;

    public GuiChat() {
        this("");
    }

    public GuiChat(String defaultText) {
        this.defaultInputFieldText = defaultText;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        inputField = new GuiTextField(0, field_146289_q, 4, field_146295_m - 12, field_146294_l - 4, 12);
        inputField.func_146203_f(256);
        inputField.setEnableBackgroundDrawing(false);
        inputField.func_146195_b(true);
        inputField.func_146180_a(defaultInputFieldText);
        inputField.setCanLoseFocus(false);
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        inputField.func_146178_a();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
        } else if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            String message = inputField.func_146179_b().trim();
            if (!message.isEmpty()) sendChatMessage(message);
            field_146297_k.func_147108_a(null);
        } else {
            // Other keys go straight to the text field; the game's chat screen also recalls sent
            // messages with the up and down arrows, scrolls with the page keys and tab-completes.
            inputField.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        inputField.func_146192_a(mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73734_a(2, field_146295_m - 14, field_146294_l - 2, field_146295_m - 2, Integer.MIN_VALUE);
        inputField.func_146194_f();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

}
