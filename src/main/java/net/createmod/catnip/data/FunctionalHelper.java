/*
 * Utility with a function factory whose function casts instances of the given type and maps
 * anything else, null included, to null.
 */
package net.createmod.catnip.data;

import java.util.function.Function;

public final class FunctionalHelper {

	private FunctionalHelper() {}

	public static <U> Function<Object, U> filterAndCast(final Class<? extends U> type) {
		return new Function<Object, U>() {
			@Override
			public U apply(Object value) {
				return type.isInstance(value) ? type.cast(value) : null;
			}
		};
	}
}
