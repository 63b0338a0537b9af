package com.kb019.betterkoreanchat.input;

import java.lang.reflect.Field;

import net.minecraft.client.gui.FontRenderer;

/**
 * FontRenderer skips a glyph whose width byte is 0, so Hangul is invisible where the glyph sizes
 * lack it. Such glyphs get the full cell.
 */
final class UnicodeGlyphFix {

    private static final Field GLYPH_WIDTH =
            InputModeIndicator.findField(FontRenderer.class, "glyphWidth", "field_78287_e");
    /**
     * Start column 0 in the high nibble, end column 15 in the low one.
     */
    private static final byte FULL_CELL = 0x0F;

    private UnicodeGlyphFix() {}

    static void ensureVisible(FontRenderer fontRenderer) {
        byte[] glyphWidth = glyphWidth(fontRenderer);
        if (glyphWidth == null) {
            return;
        }
        for (char character = 0x1100; character <= 0xD7AF; character++) {
            if (glyphWidth[character] == 0 && KoreanInput.isHangulCharacter(character)) {
                glyphWidth[character] = FULL_CELL;
            }
        }
    }

    /**
     * FontRenderer's private width bytes of the unicode glyph pages, or null when they can't be had.
     */
    static byte[] glyphWidth(FontRenderer fontRenderer) {
        return (byte[]) InputModeIndicator.read(GLYPH_WIDTH, fontRenderer);
    }
}
