/*
 * Kinds of origin a Ponder scene can be tagged with in diagnostics.
 */
package net.createmod.ponder.api.diagnostic;

public enum PonderSceneSource {
	JAVA_PLUGIN,
	BUILTIN_ZS,
	LOCAL_ZS,
	LOCAL_JSON,
	SERVER_SNAPSHOT
}
