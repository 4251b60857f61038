/*
 * Result of checking a structure dependency: available, missing or errored.
 */
package net.createmod.ponder.api.diagnostic;

public enum PonderStructureDependencyStatus {
	AVAILABLE,
	MISSING,
	ERROR
}
