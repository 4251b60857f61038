package net.createmod.ponder.api.diagnostic;

/** Receives a contributor's findings, one line each. */
public interface PonderDiagnosticSink {

	void report(PonderDiagnosticSeverity severity, String message);
}
