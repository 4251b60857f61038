// Stand-in for the game's SoundHandler (headless: plays nothing, records the sounds asked for).
package net.minecraft.client.audio;

import java.util.*;

public class SoundHandler {
    private final List<String> played = new ArrayList<>();

    public void play(String sound) {
        played.add(sound);
    }

    public List<String> played() {
        return played;
    }
}
