/*
 * Client-side chat command that acts on the current projection session through ProjectionService.
 * Every subcommand needs an active session and otherwise fails with the ponder.projection.none
 * key; with no arguments it behaves like move. Screens open a tick later. Changes to the anchor or
 * layer end with refresh(), while rotation calls rebuild().
 */
package net.createmod.ponder.client.projection;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class ProjectionCommand extends CommandBase {
    @Override public String func_71517_b() { return "ponderprojection"; }
    @Override public String func_71518_a(ICommandSender s) { return "/ponderprojection [move|settings|layout|reset|clear|unpin|here|rotate|layer <all|y>|offset <x> <y> <z>]"; }
    @Override public int func_82362_a() { return 0; }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        ProjectionSession s = ProjectionService.current();
        if (s == null) throw new CommandException("ponder.projection.none");
        if (args.length == 0) { ProjectionService.move(); return; }
        switch (args[0]) {
            case "move" -> ProjectionService.move();
            // Any placement still in progress is confirmed before the settings screen opens. Both
            // screens open on the next tick, after the chat screen this ran from has closed.
            case "settings" -> { if (ProjectionService.placing()) ProjectionService.confirmPlacement(); ProjectionService.openNextTick(new ProjectionScreen(s, null)); }
            // The session is pinned before the layout screen opens; the null parent means Back or
            // Escape closes that screen instead of returning to another one.
            case "layout" -> { s.pinned = true; ProjectionService.openNextTick(new ProjectionLayoutScreen(null)); }
            // Resets both overlay positions, one per flag value, whereas the layout screen's
            // button resets only the false one.
            case "reset" -> { ProjectionOverlay.INSTANCE.reset(false); ProjectionOverlay.INSTANCE.reset(true); }
            case "clear" -> ProjectionService.clear();
            case "unpin" -> s.pinned = false;
            case "here" -> { s.anchor = ProjectionService.target(); s.refresh(); }
            // Rotating rebuilds the session rather than only refreshing it.
            case "rotate" -> { s.turns++; s.rebuild(); }
            // "all" stores -1; any other argument is read as a number bounded by 0 and maxLayer(),
            // so "3" selects layer 3 when maxLayer() is at least 3. A wrong argument count shows
            // the usage text.
            case "layer" -> { if (args.length != 2) throw new WrongUsageException(func_71518_a(sender)); s.layer = args[1].equals("all") ? -1 : func_175764_a(args[1], 0, s.maxLayer()); s.refresh(); }
            // Shifts the anchor by the three values, with x and z kept within ±1024 and y within
            // ±256; any count other than three values is rejected with the usage text.
            case "offset" -> { if (args.length != 4) throw new WrongUsageException(func_71518_a(sender)); s.anchor = s.anchor.func_177982_a(func_175764_a(args[1], -1024, 1024), func_175764_a(args[2], -256, 256), func_175764_a(args[3], -1024, 1024)); s.refresh(); }
            default -> throw new WrongUsageException(func_71518_a(sender));
        }
    }

    /**
     * Only the first argument gets completions, drawn from the subcommand names; later arguments
     * get none.
     */
    @Override public List<String> func_184883_a(MinecraftServer s, ICommandSender sender, String[] args, BlockPos p) { return args.length == 1 ? func_71530_a(args, "move", "settings", "layout", "reset", "clear", "unpin", "here", "rotate", "layer", "offset") : List.of(); }
}
