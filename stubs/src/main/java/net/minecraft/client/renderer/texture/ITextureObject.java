// Stand-in for the game's ITextureObject (not the game's code).
package net.minecraft.client.renderer.texture;

public interface ITextureObject {
    void func_174936_b(boolean blur, boolean mipmap);
}
