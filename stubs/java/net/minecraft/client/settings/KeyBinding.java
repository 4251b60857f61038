// Stand-in for the game's KeyBinding: presses are queued per binding and fed by input (headless; not the real code).
package net.minecraft.client.settings;

import java.util.*;

public class KeyBinding implements Comparable<KeyBinding> {
    private static final List<KeyBinding> ALL = new ArrayList<>();
    private static final Map<Integer, List<KeyBinding>> BY_CODE = new HashMap<>();

    private final String description;
    private final String category;
    private final int defaultCode;
    private int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.category = category;
        this.defaultCode = keyCode;
        this.keyCode = keyCode;
        ALL.add(this);
        index(this);
    }

    private static void index(KeyBinding binding) {
        // Several bindings may share a code here; the game's table keeps only the last one
        // registered.
        if (binding.keyCode != 0) BY_CODE.computeIfAbsent(binding.keyCode, k -> new ArrayList<>()).add(binding);
    }

    public static void func_74510_a(int keyCode, boolean pressed) {
        if (keyCode == 0) return;
        for (KeyBinding b : BY_CODE.getOrDefault(keyCode, List.of())) b.pressed = pressed;
    }

    public static void onTick(int keyCode) {
        if (keyCode == 0) return;
        for (KeyBinding b : BY_CODE.getOrDefault(keyCode, List.of())) b.pressTime++;
    }

    public static void unPressAllKeys() {
        for (KeyBinding b : ALL) {
            b.pressed = false;
            b.pressTime = 0;
        }
    }

    public static List<KeyBinding> all() {
        return List.copyOf(ALL);
    }

    public int func_151463_i() {
        return keyCode;
    }

    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    public boolean isKeyDown() {
        return pressed;
    }

    @Override
    public int compareTo(KeyBinding other) {
        // Raw text order; the game uses a fixed category order and translated descriptions.
        int c = category.compareTo(other.category);
        return c != 0 ? c : description.compareTo(other.description);
    }
}
