package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiTextField;

import org.junit.Test;

public class IndicatorPlacementTest {

    private final Minecraft minecraft = new Minecraft(854, 480);

    /** The printed draw of the indicator for a focused, empty field whose top is at fieldY. */
    private String indicatorFor(int fieldY) {
        GuiTextField field = new GuiTextField(0, minecraft.field_71466_p, 10, fieldY, 100, 12);
        field.func_146195_b(true);
        InputModeIndicator.renderTextField(field, true);
        return minecraft.field_71466_p.takeFrame();
    }

    @Test
    public void sitsAboveTheFieldOrBelowItWhenThereIsNoRoom() {
        // The 13 px box goes 3 px above the field; its label 2 px into the box.
        assertTrue(indicatorFor(100), indicatorFor(100).matches(" \"한글\"@\\d+,86"));
        // Above a field at 5 it would leave the screen, so it goes 2 px below the field's 12 px.
        assertTrue(indicatorFor(5), indicatorFor(5).matches(" \"한글\"@\\d+,21"));
    }

    @Test
    public void staysOnScreen() {
        assertEquals(2, InputModeIndicator.calculateClampedX(0, 427));
        assertEquals(427 - 22 - 2, InputModeIndicator.calculateClampedX(500, 427));
        assertEquals(100 - 11, InputModeIndicator.calculateClampedX(100, 427));
    }

    @Test
    public void easesRightwardWithoutLeadAndSnapsLeftward() {
        float eased = InputModeIndicator.smoothFieldCenter(10.0F, 30.0F, 1 / 60.0F);
        assertTrue(eased >= 25.0F && eased < 30.0F);
        // It trails a far target by 5 px at most.
        assertEquals(95.0F, InputModeIndicator.smoothFieldCenter(0.0F, 100.0F, 1 / 60.0F), 0.0F);
        assertEquals(10.0F, InputModeIndicator.smoothFieldCenter(30.0F, 10.0F, 1 / 60.0F), 0.0F);
    }
}
