package com.kb019.betterkoreanchat.input;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiRepair;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

/**
 * The anvil's name field takes no composition while it is disabled (nothing to rename), and is
 * focused for input while it can rename.
 */
final class AnvilTextFieldSupport {

    private static final Field NAME_FIELD =
            InputModeIndicator.findField(GuiRepair.class, "nameField", "field_147091_w");
    private static final Field IS_ENABLED =
            InputModeIndicator.findField(GuiTextField.class, "isEnabled", "field_146226_p");

    private AnvilTextFieldSupport() {}

    static boolean isAnvilScreen(GuiScreen screen) {
        return screen instanceof GuiRepair;
    }

    static boolean blocksTextFieldInput(GuiTextField field) {
        return isOpenAnvilNameField(field) && !isEnabled(field);
    }

    static void prepareForInput(GuiTextField field) {
        if (isOpenAnvilNameField(field) && isEnabled(field) && !field.func_146206_l()) {
            field.func_146195_b(true);
        }
    }

    private static boolean isOpenAnvilNameField(GuiTextField field) {
        Minecraft minecraft = Minecraft.func_71410_x();
        GuiScreen screen = minecraft == null ? null : minecraft.field_71462_r;
        return field != null && isAnvilScreen(screen) && InputModeIndicator.read(NAME_FIELD, screen) == field;
    }

    /**
     * A field whose state can't be read counts as enabled.
     */
    private static boolean isEnabled(GuiTextField field) {
        return !Boolean.FALSE.equals(InputModeIndicator.read(IS_ENABLED, field));
    }
}
