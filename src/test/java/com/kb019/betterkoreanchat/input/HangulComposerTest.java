/*
 * Drives HangulComposer one key at a time into a 200 px GuiTextField and checks the field's text
 * after each run of keys. The composer and the field persist across type calls within a test, so a
 * later call continues the syllable still being composed. finish ends that syllable so that the
 * next key starts a new one.
 */
package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertEquals;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiTextField;

import org.junit.Test;

public class HangulComposerTest {

    private final HangulComposer composer = new HangulComposer();
    private final GuiTextField field = new GuiTextField(0, new FontRenderer(), 0, 0, 200, 12);

    /** Types Latin letters as the 2-set layout keys, upper case meaning Shift, or jamo as typed by the OS. */
    private String type(String keys) {
        for (char key : keys.toCharArray()) {
            composer.type(field, HangulComposer.fromInput(0, key, false));
        }
        return field.func_146179_b();
    }

    @Test
    public void composesSyllablesAndMovesAFinalOnBeforeAVowel() {
        assertEquals("간", type("rks"));
        // The ㄴ final of 간 moves onto the new vowel, so 간 becomes 가 followed by 나.
        assertEquals("가나", type("k"));
    }

    @Test
    public void shiftGivesTenseConsonantsAndYaeYe() {
        assertEquals("까", type("Rk"));
        composer.finish();
        assertEquals("까쨰", type("WO"));
    }

    @Test
    public void combinesCompoundVowelsAndFinalsAndSplitsAFinalBeforeAVowel() {
        assertEquals("확", type("ghkr"));
        composer.finish();
        field.func_146180_a("");
        assertEquals("닭", type("ekfr"));
        // A compound final splits before a vowel: ㄹ stays on 달 and ㄱ starts 가.
        assertEquals("달가", type("k"));
    }

    @Test
    public void aVowelAfterAFinalInAFullFieldKeepsWhatFits() {
        field.func_146203_f(2);
        field.func_146180_a("a");
        // The field holds at most two characters, so "a각" already fills it.
        assertEquals("a각", type("rkr"));
        // Splitting 각 before ㅏ would need a third character; only "a가" fits and the rest is
        // dropped.
        assertEquals("a가", type("k"));
    }

    @Test
    public void takesJamoTypedByTheOs() {
        assertEquals("각", type("ㄱㅏㄱ"));
    }

    @Test
    public void backspaceUndoesOneJamoAtATime() {
        type("ghkfr");
        String[] steps = {"홝", "활", "화", "호", "ㅎ", ""};
        assertEquals(steps[0], field.func_146179_b());
        for (int i = 1; i < steps.length; i++) {
            assertEquals(true, composer.backspace(field));
            assertEquals(steps[i], field.func_146179_b());
        }
        assertEquals(false, composer.backspace(field));
    }

    @Test
    public void movingTheCursorEndsTheSyllable() {
        type("rh");
        field.func_146190_e(0);
        // The cursor moved to the start, so ㅏ cannot join 고 and stands alone before it.
        assertEquals("ㅏ고", type("k"));
    }
}
