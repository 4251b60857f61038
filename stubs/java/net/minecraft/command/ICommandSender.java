// Stand-in for the game's ICommandSender (headless; not the real code).
package net.minecraft.command;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

/**
 * The game's version has more members, many with defaults.
 */
public interface ICommandSender {
    String func_70005_c_();

    void func_145747_a(ITextComponent component);

    boolean func_70003_b(int permLevel, String commandName);

    World func_130014_f_();

    @Nullable
    MinecraftServer func_184102_h();

    BlockPos func_180425_c();
}
