// Stand-in for the game's GameSettings (headless; not the real code).
package net.minecraft.client.settings;

import java.util.*;

import org.lwjgl.input.Keyboard;

public class GameSettings {
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    public KeyBinding field_74322_I = new KeyBinding("key.pickItem", -98, "key.categories.gameplay");
    public final KeyBinding keyBindInventory = new KeyBinding("key.inventory", Keyboard.KEY_E, "key.categories.inventory");
    public final KeyBinding keyBindChat = new KeyBinding("key.chat", Keyboard.KEY_T, "key.categories.multiplayer");
    public final KeyBinding keyBindCommand = new KeyBinding("key.command", Keyboard.KEY_SLASH, "key.categories.multiplayer");
    public boolean field_74319_N;
    /**
     * The game defaults to 0, automatic.
     */
    public int guiScale = 2;
    public String language = "en_us";
    /**
     * Six bindings only; the game holds many more, in an array.
     */
    public final List<KeyBinding> keyBindings = new ArrayList<>(List.of(field_74312_F, field_74313_G, field_74322_I,
        keyBindInventory, keyBindChat, keyBindCommand));
}
