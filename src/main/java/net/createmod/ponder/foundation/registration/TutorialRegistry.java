package net.createmod.ponder.foundation.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.guide.Tutorial;
import net.minecraft.util.ResourceLocation;

/**
 * Compiled tutorials by id and by component. It is filled during {@code PonderIndex.reload()} by
 * the reload hooks; a later registration under the same id replaces the earlier one (a saved local
 * page wins over a bundled one when it is registered after it).
 */
public class TutorialRegistry {
    private final Map<ResourceLocation, Tutorial> tutorials = new LinkedHashMap<>();

    public void register(Tutorial tutorial) {
        tutorials.remove(tutorial.id());
        tutorials.put(tutorial.id(), tutorial);
    }

    public Iterable<Tutorial> all() {
        return Collections.unmodifiableCollection(tutorials.values());
    }

    /** Null when no tutorial has this id. */
    public Tutorial get(ResourceLocation id) {
        return tutorials.get(id);
    }

    public boolean containsComponent(ResourceLocation component) {
        return !forComponent(component).isEmpty();
    }

    /** In registration order; empty when none. */
    public List<Tutorial> forComponent(ResourceLocation component) {
        return tutorials.values().stream().filter(t -> t.components().contains(component)).toList();
    }
}
