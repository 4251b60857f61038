package net.createmod.ponder.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.createmod.ponder.foundation.PonderWorld;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;

/**
 * The drawable blocks of each scene section (shown and not air), kept until the world changes or
 * everything is invalidated on a resource reload.
 */
public final class SectionRenderCache {
    /** One block to draw, with the fade it was shown by. */
    public record Entry(BlockPos pos, IBlockState state, PonderWorld.Fade fade) {}

    private record Built(int revision, List<Entry> entries) {}

    private static final Map<PonderWorld, Map<String, Built>> CACHE = new WeakHashMap<>();

    private SectionRenderCache() {}

    public static synchronized List<Entry> get(PonderWorld world, PonderWorld.Section section) {
        Map<String, Built> sections = CACHE.computeIfAbsent(world, w -> new HashMap<>());
        String key = section.handle == null ? "" : "#" + section.handle;
        Built built = sections.get(key);
        if (built == null || built.revision != world.getRevision()) {
            List<Entry> entries = new ArrayList<>();
            for (Map.Entry<BlockPos, PonderWorld.Fade> e : section.getShown().entrySet()) {
                IBlockState state = world.func_180495_p(e.getKey());
                if (!world.func_175623_d(e.getKey())) entries.add(new Entry(e.getKey(), state, e.getValue()));
            }
            built = new Built(world.getRevision(), Collections.unmodifiableList(entries));
            sections.put(key, built);
        }
        return built.entries;
    }

    public static synchronized void invalidateAll() {
        CACHE.clear();
    }
}
