// Stand-in for the game's ScaledResolution (not the game's code): the largest whole scale that keeps 320 x 240.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int width;
    private final int height;

    public ScaledResolution(Minecraft minecraft) {
        int scale = 1;
        while (minecraft.field_71443_c / (scale + 1) >= 320 && minecraft.field_71440_d / (scale + 1) >= 240) {
            scale++;
        }
        width = minecraft.field_71443_c / scale;
        height = minecraft.field_71440_d / scale;
    }

    public int func_78326_a() {
        return width;
    }

    public int func_78328_b() {
        return height;
    }
}
