// Stand-in for the game's FontRenderer (not the game's code): it measures text and records what is drawn where,
// drawing no pixels. Printable ASCII comes from the default page (6 px, space 4); every other character comes from
// the unicode glyph pages, whose width bytes (start column in the high nibble, end column in the low) all start at 0:
// the stand-in has no glyph size data, as with a resource pack that lacks it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
    public int field_78288_b = 9;
    private final byte[] field_78287_e = new byte[65536];
    private final StringBuilder frame = new StringBuilder();

    private static boolean onDefaultPage(char character) {
        return character >= ' ' && character < 127;
    }

    /** Reads the width byte signed; a start column past 7 counts as the full cell. */
    public int func_78263_a(char character) {
        if (onDefaultPage(character)) {
            return character == ' ' ? 4 : 6;
        }
        if (field_78287_e[character] == 0) {
            return 0;
        }
        int start = field_78287_e[character] >>> 4;
        int end = field_78287_e[character] & 15;
        if (start > 7) {
            start = 0;
            end = 15;
        }
        return (end + 1 - start) / 2 + 1;
    }

    public int func_78256_a(String text) {
        int width = 0;
        for (char character : text.toCharArray()) {
            width += func_78263_a(character);
        }
        return width;
    }

    public String func_78269_a(String text, int width) {
        int end = 0;
        for (int used = 0; end < text.length() && (used += func_78263_a(text.charAt(end))) <= width; end++) {
        }
        return text.substring(0, end);
    }

    /** Breaks at each newline and wherever a line would grow past width. */
    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<>();
        for (String rest : text.split("\n", -1)) {
            do {
                String line = func_78269_a(rest, width);
                line = line.isEmpty() && !rest.isEmpty() ? rest.substring(0, 1) : line;
                lines.add(line);
                rest = rest.substring(line.length());
            } while (!rest.isEmpty());
        }
        return lines;
    }

    public int func_175063_a(String text, float x, float y, int color) {
        return Math.max(draw(text, x + 1.0F, y + 1.0F, false), draw(text, x, y, true));
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return draw(text, x, y, true);
    }

    private int draw(String text, float x, float y, boolean record) {
        if (record && !text.isEmpty()) {
            frame.append(String.format(" \"%s\"@%d,%d", text, Math.round(x), Math.round(y)));
        }
        float posX = x;
        for (char character : text.toCharArray()) {
            posX += onDefaultPage(character) ? func_78263_a(character) : func_78277_a(character, false);
        }
        return (int) posX;
    }

    private float func_78277_a(char character, boolean italic) {
        if (field_78287_e[character] == 0) {
            return 0.0F;
        }
        int start = field_78287_e[character] >>> 4;
        int end = field_78287_e[character] & 15;
        return (end + 1 - start) / 2.0F + 1.0F;
    }

    /** What was drawn since the last call, for the host to print. */
    public String takeFrame() {
        String drawn = frame.toString();
        frame.setLength(0);
        return drawn;
    }
}
