// Stand-in for the loader's handler priorities (headless; not the real code). Called in declaration order.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
