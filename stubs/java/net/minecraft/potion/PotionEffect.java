// Stand-in for the game's PotionEffect (headless; not the real code).
package net.minecraft.potion;

import java.util.Objects;

import net.minecraft.util.ResourceLocation;

public class PotionEffect {
    private final ResourceLocation potion;
    private int duration;
    private final int amplifier;

    public PotionEffect(ResourceLocation potion, int duration, int amplifier) {
        this.potion = potion;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /**
     * Only counts down; the game's class also applies the effect to an entity when it is due.
     */
    public boolean tick() { return --duration > 0; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof PotionEffect p && potion.equals(p.potion) && duration == p.duration && amplifier == p.amplifier;
    }

    @Override
    public int hashCode() { return Objects.hash(potion, duration, amplifier); }

    @Override
    public String toString() { return potion + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
