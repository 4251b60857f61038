package net.createmod.ponder.api.diagnostic;

/** What a diagnostics run asks for. */
public interface PonderDiagnosticContext {

	PonderDiagnosticView getView();

	/** Whether scenes from this source belong to the view. */
	boolean includes(PonderSceneSource source);
}
