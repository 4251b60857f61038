/*
 * A command that reports Ponder diagnostics. It parses an optional view name and builds a context
 * that decides which scene sources count. It then lists each registered scene in that view along
 * with the result of trying to load its structure. Next, each registered contributor reports
 * through a sink that counts findings by severity. A summary of scenes, warnings and errors ends
 * the output.
 */
package net.createmod.ponder.command;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.createmod.ponder.api.diagnostic.PonderDiagnosticContext;
import net.createmod.ponder.api.diagnostic.PonderDiagnosticContributor;
import net.createmod.ponder.api.diagnostic.PonderDiagnosticSeverity;
import net.createmod.ponder.api.diagnostic.PonderDiagnosticView;
import net.createmod.ponder.api.diagnostic.PonderSceneSource;
import net.createmod.ponder.api.diagnostic.PonderStructureDependencyStatus;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.structure.PonderStructureLoader;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * /ponder diagnostics [local|server|effective]: the registered scenes of the view with their source
 * and structure status, then what the contributors report. LOCAL is every source but a server's
 * snapshot, SERVER only that, EFFECTIVE (the default) all of them.
 */
public final class PonderCommand extends CommandBase {
    /**
     * A copy-on-write list, so a contributor added while a run is iterating does not disturb that
     * run.
     */
    private static final List<PonderDiagnosticContributor> CONTRIBUTORS = new CopyOnWriteArrayList<>();

    /** Contributors report in every diagnostics run, in the order added. */
    public static void addContributor(PonderDiagnosticContributor contributor) {
        // A null contributor is rejected here, when it is added, rather than failing later during
        // a run.
        CONTRIBUTORS.add(Objects.requireNonNull(contributor, "contributor"));
    }

    @Override public String func_71517_b() { return "ponder"; }
    @Override public String func_71518_a(ICommandSender sender) { return "/ponder diagnostics [local|server|effective]"; }
    /** A read-only report, so every player may run it. */
    @Override public int func_82362_a() { return 0; }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Accepts exactly "diagnostics", optionally followed by one view name; anything else
        // prints the usage text.
        if (args.length < 1 || args.length > 2 || !args[0].equals("diagnostics")) throw new WrongUsageException(func_71518_a(sender));
        PonderDiagnosticView view;
        try {
            // With only one argument, null is passed, and parse decides the default view.
            view = PonderDiagnosticView.parse(args.length == 2 ? args[1] : null);
        } catch (IllegalArgumentException unknown) {
            // An unknown view name is reported as wrong usage, not as a crash.
            throw new WrongUsageException(func_71518_a(sender));
        }
        PonderDiagnosticContext context = new PonderDiagnosticContext() {
            @Override public PonderDiagnosticView getView() { return view; }
            @Override public boolean includes(PonderSceneSource source) {
                // EFFECTIVE includes every source. SERVER includes only the server snapshot (true
                // == true). LOCAL includes every other source (false == false).
                return view == PonderDiagnosticView.EFFECTIVE || (source == PonderSceneSource.SERVER_SNAPSHOT) == (view == PonderDiagnosticView.SERVER);
            }
        };
        sender.func_145747_a(new TextComponentTranslation("ponder.command.diagnostics", view.name().toLowerCase(Locale.ROOT)));
        // Counted by severity; a structure's AVAILABLE, MISSING and ERROR count as INFO, WARNING and ERROR.
        int[] counts = new int[3];
        // Counts only the scenes the view includes, for the summary.
        int scenes = 0;
        for (Map.Entry<ResourceLocation, StoryBoardEntry> registered : PonderIndex.getSceneAccess().getRegisteredEntries()) {
            StoryBoardEntry entry = registered.getValue();
            if (!context.includes(entry.getSource())) continue;
            scenes++;
            PonderStructureDependencyStatus status;
            String detail = "";
            try {
                // A new loader for each scene; the loaded structure is thrown away and only
                // success or failure is recorded. FileNotFoundException is caught before
                // IOException, so a missing file becomes MISSING and other failures become ERROR
                // with their message.
                new PonderStructureLoader().load(entry.getStructure());
                status = PonderStructureDependencyStatus.AVAILABLE;
            } catch (FileNotFoundException missing) {
                status = PonderStructureDependencyStatus.MISSING;
            } catch (IOException | RuntimeException failure) {
                status = PonderStructureDependencyStatus.ERROR;
                detail = " (" + failure.getMessage() + ")";
            }
            // Relies on the structure status and severity enums both having three constants in
            // matching order; a fourth constant would run past the end of the array.
            counts[status.ordinal()]++;
            ResourceLocation id = entry.getDeclaredSceneId();
            // A scene with no declared id is listed under its component id instead.
            sender.func_145747_a(new TextComponentTranslation("ponder.command.diagnostics.scene", id == null ? entry.getComponent() : id,
                    entry.getComponent(), entry.getSource(), entry.getStructure(), status + detail));
        }
        // Every contributor gets its own sink, which shares the same counts and prefixes each line
        // with that contributor's id.
        for (PonderDiagnosticContributor contributor : CONTRIBUTORS)
            contributor.contribute(context, (severity, message) -> {
                counts[severity.ordinal()]++;
                sender.func_145747_a(new TextComponentString("[" + contributor.getId() + "] " + severity + ": " + message));
            });
        // The summary shows scene, warning and error totals; INFO counts are kept but not printed.
        sender.func_145747_a(new TextComponentTranslation("ponder.command.diagnostics.summary", scenes,
                counts[PonderDiagnosticSeverity.WARNING.ordinal()], counts[PonderDiagnosticSeverity.ERROR.ordinal()]));
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos) {
        // Completes the subcommand first, then one of the three view names.
        return args.length == 1 ? func_71530_a(args, "diagnostics") : args.length == 2 ? func_71530_a(args, "local", "server", "effective") : List.of();
    }
}
