/*
 * Keeps tags in an insertion-ordered map keyed by id, and a second map from each component to the
 * ids of the tags it was added to. addToTag registers the tag before recording it under the
 * component, so every id stored in byComponent has an entry in tags and getTags can resolve it.
 * registerTag returns the tag already held for an id rather than making a new one.
 */
package net.createmod.ponder.foundation.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.ponder.api.registration.TagRegistryAccess;
import net.createmod.ponder.foundation.PonderTag;
import net.minecraft.util.ResourceLocation;

/** Tags by id and the components added to each, in registration order. */
public class PonderTagRegistry implements TagRegistryAccess {
    private final Map<ResourceLocation, PonderTag> tags = new LinkedHashMap<>();
    /**
     * One set per component, so adding the same pair twice records it once; ids keep the order in
     * which they were first added.
     */
    private final Map<ResourceLocation, Set<ResourceLocation>> byComponent = new LinkedHashMap<>();

    /** The registered tag with this id, created on first use. */
    public PonderTag registerTag(ResourceLocation id) {
        return tags.computeIfAbsent(id, PonderTag::new);
    }

    public void addToTag(ResourceLocation tag, ResourceLocation component) {
        registerTag(tag);
        byComponent.computeIfAbsent(component, c -> new LinkedHashSet<>()).add(tag);
    }

    @Override
    public Iterable<PonderTag> getListedTags() {
        return List.copyOf(tags.values());
    }

    @Override
    public Iterable<PonderTag> getTags(ResourceLocation component) {
        List<PonderTag> result = new ArrayList<>();
        // A component that was never added to any tag gets an empty list.
        for (ResourceLocation id : byComponent.getOrDefault(component, Set.of())) result.add(tags.get(id));
        return result;
    }

    @Override
    public PonderTag getRegisteredTag(ResourceLocation id) {
        PonderTag tag = tags.get(id);
        if (tag == null) throw new IllegalArgumentException("Unknown Ponder tag: " + id);
        return tag;
    }
}
