// Stand-in for the game's TextureManager (not the game's code): binding loads the image once from the class path
// and warns, as the game does, when it is missing; nothing is uploaded, since the stand-in draws no pixels.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> textures = new HashMap<>();

    public void func_110577_a(ResourceLocation location) {
        if (textures.containsKey(location)) {
            return;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream(location.assetPath())) {
            if (in == null || ImageIO.read(in) == null) {
                throw new IOException("no image at " + location.assetPath());
            }
        } catch (IOException e) {
            System.out.println("[host] WARN Failed to load texture: " + location + " (" + e.getMessage() + ")");
        }
        textures.put(location, (blur, mipmap) -> {
        });
    }

    public ITextureObject func_110581_b(ResourceLocation location) {
        return textures.get(location);
    }
}
