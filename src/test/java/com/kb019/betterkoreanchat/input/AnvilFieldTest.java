/*
 * Checks how KoreanInput's text-field indicator treats the anvil's rename field. Each test opens a
 * GuiRepair in a fresh Minecraft, reads its private name field by reflection, asks for the
 * indicator and then reads what the font renderer recorded. A field whose screen has no item must
 * get no indicator even when forced into focus. With an item, the field is expected to be focused
 * after the call and the label "영문" drawn.
 */
package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiRepair;
import net.minecraft.client.gui.GuiTextField;

import org.junit.Test;

public class AnvilFieldTest {

    private final Minecraft minecraft = new Minecraft(854, 480);

    private GuiTextField openAnvil(boolean hasItem) throws ReflectiveOperationException {
        // Opening the screen runs its init, which creates the name field, so the reflective read
        // has to come after this call.
        minecraft.func_147108_a(new GuiRepair(hasItem));
        Field nameField = GuiRepair.class.getDeclaredField("field_147091_w");
        nameField.setAccessible(true);
        return (GuiTextField) nameField.get(minecraft.field_71462_r);
    }

    @Test
    public void aDisabledNameFieldGetsNoIndicatorEvenWhenFocused() throws ReflectiveOperationException {
        GuiTextField field = openAnvil(false);
        field.func_146195_b(true);
        KoreanInput.renderTextFieldIndicator(field);
        assertEquals("", minecraft.field_71466_p.takeFrame());
    }

    @Test
    public void anEnabledNameFieldIsFocusedAndShowsTheIndicator() throws ReflectiveOperationException {
        GuiTextField field = openAnvil(true);
        KoreanInput.renderTextFieldIndicator(field);
        assertTrue(field.func_146206_l());
        assertTrue(minecraft.field_71466_p.takeFrame().contains("\"영문\""));
    }
}
