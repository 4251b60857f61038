/*
 * Callbacks for registering markdown tutorials by id, optionally with an explicit location, and
 * markdown index entries.
 */
package net.createmod.ponder.api.guide;

import net.minecraft.util.ResourceLocation;

public interface TutorialRegistrationHelper
{
    void addMarkdown(ResourceLocation tutorial);

    void addMarkdown(ResourceLocation tutorial, String location);

    void addMarkdownIndex(ResourceLocation index);
}
