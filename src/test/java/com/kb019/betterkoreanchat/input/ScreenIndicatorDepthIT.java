/*
 * Needs a real LWJGL display and GL context: the class setup loads the natives and creates the
 * Display once, and the teardown destroys it. The test opens a sign screen and calls
 * InputModeIndicator.renderScreen twice, first with depth testing and depth writes both on, then
 * with both off. After each call it reads GL back to confirm both states are unchanged.
 */
package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertEquals;

import com.kb019.betterkoreanchat.StandInGameIT;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraft.tileentity.TileEntitySign;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/** The standalone indicator draws on top, then puts GL's depth state back as it was. */
public class ScreenIndicatorDepthIT {

    @BeforeClass
    public static void createDisplay() throws Exception {
        StandInGameIT.needsLwjglNatives();
        Display.create();
    }

    @AfterClass
    public static void destroyDisplay() {
        Display.destroy();
    }

    @Test
    public void restoresDepthTestAndMask() {
        GuiEditSign sign = new GuiEditSign(new TileEntitySign());
        sign.func_146280_a(new Minecraft(854, 480), 427, 240);
        // Testing both states catches code that restores a fixed state instead of the one it
        // found.
        for (boolean state : new boolean[]{true, false}) {
            if (state) {
                GL11.glEnable(GL11.GL_DEPTH_TEST);
            } else {
                GL11.glDisable(GL11.GL_DEPTH_TEST);
            }
            GL11.glDepthMask(state);
            InputModeIndicator.renderScreen(sign, true);
            assertEquals(state, GL11.glIsEnabled(GL11.GL_DEPTH_TEST));
            assertEquals(state, GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK));
        }
    }
}
