package net.createmod.ponder.foundation.registration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.item.Item;

/** Items kept out of the item index even when they have scenes. */
public class PonderIndexExclusions {
    private final List<Predicate<Item>> rules = new ArrayList<>();

    public void exclude(Predicate<Item> rule) {
        rules.add(rule);
    }

    public boolean isExcluded(Item item) {
        for (Predicate<Item> rule : rules) if (rule.test(item)) return true;
        return false;
    }
}
