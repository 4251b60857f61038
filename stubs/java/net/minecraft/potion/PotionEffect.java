// Stand-in for the game's PotionEffect (headless; not the real code).
package net.minecraft.potion;

import java.util.Objects;

import net.minecraft.util.ResourceLocation;

/** An active effect: which potion, for how many ticks, at which amplifier. */
public class PotionEffect {
    private final ResourceLocation potion;
    private int duration;
    private final int amplifier;

    public PotionEffect(ResourceLocation potion, int duration, int amplifier) {
        this.potion = potion;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public ResourceLocation getPotion() { return potion; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    /** Counts one tick down; false once the effect has run out. */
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
