package net.createmod.ponder.enums;

import java.util.function.Consumer;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public final class PonderKeybinds {
    /** Held over an item's tooltip, it opens that item's scenes or guide. */
    public static final KeyBinding PONDER = new KeyBinding("ponder.ui.key_ponder", Keyboard.KEY_W, "Ponder");

    private PonderKeybinds() {
    }

    public static void register(Consumer<KeyBinding> registrar) {
        registrar.accept(PONDER);
    }
}
