// Stand-in for the loader's load-complete event (headless; not the real code).
package net.minecraftforge.fml.common.event;

public class FMLLoadCompleteEvent {
    public FMLLoadCompleteEvent() {
    }
}
