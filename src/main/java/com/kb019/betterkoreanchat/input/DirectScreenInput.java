package com.kb019.betterkoreanchat.input;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiEditSign;

import org.lwjgl.input.Keyboard;

/**
 * Every key typed on a screen passes through here. The sign editor and a book being written take
 * text without a GuiTextField: there a key follows the text-field rules, and what it changed is
 * sent to the screen as Backspaces and then the new characters. Every other key goes to the
 * screen unchanged.
 */
final class DirectScreenInput {

    private static final Method KEY_TYPED =
            findMethod(GuiScreen.class, "keyTyped", "func_73869_a", char.class, int.class);
    private static final Field BOOK_IS_UNSIGNED =
            InputModeIndicator.findField(GuiScreenBook.class, "bookIsUnsigned", "field_146475_i");

    /**
     * Holds the edited text so HangulComposer composes in it as in any field; a new one, made at
     * the next key, starts a new syllable.
     */
    private static GuiTextField composition;

    private DirectScreenInput() {}

    static void dispatch(GuiScreen screen, char typedCharacter, int keyCode, boolean koreanMode)
            throws IOException {
        if (needsStandaloneIndicator(screen)) {
            if (composition == null) {
                composition = new GuiTextField(0, Minecraft.func_71410_x().field_71466_p, 0, 0, Integer.MAX_VALUE, 0);
                composition.func_146203_f(Integer.MAX_VALUE);
                composition.func_146195_b(true);
            }
            String before = DirectScreenIndicator.editedText(screen);
            // Text the screen changed or refused since the last key ends the syllable, as an edit
            // does in a field.
            if (!before.equals(composition.func_146179_b())) {
                composition.func_146180_a(before);
            }
            if (KoreanInput.handleTextFieldInput(composition, typedCharacter, keyCode) != null) {
                sendChange(screen, before, composition.func_146179_b());
                return;
            }
        }
        finish();
        keyTyped(screen, typedCharacter, keyCode);
    }

    static void finish() {
        composition = null;
    }

    static boolean needsStandaloneIndicator(GuiScreen screen) {
        return screen instanceof GuiEditSign
                || (screen instanceof GuiScreenBook && Boolean.TRUE.equals(InputModeIndicator.read(BOOK_IS_UNSIGNED, screen)));
    }

    private static void sendChange(GuiScreen screen, String before, String after) throws IOException {
        int kept = 0;
        while (kept < before.length() && kept < after.length() && before.charAt(kept) == after.charAt(kept)) {
            kept++;
        }
        KoreanInput.beginSyntheticInput();
        try {
            for (int i = before.length(); i > kept; i--) {
                keyTyped(screen, '\b', Keyboard.KEY_BACK);
            }
            for (char character : after.substring(kept).toCharArray()) {
                keyTyped(screen, character, 0);
            }
        } finally {
            KoreanInput.endSyntheticInput();
        }
    }

    private static void keyTyped(GuiScreen screen, char typedCharacter, int keyCode) throws IOException {
        try {
            KEY_TYPED.invoke(screen, typedCharacter, keyCode);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        } catch (InvocationTargetException exception) {
            if (exception.getCause() instanceof IOException) {
                throw (IOException) exception.getCause();
            }
            throw new IllegalStateException(exception.getCause());
        }
    }

    /**
     * Tries the MCP name, then the SRG name; null when neither is declared.
     */
    static Method findMethod(Class<?> owner, String mcpName, String srgName, Class<?>... parameters) {
        for (String name : new String[]{mcpName, srgName}) {
            try {
                Method method = owner.getDeclaredMethod(name, parameters);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }
}
