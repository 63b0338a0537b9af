// Stand-in for the game's GuiTextField (not the game's code).
package net.minecraft.client.gui;

import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;

public class GuiTextField extends Gui {
    private final FontRenderer field_146211_a;
    public int field_146209_f;
    public int field_146210_g;
    private final int field_146218_h;
    public final int field_146219_i;
    private String field_146216_j = "";
    private int field_146217_k = 32;
    private boolean field_146215_m = true;
    private boolean field_146213_o;
    private boolean field_146226_p = true;
    private int field_146225_q;
    private int field_146224_r;
    private int field_146223_s;
    private boolean field_146220_v = true;

    public GuiTextField(int id, FontRenderer fontRenderer, int x, int y, int width, int height) {
        field_146211_a = fontRenderer;
        field_146209_f = x;
        field_146210_g = y;
        field_146218_h = width;
        field_146219_i = height;
    }

    public String func_146179_b() {
        return field_146216_j;
    }

    /**
     * The game's setText first runs the field's validator and ignores text it rejects; this stub
     * has no validator, here or in writeText below.
     */
    public void func_146180_a(String text) {
        field_146216_j = text.length() > field_146217_k ? text.substring(0, field_146217_k) : text;
        func_146190_e(field_146216_j.length());
    }

    public String func_146207_c() {
        return field_146216_j.substring(Math.min(field_146224_r, field_146223_s), Math.max(field_146224_r, field_146223_s));
    }

    /** Replaces the selection; cursor and selection end after the new text. */
    public void func_146191_b(String input) {
        StringBuilder allowed = new StringBuilder();
        for (char character : input.toCharArray()) {
            if (ChatAllowedCharacters.func_71566_a(character)) {
                allowed.append(character);
            }
        }
        int from = Math.min(field_146224_r, field_146223_s);
        int to = Math.max(field_146224_r, field_146223_s);
        int room = Math.max(0, field_146217_k - field_146216_j.length() + to - from);
        String inserted = allowed.length() > room ? allowed.substring(0, room) : allowed.toString();
        field_146216_j = field_146216_j.substring(0, from) + inserted + field_146216_j.substring(to);
        func_146190_e(from + inserted.length());
    }

    public int func_146198_h() {
        return field_146224_r;
    }

    public int func_146186_n() {
        return field_146223_s;
    }

    public void func_146190_e(int position) {
        field_146224_r = Math.max(0, Math.min(position, field_146216_j.length()));
        func_146199_i(field_146224_r);
    }

    /** Moves the selection end and scrolls so that it stays in view. */
    public void func_146199_i(int position) {
        field_146223_s = Math.max(0, Math.min(position, field_146216_j.length()));
        field_146225_q = Math.min(field_146225_q, field_146223_s);
        while (field_146211_a.func_78256_a(field_146216_j.substring(field_146225_q, field_146223_s)) > func_146200_o()) {
            field_146225_q++;
        }
    }

    /**
     * Unlike the game, this stub has no Ctrl shortcuts (select all, copy, paste, cut, word
     * deletion), no Shift selection and no Delete key.
     */
    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!field_146213_o) {
            return false;
        }
        switch (keyCode) {
            case Keyboard.KEY_BACK:
                if (field_146226_p) {
                    if (field_146224_r == field_146223_s) {
                        func_146199_i(field_146224_r - 1);
                    }
                    func_146191_b("");
                }
                return true;
            case Keyboard.KEY_HOME:
                func_146190_e(0);
                return true;
            case Keyboard.KEY_END:
                func_146190_e(field_146216_j.length());
                return true;
            case Keyboard.KEY_LEFT:
                func_146190_e(field_146224_r - 1);
                return true;
            case Keyboard.KEY_RIGHT:
                func_146190_e(field_146224_r + 1);
                return true;
            default:
                if (!ChatAllowedCharacters.func_71566_a(typedChar)) {
                    return false;
                }
                if (field_146226_p) {
                    func_146191_b(String.valueOf(typedChar));
                }
                return true;
        }
    }

    /** Draws the visible text from lineScrollOffset: first the part before the cursor, then the rest after it. */
    public void func_146194_f() {
        if (!field_146220_v) {
            return;
        }
        int x = field_146215_m ? field_146209_f + 4 : field_146209_f;
        int y = field_146215_m ? field_146210_g + (field_146219_i - 8) / 2 : field_146210_g;
        String shown = field_146211_a.func_78269_a(field_146216_j.substring(field_146225_q), func_146200_o());
        int cursor = Math.max(0, Math.min(field_146224_r - field_146225_q, shown.length()));
        int afterCursor = x;
        if (cursor > 0) {
            afterCursor = field_146211_a.func_175063_a(shown.substring(0, cursor), x, y, 0xE0E0E0);
        }
        if (cursor < shown.length()) {
            field_146211_a.func_175063_a(shown.substring(cursor), afterCursor, y, 0xE0E0E0);
        }
    }

    public void func_146203_f(int length) {
        field_146217_k = length;
    }

    public void func_146195_b(boolean focused) {
        field_146213_o = focused;
    }

    public boolean func_146206_l() {
        return field_146213_o;
    }

    public void func_146184_c(boolean enabled) {
        field_146226_p = enabled;
    }

    public void func_146185_a(boolean enableBackgroundDrawing) {
        field_146215_m = enableBackgroundDrawing;
    }

    public boolean func_146181_i() {
        return field_146215_m;
    }

    public boolean func_146176_q() {
        return field_146220_v;
    }

    public int func_146200_o() {
        return field_146215_m ? field_146218_h - 8 : field_146218_h;
    }
}
