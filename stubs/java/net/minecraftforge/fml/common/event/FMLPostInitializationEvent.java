// Stand-in for the loader's post-initialization event (headless; not the real code).
package net.minecraftforge.fml.common.event;

public class FMLPostInitializationEvent {
    public FMLPostInitializationEvent() {
    }
}
