// Stand-in for the game's Gui (not the game's code); the stand-in renderer draws no pixels.
package net.minecraft.client.gui;

public class Gui {
    public static void func_152125_a(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height,
            float tileWidth, float tileHeight) {
    }
}
