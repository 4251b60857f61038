// Stand-in for the game's DynamicTexture (headless: keeps the pixels and a texture id).
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

public class DynamicTexture {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);
    private final int width, height, glId;
    private final int[] pixels;
    private boolean deleted;

    public DynamicTexture(BufferedImage image) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.pixels = image.getRGB(0, 0, width, height, null, 0, width);
        // Ids count up from 1000; the game's texture asks OpenGL for one.
        this.glId = NEXT_ID.getAndIncrement();
    }

    public int getGlTextureId() {
        return glId;
    }

    public int getWidth() {
        return width;
    }

    public void delete() {
        deleted = true;
    }

}
