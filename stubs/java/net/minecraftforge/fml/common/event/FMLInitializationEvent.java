// Stand-in for the loader's initialization event (headless; not the real code).
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
    public FMLInitializationEvent() {
    }
}
