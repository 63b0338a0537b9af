/*
 * Tests UnicodeGlyphFix against a FontRenderer whose unicode width bytes all start at zero, and
 * checks RenderedTextWidth's measure of text as the renderer draws it rather than as getCharWidth
 * reports it.
 */
package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertEquals;

import net.minecraft.client.gui.FontRenderer;

import org.junit.Test;

public class GlyphWidthTest {

    private final FontRenderer fontRenderer = new FontRenderer();

    @Test
    public void makesZeroWidthHangulGlyphsVisibleAndLeavesOthers() {
        byte[] glyphWidth = UnicodeGlyphFix.glyphWidth(fontRenderer);
        glyphWidth['\uac01'] = 0x1E;
        UnicodeGlyphFix.ensureVisible(fontRenderer);
        assertEquals(0x0F, glyphWidth['\u3131']);
        assertEquals(0x0F, glyphWidth['\ud7a3']);
        assertEquals(0x1E, glyphWidth['\uac01']);
        // A character just outside the ranges ensureVisible covers keeps its zero byte.
        assertEquals(0, glyphWidth['\u3190']);
        // Byte 0x0F spans columns 0 to 15, so (15 + 1 - 0) / 2 + 1 = 9 for ㄱ. Byte 0x1E spans 1 to
        // 14, so (14 + 1 - 1) / 2 + 1 = 8 for 각.
        assertEquals("ㄱ각", 9 + 8, RenderedTextWidth.get(fontRenderer, "ㄱ각"));
    }

    @Test
    public void measuresAGlyphFromAByteOf0x80OrMoreAsItIsDrawn() {
        UnicodeGlyphFix.glyphWidth(fontRenderer)['\u4e00'] = (byte) 0x8F;
        // getCharWidth caps it to 9; the patched renderer draws it 5 wide (KoreanTextFieldTransformerTest).
        assertEquals(9, fontRenderer.func_78263_a('\u4e00'));
        assertEquals(6 + 5, RenderedTextWidth.get(fontRenderer, "a\u4e00"));
    }
}
