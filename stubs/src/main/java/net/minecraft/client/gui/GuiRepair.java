// Stand-in for the game's anvil screen (not the game's code): its name field is disabled while there is nothing to
// rename, and the item is renamed whenever the field takes a key.
package net.minecraft.client.gui;

import java.io.IOException;

public class GuiRepair extends GuiScreen {
    private final boolean hasItem;
    private GuiTextField field_147091_w;

    public GuiRepair(boolean hasItem) {
        this.hasItem = hasItem;
    }

    @Override
    public void func_73866_w_() {
        int left = (field_146294_l - 176) / 2;
        int top = (field_146295_m - 166) / 2;
        field_147091_w = new GuiTextField(0, field_146289_q, left + 62, top + 24, 103, 12);
        field_147091_w.func_146185_a(false);
        field_147091_w.func_146203_f(30);
        field_147091_w.func_146184_c(hasItem);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (field_147091_w.func_146201_a(typedChar, keyCode)) {
            System.out.println("[anvil] rename: " + field_147091_w.func_146179_b());
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        field_147091_w.func_146194_f();
    }

    @Override
    public void func_146281_b() {
        System.out.println("[anvil] name: " + field_147091_w.func_146179_b());
    }
}
