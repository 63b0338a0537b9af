// Stand-in for the game's chat screen (not the game's code): one focused field; Enter prints the line as sent.
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

public class GuiChat extends GuiScreen {
    protected GuiTextField field_146415_a;

    @Override
    public void func_73866_w_() {
        field_146415_a = new GuiTextField(0, field_146289_q, 4, field_146295_m - 12, field_146294_l - 4, 12);
        field_146415_a.func_146203_f(100);
        field_146415_a.func_146185_a(false);
        field_146415_a.func_146195_b(true);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            // The game sends a non-empty trimmed line as chat; this stub only prints it, empty or
            // not.
            System.out.println("[chat] sent: " + field_146415_a.func_146179_b().trim());
            field_146297_k.func_147108_a(null);
        } else if (keyCode == Keyboard.KEY_ESCAPE) {
            super.func_73869_a(typedChar, keyCode);
        } else {
            field_146415_a.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        field_146415_a.func_146194_f();
    }

    @Override
    public void func_146281_b() {
        System.out.println("[chat] holds: " + field_146415_a.func_146179_b());
    }
}
