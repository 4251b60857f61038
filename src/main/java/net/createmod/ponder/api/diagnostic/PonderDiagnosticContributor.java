/*
 * Named source of diagnostics that writes its findings for a context into a sink.
 */
package net.createmod.ponder.api.diagnostic;

import net.minecraft.util.ResourceLocation;

public interface PonderDiagnosticContributor {

	ResourceLocation getId();

	void contribute(PonderDiagnosticContext context, PonderDiagnosticSink sink);
}
