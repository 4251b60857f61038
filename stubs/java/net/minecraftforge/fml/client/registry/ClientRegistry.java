// Stand-in for the loader's ClientRegistry (headless; not the real code).
package net.minecraftforge.fml.client.registry;

import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
    private static final List<KeyBinding> PENDING = new ArrayList<>();

    public static void registerKeyBinding(KeyBinding key) {
        Minecraft mc = Minecraft.func_71410_x();
        // Unlike Forge, keys are queued while no game exists, and duplicates skipped.
        if (mc != null && mc.field_71474_y != null) {
            if (!mc.field_71474_y.keyBindings.contains(key)) mc.field_71474_y.keyBindings.add(key);
        } else if (!PENDING.contains(key)) {
            PENDING.add(key);
        }
    }

    public static List<KeyBinding> takePending() {
        List<KeyBinding> result = new ArrayList<>(PENDING);
        PENDING.clear();
        return result;
    }
}
