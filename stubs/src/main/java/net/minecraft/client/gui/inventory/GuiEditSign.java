// Stand-in for the game's sign editor (not the game's code): Up, Down and Enter change line, Backspace deletes, and a
// character is added while the line stays within 90 px. Lines are drawn centred at about the game's place and scale.
package net.minecraft.client.gui.inventory;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.ChatAllowedCharacters;
import net.minecraft.util.ChatComponentText;

import org.lwjgl.input.Keyboard;

public class GuiEditSign extends GuiScreen {
    private final TileEntitySign field_146848_f;
    private int field_146851_h;

    public GuiEditSign(TileEntitySign sign) {
        field_146848_f = sign;
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_UP) {
            field_146851_h = field_146851_h - 1 & 3;
        }
        if (keyCode == Keyboard.KEY_DOWN || keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            field_146851_h = field_146851_h + 1 & 3;
        }
        String line = field_146848_f.field_145915_a[field_146851_h].func_150260_c();
        if (keyCode == Keyboard.KEY_BACK && !line.isEmpty()) {
            line = line.substring(0, line.length() - 1);
        }
        if (ChatAllowedCharacters.func_71566_a(typedChar) && field_146289_q.func_78256_a(line + typedChar) <= 90) {
            line += typedChar;
        }
        field_146848_f.field_145915_a[field_146851_h] = new ChatComponentText(line);
        super.func_73869_a(typedChar, keyCode);
    }

    /**
     * Draws only the four lines, without the background, title and Done button that the game's
     * editor draws.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (int line = 0; line < 4; line++) {
            String text = field_146848_f.field_145915_a[line].func_150260_c();
            float left = field_146294_l / 2.0F - field_146289_q.func_78256_a(text) * 0.977F / 2.0F;
            field_146289_q.func_78276_b(text, Math.round(left), Math.round(72 + 9.77F * line), 0);
        }
    }

    /**
     * Prints the lines, where the game sends them to the server in a sign-update packet when the
     * editor closes.
     */
    @Override
    public void func_146281_b() {
        for (int line = 0; line < 4; line++) {
            System.out.println("[sign] line " + (line + 1) + ": " + field_146848_f.field_145915_a[line].func_150260_c());
        }
    }
}
