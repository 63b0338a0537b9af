package com.kb019.betterkoreanchat.input;

import net.minecraft.client.gui.FontRenderer;

/**
 * The width text takes as the patched FontRenderer draws it. getCharWidth reads a glyph width byte
 * signed, so a byte of 0x80 or more gets the capped full-cell width; the patched renderUnicodeChar
 * reads it unsigned and advances by its columns.
 */
final class RenderedTextWidth {

    /**
     * getCharWidth's answer for a glyph drawn from a width byte of 0x80 or more.
     */
    private static final int CAPPED_WIDTH = 9;

    private RenderedTextWidth() {}

    static int get(FontRenderer fontRenderer, String text) {
        int width = fontRenderer.func_78256_a(text);
        byte[] glyphWidth = UnicodeGlyphFix.glyphWidth(fontRenderer);
        if (glyphWidth == null) {
            return width;
        }
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            int widthByte = glyphWidth[character] & 0xFF;
            // Only a character drawn from the unicode glyph pages was measured from this byte.
            if (widthByte >= 0x80 && fontRenderer.func_78263_a(character) == CAPPED_WIDTH) {
                int start = widthByte >>> 4;
                int end = widthByte & 15;
                width += (end + 1 - start) / 2 + 1 - CAPPED_WIDTH;
            }
        }
        return width;
    }
}
