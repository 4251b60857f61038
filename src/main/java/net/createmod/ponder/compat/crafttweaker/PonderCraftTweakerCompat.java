/*
 * Sends script-source lookups and log messages to CraftTweaker when initialize has found that mod
 * loaded, and otherwise to Ponder's own logger with no source. Until initialize runs, enabled is
 * false, so every call acts as if CraftTweaker were absent.
 */
package net.createmod.ponder.compat.crafttweaker;

import crafttweaker.CraftTweakerAPI;

import net.createmod.ponder.Ponder;
import net.minecraftforge.fml.common.Loader;

/** Optional compatibility layer for CraftTweaker. */
public final class PonderCraftTweakerCompat {

	private static boolean enabled;

	private PonderCraftTweakerCompat() {
	}

	public static void initialize() {
		enabled = Loader.isModLoaded("crafttweaker");
	}

	public static String captureSource() {
		// Returns null both when CraftTweaker is disabled and when its lookup fails.
		return enabled ? Bridge.captureSource() : null;
	}

	public static void logInfo(String message) {
		if (enabled) {
			Bridge.logInfo(message);
		} else {
			Ponder.LOGGER.info(message);
		}
	}

	public static void logError(String message) {
		if (enabled) {
			Bridge.logError(message);
		} else {
			Ponder.LOGGER.error(message);
		}
	}

	/**
	 * Keeps the CraftTweaker API calls in a nested class so they are only linked when
	 * CraftTweaker is loaded.
	 */
	private static final class Bridge {
		private static String captureSource() {
			try {
				// A RuntimeException from CraftTweaker becomes null, so callers see the same
				// result as when no source is known.
				return CraftTweakerAPI.getScriptFileAndLine();
			} catch (RuntimeException ignored) {
				return null;
			}
		}

		private static void logInfo(String message) {
			CraftTweakerAPI.logInfo(message);
		}

		private static void logError(String message) {
			CraftTweakerAPI.logError(message);
		}
	}
}
