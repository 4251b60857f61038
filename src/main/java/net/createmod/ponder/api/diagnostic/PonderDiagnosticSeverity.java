/*
 * Severity levels a diagnostic can carry, in ordinal order INFO, WARNING, ERROR.
 */
package net.createmod.ponder.api.diagnostic;

public enum PonderDiagnosticSeverity {
	INFO,
	WARNING,
	ERROR
}
