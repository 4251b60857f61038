// Stand-in for the game's teleport command, own position only (headless; not the real code).
package net.minecraft.command;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class CommandTeleport extends CommandBase {
    @Override
    public String func_71517_b() { return "tp"; }

    @Override
    public String func_71518_a(ICommandSender sender) { return "/tp <x> <y> <z>"; }

    @Override
    public int func_82362_a() { return 2; }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 3 || !(sender instanceof EntityPlayerMP player)) throw new WrongUsageException(func_71518_a(sender));
        // Coordinates are absolute only; the game's command also accepts ~ relative values.
        player.func_70634_a(parseDouble(args[0]), parseDouble(args[1]), parseDouble(args[2]));
    }
}
