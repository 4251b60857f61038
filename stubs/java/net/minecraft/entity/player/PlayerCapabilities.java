// Stand-in for the game's PlayerCapabilities (headless; not the real code).
package net.minecraft.entity.player;

public class PlayerCapabilities {
    public boolean field_75098_d;
    public boolean allowEdit = true;
}
