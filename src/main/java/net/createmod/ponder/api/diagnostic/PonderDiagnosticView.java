/*
 * Selects which set of diagnostics to show, parsed from text.
 */
package net.createmod.ponder.api.diagnostic;

public enum PonderDiagnosticView {
	LOCAL,
	SERVER,
	EFFECTIVE;

	/**
	 * Null or blank input gives EFFECTIVE. Matching ignores case and surrounding spaces, so "
	 * server " gives SERVER. Any other text throws.
	 */
	public static PonderDiagnosticView parse(String raw) {
		if (raw == null || raw.trim().isEmpty()) {
			return EFFECTIVE;
		}
		for (PonderDiagnosticView value : values()) {
			if (value.name().equalsIgnoreCase(raw.trim())) {
				return value;
			}
		}
		throw new IllegalArgumentException("Unknown Ponder diagnostic view: " + raw);
	}
}
