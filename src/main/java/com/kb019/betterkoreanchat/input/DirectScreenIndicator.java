package com.kb019.betterkoreanchat.input;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraft.tileentity.TileEntitySign;

/**
 * Where the standalone indicator goes on the screens DirectScreenInput serves: over the last
 * character of the text being edited, as the game lays it out.
 */
final class DirectScreenIndicator {

    /**
     * The game draws sign lines centred on the screen at about this scale, line j's top at about
     * 72 + 9.77 j.
     */
    private static final float SIGN_TEXT_SCALE = 0.977F;
    private static final float SIGN_FIRST_LINE_TOP = 72.0F;
    private static final float SIGN_LINE_HEIGHT = 9.77F;
    /**
     * A book's text is 116 px wide, 36 px into the 192 px page; its page starts at top 34 with
     * lines 9 px apart, and the title being signed is centred at top 50.
     */
    private static final int BOOK_WIDTH = 192;
    private static final int BOOK_TEXT_INSET = 36;
    private static final int BOOK_TEXT_WIDTH = 116;
    private static final float BOOK_PAGE_TOP = 34.0F;
    private static final int BOOK_LINE_HEIGHT = 9;
    private static final float BOOK_TITLE_TOP = 50.0F;

    private static final Field TILE_SIGN =
            InputModeIndicator.findField(GuiEditSign.class, "tileSign", "field_146848_f");
    private static final Field EDIT_LINE =
            InputModeIndicator.findField(GuiEditSign.class, "editLine", "field_146851_h");
    private static final Field BOOK_GETTING_SIGNED =
            InputModeIndicator.findField(GuiScreenBook.class, "bookGettingSigned", "field_146480_s");
    private static final Field BOOK_TITLE =
            InputModeIndicator.findField(GuiScreenBook.class, "bookTitle", "field_146482_z");
    private static final Method PAGE_GET_CURRENT =
            DirectScreenInput.findMethod(GuiScreenBook.class, "pageGetCurrent", "func_146456_p");

    private DirectScreenIndicator() {}

    static Position findPosition(GuiScreen screen, FontRenderer fontRenderer) {
        if (!DirectScreenInput.needsStandaloneIndicator(screen)) {
            return null;
        }
        String text = editedText(screen);
        if (screen instanceof GuiEditSign) {
            float left = screen.field_146294_l / 2.0F
                    - RenderedTextWidth.get(fontRenderer, text) * SIGN_TEXT_SCALE / 2.0F;
            return new Position(left + lastCharacterCenter(fontRenderer, text) * SIGN_TEXT_SCALE,
                    SIGN_FIRST_LINE_TOP + SIGN_LINE_HEIGHT * InputModeIndicator.readInt(EDIT_LINE, screen, 0));
        }
        int left = (screen.field_146294_l - BOOK_WIDTH) / 2 + BOOK_TEXT_INSET;
        if (Boolean.TRUE.equals(InputModeIndicator.read(BOOK_GETTING_SIGNED, screen))) {
            int titleLeft = left + (BOOK_TEXT_WIDTH - RenderedTextWidth.get(fontRenderer, text)) / 2;
            return new Position(titleLeft + lastCharacterCenter(fontRenderer, text), BOOK_TITLE_TOP);
        }
        List<String> lines = fontRenderer.func_78271_c(text, BOOK_TEXT_WIDTH);
        int last = Math.max(0, lines.size() - 1);
        String lastLine = lines.isEmpty() ? "" : lines.get(last);
        return new Position(left + lastCharacterCenter(fontRenderer, lastLine), BOOK_PAGE_TOP + BOOK_LINE_HEIGHT * last);
    }

    /**
     * The text a key edits: the sign's current line, or the book's title while it is signed,
     * else its current page.
     */
    static String editedText(GuiScreen screen) {
        Object text;
        if (screen instanceof GuiEditSign) {
            TileEntitySign sign = (TileEntitySign) InputModeIndicator.read(TILE_SIGN, screen);
            text = sign == null ? null : sign.field_145915_a[InputModeIndicator.readInt(EDIT_LINE, screen, 0)].func_150260_c();
        } else if (Boolean.TRUE.equals(InputModeIndicator.read(BOOK_GETTING_SIGNED, screen))) {
            text = InputModeIndicator.read(BOOK_TITLE, screen);
        } else {
            try {
                text = PAGE_GET_CURRENT.invoke(screen);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                text = null;
            }
        }
        return text == null ? "" : (String) text;
    }

    /**
     * X of the last character's centre from the start of the text; 0 for no text.
     */
    private static float lastCharacterCenter(FontRenderer fontRenderer, String text) {
        String last = text.isEmpty() ? "" : text.substring(text.length() - 1);
        return InputModeIndicator.calculateCharacterCenter(RenderedTextWidth.get(fontRenderer, text),
                RenderedTextWidth.get(fontRenderer, last), !text.isEmpty());
    }

    static final class Position {
        private final float centerX;
        private final float textTop;

        private Position(float centerX, float textTop) {
            this.centerX = centerX;
            this.textTop = textTop;
        }

        float getCenterX() {
            return centerX;
        }

        float getTextTop() {
            return textTop;
        }
    }
}
