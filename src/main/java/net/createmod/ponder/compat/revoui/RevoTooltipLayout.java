/*
 * Passes the screen position of a tooltip's progress row from a Revo UI layout pass to a later
 * RenderTooltipEvent.PostText handler on the same thread. capture reads the layout's lines and the
 * content's rows reflectively. It finds the row whose index equals
 * PonderTooltipHandler.progressRow and stores a Snapshot in a ThreadLocal. consume reads and
 * clears that snapshot, and returns its bounds only when the event carries the same lines, font
 * and stack. Field handles are resolved once, from the first layout and content classes seen, and
 * reused for every later tooltip.
 */
package net.createmod.ponder.compat.revoui;

import java.lang.reflect.Field;
import java.util.List;

import net.createmod.ponder.foundation.PonderTooltipHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;

@SideOnly(Side.CLIENT)
public final class RevoTooltipLayout {
	/**
	 * Per-thread storage keeps a snapshot taken on one thread from being consumed on another.
	 */
	private static final ThreadLocal<Snapshot> CURRENT = new ThreadLocal<>();
	/**
	 * Stays null if resolving the fields throws, so the lookup is retried on the next capture.
	 */
	private static Access access;
	/**
	 * Ensures the warning is logged at most once, however many captures fail.
	 */
	private static boolean warned;

	private RevoTooltipLayout() {
	}

	public static void clear() {
		CURRENT.remove();
	}

	/** Captures the progress row geometry of a Revo UI tooltip layout for the current thread. */
	public static void capture(Object layout, Object content, FontRenderer font, ItemStack stack) {
		if (layout == null || content == null) {
			return;
		}

		try {
			if (access == null) {
				access = new Access(layout.getClass(), content.getClass());
			}

			@SuppressWarnings("unchecked")
			List<String> lines = (List<String>) access.lines.get(layout);
			int progress = PonderTooltipHandler.progressRow(lines);
			if (progress < 0) {
				return;
			}

			// If no row has the progress index, bounds stays null; the snapshot is still stored,
			// so consume returns null.
			Bounds bounds = null;
			for (Object row : (List<?>) access.rows.get(content)) {
				if (access.index.getInt(row) == progress) {
					int rawHeight = access.height.getInt(row);
					// Cap the bar at six pixels and center it vertically within the row.
					int height = Math.min(6, Math.max(0, rawHeight));
					// For example, rawHeight 10 gives height 6 and moves y down by (10 - 6) / 2 =
					// 2 pixels.
					int y = access.y.getInt(row) + (rawHeight - height) / 2;
					bounds = new Bounds(access.x.getInt(row), y, Math.max(0, access.width.getInt(row)), height);
					break;
				}
			}

			CURRENT.set(new Snapshot(lines, font, stack, bounds));
		} catch (ReflectiveOperationException | RuntimeException error) {
			// Dropping the snapshot on failure keeps consume from returning bounds left over from
			// an earlier tooltip.
			clear();
			if (!warned) {
				warned = true;
				LogManager.getLogger("Ponder").warn("Cannot read this Revo UI tooltip layout", error);
			}
		}
	}

	/** Returns the captured bounds if they belong to this tooltip, and clears the snapshot. */
	public static Bounds consume(RenderTooltipEvent.PostText event) {
		Snapshot snapshot = CURRENT.get();
		// Clearing before the comparison means each snapshot is used at most once, whether or not
		// it matches.
		clear();
		// Lines are compared by equals, while font and stack must be the very same objects.
		return snapshot != null && snapshot.lines.equals(event.getLines())
				&& snapshot.font == event.getFontRenderer()
				&& snapshot.stack == event.getStack() ? snapshot.bounds : null;
	}

	public static final class Bounds {
		public final int x;
		public final int y;
		public final int width;
		public final int height;

		Bounds(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	private static final class Snapshot {
		final List<String> lines;
		final FontRenderer font;
		final ItemStack stack;
		final Bounds bounds;

		Snapshot(List<String> lines, FontRenderer font, ItemStack stack, Bounds bounds) {
			this.lines = lines;
			this.font = font;
			this.stack = stack;
			this.bounds = bounds;
		}
	}

	private static final class Access {
		final Field lines;
		final Field rows;
		final Field index;
		final Field x;
		final Field y;
		final Field width;
		final Field height;

		Access(Class<?> layout, Class<?> content) throws ReflectiveOperationException {
			lines = field(layout, "lines");
			rows = field(content, "rows");
			// The row class is the nested "$Row" class of the content class, loaded through the
			// content's class loader without being initialized.
			Class<?> row = Class.forName(content.getName() + "$Row", false, content.getClassLoader());
			index = field(row, "index");
			x = field(row, "x");
			y = field(row, "y");
			width = field(row, "width");
			height = field(row, "height");
		}

		private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
			Field field = owner.getDeclaredField(name);
			// Access checks are turned off so that non-public fields can be read.
			field.setAccessible(true);
			return field;
		}
	}
}
