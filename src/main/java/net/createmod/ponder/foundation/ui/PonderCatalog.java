/*
 * Builds the list of items shown in the Ponder catalog and filters it for display. The constructor
 * groups registered scenes by component id into ItemEntry records in first-seen order, counting
 * scenes and merging tags, and keeps the listed tags as themes keyed by id. current() feeds it the
 * live index and then folds tutorial pages in. filter() only reads that state and returns a new
 * list.
 */
package net.createmod.ponder.foundation.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.createmod.ponder.api.guide.Tutorial;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.api.registration.TagRegistryAccess;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderTag;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

final class PonderCatalog {
    final List<ItemEntry> items = new ArrayList<>();
    final Map<ResourceLocation, PonderTag> themes = new LinkedHashMap<>();

    /**
     * An id is visible only if its stack passes the func_190926_b check and its item is not in the
     * index exclusions; tutorial components are checked the same way.
     */
    static PonderCatalog current() {
        PonderCatalog catalog = new PonderCatalog(PonderIndex.getSceneAccess().getRegisteredEntries(),
            PonderIndex.getTagAccess(), id -> {
                ItemStack stack = PonderIndexScreen.stackFor(id);
                return !stack.func_190926_b() && !PonderIndex.getIndexExclusions().isExcluded(stack.func_77973_b());
            });
        for (Tutorial page : PonderIndex.getTutorials().all()) {
            for (ResourceLocation id : page.components()) {
                ItemStack stack = PonderIndexScreen.stackFor(id);
                if (stack.func_190926_b() || PonderIndex.getIndexExclusions().isExcluded(stack.func_77973_b())) continue;
                // Linear search, so an id that has both scenes and tutorials shares one entry,
                // while tutorial-only ids are appended after every scene id.
                ItemEntry item = catalog.items.stream().filter(entry -> entry.id.equals(id)).findFirst().orElse(null);
                if (item == null) {
                    item = new ItemEntry(id);
                    catalog.items.add(item);
                }
                item.tags.addAll(page.tags());
                // Pages that list scenes or carry an animation add tags but leave sceneCount
                // unchanged; other pages add one per component.
                if (page.scenes().isEmpty() && page.animation() == null) {
                    item.sceneCount++;
                }
            }
        }
        return catalog;
    }

    PonderCatalog(Collection<Map.Entry<ResourceLocation, StoryBoardEntry>> scenes, TagRegistryAccess tags,
                  Predicate<ResourceLocation> visible) {
        for (PonderTag theme : tags.getListedTags()) themes.put(theme.getId(), theme);
        Map<ResourceLocation, ItemEntry> byComponent = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, StoryBoardEntry> scene : scenes) {
            ResourceLocation id = scene.getKey();
            // A hidden id is never stored, so it is tested again on each of its scenes and skipped
            // each time. Example: three scenes for A and one for B give A a count of 3 and B a
            // count of 1, in that order.
            if (!byComponent.containsKey(id)) {
                if (!visible.test(id)) continue;
                ItemEntry item = new ItemEntry(id);
                for (PonderTag tag : tags.getTags(id)) item.tags.add(tag.getId());
                byComponent.put(id, item);
            }
            ItemEntry item = byComponent.get(id);
            item.sceneCount++;
            item.tags.addAll(scene.getValue().getTags());
            // Removed after every merge, so scene tags can never leave Highlight.ALL in the set.
            item.tags.remove(PonderTag.Highlight.ALL);
        }
        items.addAll(byComponent.values());
    }

    /**
     * A null namespace or tag turns that test off; uncategorized keeps only items with no tag
     * among the listed themes. The query is trimmed and lowercased with Locale.ROOT, so a blank
     * query matches every item; it must not be null.
     */
    List<ItemEntry> filter(String namespace, ResourceLocation tag, boolean uncategorized,
                           String query, Function<ResourceLocation, String> itemName) {
        String search = query.trim().toLowerCase(Locale.ROOT);
        List<ItemEntry> result = new ArrayList<>();
        for (ItemEntry item : items) {
            if (namespace != null && !item.id.func_110624_b().equals(namespace)) continue;
            if (tag != null && !item.tags.contains(tag)) continue;
            if (uncategorized && item.tags.stream().anyMatch(themes::containsKey)) continue;
            if (!search.isEmpty()) {
                // The newline joint keeps a plain query from matching across the end of the id and
                // the start of the name.
                String text = (item.id + "\n" + itemName.apply(item.id)).toLowerCase(Locale.ROOT);
                if (!text.contains(search)) continue;
            }
            result.add(item);
        }
        return result;
    }

    static final class ItemEntry {
        final ResourceLocation id;
        final Set<ResourceLocation> tags = new LinkedHashSet<>();
        int sceneCount;

        ItemEntry(ResourceLocation id) {
            this.id = id;
        }
    }
}
