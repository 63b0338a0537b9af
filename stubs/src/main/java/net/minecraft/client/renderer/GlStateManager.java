// Stand-in for the game's GlStateManager (not the game's code). Depth test and depth mask go to real GL, since the
// mod reads them back from GL; the rest does nothing, as the stand-in draws no pixels.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

public class GlStateManager {
    public static void func_179097_i() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void func_179126_j() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void func_179132_a(boolean flag) {
        GL11.glDepthMask(flag);
    }

    public static void func_179147_l() {
    }

    public static void func_179141_d() {
    }

    public static void func_179120_a(int srcFactor, int dstFactor, int srcFactorAlpha, int dstFactorAlpha) {
    }

    public static void func_179131_c(float red, float green, float blue, float alpha) {
    }
}
