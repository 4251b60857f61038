// Stand-in for the game's CommandBase (headless; not the real code).
package net.minecraft.command;

import java.util.*;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {
    public CommandBase() {
    }

    @Override
    public abstract String func_71517_b();

    @Override
    public abstract String func_71518_a(ICommandSender sender);

    @Override
    public abstract void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException;

    public int func_82362_a() { return 4; }

    @Override
    public List<String> func_71514_a() { return Collections.emptyList(); }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        int level = func_82362_a();
        // Level 0 or below passes without asking the sender; the game's version always asks it.
        return level <= 0 || sender.func_70003_b(level, func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        return Collections.emptyList();
    }

    @Override
    public int compareTo(ICommand other) { return func_71517_b().compareTo(other.func_71517_b()); }

    public static int parseInt(String input) throws NumberInvalidException {
        try {
            // Trims first, so " 7" gives 7; the game's version rejects surrounding spaces.
            return Integer.parseInt(input.trim());
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", input);
        }
    }

    public static int func_175764_a(String input, int min, int max) throws NumberInvalidException {
        int value = parseInt(input);
        if (value < min) throw new NumberInvalidException("commands.generic.num.tooSmall", value, min);
        if (value > max) throw new NumberInvalidException("commands.generic.num.tooBig", value, max);
        return value;
    }

    public static double parseDouble(String input) throws NumberInvalidException {
        try {
            double value = Double.parseDouble(input.trim());
            if (!Double.isFinite(value)) throw new NumberFormatException();
            return value;
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", input);
        }
    }

    public static boolean doesStringStartWith(String original, String region) {
        return region.regionMatches(true, 0, original, 0, original.length());
    }

    public static List<String> func_71530_a(String[] args, String... possibilities) {
        return getListOfStringsMatchingLastWord(args, java.util.Arrays.asList(possibilities));
    }

    public static List<String> getListOfStringsMatchingLastWord(String[] args, Collection<?> possibilities) {
        String last = args.length == 0 ? "" : args[args.length - 1];
        List<String> matches = new ArrayList<>();
        for (Object possibility : possibilities) {
            String text = String.valueOf(possibility);
            if (doesStringStartWith(last, text)) matches.add(text);
        }
        // No fallback here: when nothing matches, the game's version retries the path part of
        // ResourceLocation candidates.
        return matches;
    }
}
