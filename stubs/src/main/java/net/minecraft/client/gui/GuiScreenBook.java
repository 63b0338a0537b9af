// Stand-in for the game's book screen (not the game's code): a book being written takes characters, Enter and
// Backspace on its page, wrapped at 116 px; a click on the Sign button below it starts signing, which edits the title.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;

public class GuiScreenBook extends GuiScreen {
    private final boolean bookIsUnsigned;
    private boolean bookGettingSigned;
    private String bookTitle = "";
    private int currPage;
    private final List<String> bookPages = new ArrayList<>();

    public GuiScreenBook(boolean unsigned) {
        bookIsUnsigned = unsigned;
        bookPages.add("");
    }

    private String pageGetCurrent() {
        return bookPages.get(currPage);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        super.func_73869_a(typedChar, keyCode);
        if (!bookIsUnsigned) {
            return;
        }
        // In the game, Enter while signing finishes the book and closes the screen, and Ctrl+V
        // pastes into the page; this stub does neither.
        String text = bookGettingSigned ? bookTitle : pageGetCurrent();
        if (keyCode == Keyboard.KEY_BACK && !text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        } else if (keyCode == Keyboard.KEY_RETURN && !bookGettingSigned) {
            text += "\n";
        } else if (ChatAllowedCharacters.func_71566_a(typedChar)) {
            text += typedChar;
        }
        if (bookGettingSigned && text.length() <= 16) {
            bookTitle = text;
        } else if (!bookGettingSigned && text.length() < 256 && field_146289_q.func_78271_c(text, 116).size() <= 14) {
            bookPages.set(currPage, text);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int signLeft = field_146294_l / 2 - 100;
        if (bookIsUnsigned && mouseX >= signLeft && mouseX < signLeft + 98 && mouseY >= 196 && mouseY < 216) {
            bookGettingSigned = true;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        int left = (field_146294_l - 192) / 2 + 36;
        if (bookGettingSigned) {
            field_146289_q.func_78276_b(bookTitle, left + (116 - field_146289_q.func_78256_a(bookTitle)) / 2, 50, 0);
            return;
        }
        List<String> lines = field_146289_q.func_78271_c(pageGetCurrent(), 116);
        for (int line = 0; line < lines.size(); line++) {
            field_146289_q.func_78276_b(lines.get(line), left, 34 + 9 * line, 0);
        }
    }

    @Override
    public void func_146281_b() {
        System.out.println("[book] page: " + pageGetCurrent().replace("\n", "\\n") + " | title: " + bookTitle);
    }
}
