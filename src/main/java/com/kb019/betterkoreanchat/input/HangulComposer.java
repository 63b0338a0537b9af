/*
 * Builds Hangul syllables one jamo at a time inside a GuiTextField. fromInput and fromKey turn a
 * key press or a typed character into a Jamo. type then updates the initial, medial and final
 * indices and writes compose's result over the composing region through replace. The region is
 * tracked by activeField, start and rendered, and any mismatch with the field's text drops that
 * state so the next jamo starts afresh. commitAndBegin leaves a finished syllable in the text and
 * opens a new region right after it.
 */
package com.kb019.betterkoreanchat.input;

import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;

final class HangulComposer {

    /**
     * Index i is initial i in the Unicode syllable formula used by compose; a lone initial is
     * shown as the character at its index.
     */
    private static final char[] INITIAL_COMPAT = new char[]{
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
            'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
    };
    /**
     * Index i is medial i in the same formula; ㅘ at 9, for instance, is the compound combineMedial
     * builds from 8 and 0.
     */
    private static final char[] MEDIAL_COMPAT = new char[]{
            'ㅏ', 'ㅐ', 'ㅑ', 'ㅒ', 'ㅓ', 'ㅔ', 'ㅕ', 'ㅖ', 'ㅗ', 'ㅘ',
            'ㅙ', 'ㅚ', 'ㅛ', 'ㅜ', 'ㅝ', 'ㅞ', 'ㅟ', 'ㅠ', 'ㅡ', 'ㅢ', 'ㅣ'
    };

    private GuiTextField activeField;
    /**
     * Offset where the composing region starts; the rendered.length() characters from here belong
     * to the current syllable.
     */
    private int start;
    private String rendered = "";

    /**
     * Initial and medial use -1 for none, while finalConsonant uses 0, as final 0 in the formula
     * means no trailing consonant.
     */
    private int initial = -1;
    private int medial = -1;
    private int finalConsonant;

    /**
     * Shift changes the result only for E, O, P, Q, R, T and W, and non-letter keys give null.
     * Example: KEY_R gives consonant 0 (ㄱ), or consonant 1 (ㄲ) with shift.
     */
    static Jamo fromKey(int keyCode, boolean shift) {
        switch (keyCode) {
            case Keyboard.KEY_A:
                return consonant(6);
            case Keyboard.KEY_B:
                return vowel(17);
            case Keyboard.KEY_C:
                return consonant(14);
            case Keyboard.KEY_D:
                return consonant(11);
            case Keyboard.KEY_E:
                return shift ? consonant(4) : consonant(3);
            case Keyboard.KEY_F:
                return consonant(5);
            case Keyboard.KEY_G:
                return consonant(18);
            case Keyboard.KEY_H:
                return vowel(8);
            case Keyboard.KEY_I:
                return vowel(2);
            case Keyboard.KEY_J:
                return vowel(4);
            case Keyboard.KEY_K:
                return vowel(0);
            case Keyboard.KEY_L:
                return vowel(20);
            case Keyboard.KEY_M:
                return vowel(18);
            case Keyboard.KEY_N:
                return vowel(13);
            case Keyboard.KEY_O:
                return shift ? vowel(3) : vowel(1);
            case Keyboard.KEY_P:
                return shift ? vowel(7) : vowel(5);
            case Keyboard.KEY_Q:
                return shift ? consonant(8) : consonant(7);
            case Keyboard.KEY_R:
                return shift ? consonant(1) : consonant(0);
            case Keyboard.KEY_S:
                return consonant(2);
            case Keyboard.KEY_T:
                return shift ? consonant(10) : consonant(9);
            case Keyboard.KEY_U:
                return vowel(6);
            case Keyboard.KEY_V:
                return consonant(17);
            case Keyboard.KEY_W:
                return shift ? consonant(13) : consonant(12);
            case Keyboard.KEY_X:
                return consonant(16);
            case Keyboard.KEY_Y:
                return vowel(12);
            case Keyboard.KEY_Z:
                return consonant(15);
            default:
                return null;
        }
    }

    /**
     * Tries the typed character as a jamo, then the key code, and only for key code 0 maps the
     * letter back to its key. Example: 'R' with key code 0 becomes KEY_R with shift, so consonant
     * 1 (ㄲ).
     */
    static Jamo fromInput(int keyCode, char typedCharacter, boolean shift) {
        Jamo fromCompatibility = fromCompatibilityJamo(typedCharacter);
        if (fromCompatibility != null) {
            return fromCompatibility;
        }
        Jamo fromKeyCode = fromKey(keyCode, shift);
        if (fromKeyCode != null) {
            return fromKeyCode;
        }
        if (keyCode != 0) {
            return null;
        }
        int virtualKeyCode = keyCodeForCharacter(typedCharacter);
        if (virtualKeyCode == 0) {
            return null;
        }
        return fromKey(virtualKeyCode, shift || Character.isUpperCase(typedCharacter));
    }

    /**
     * Accepts conjoining initials U+1100–U+1112, medials U+1161–U+1175 and finals U+11A8–U+11C2,
     * plus the characters in both arrays. A final becomes its matching initial: U+11A8 is final 1,
     * and initialFromFinal(1) is 0. Compound finals have no initial and end as null.
     */
    private static Jamo fromCompatibilityJamo(char typedCharacter) {
        if (typedCharacter >= 0x1100 && typedCharacter <= 0x1112) {
            return consonant(typedCharacter - 0x1100);
        }
        if (typedCharacter >= 0x1161 && typedCharacter <= 0x1175) {
            return vowel(typedCharacter - 0x1161);
        }
        if (typedCharacter >= 0x11A8 && typedCharacter <= 0x11C2) {
            int mappedInitial = initialFromFinal(typedCharacter - 0x11A7);
            if (mappedInitial >= 0) {
                return consonant(mappedInitial);
            }
        }
        for (int i = 0; i < INITIAL_COMPAT.length; i++) {
            if (INITIAL_COMPAT[i] == typedCharacter) {
                return consonant(i);
            }
        }
        for (int i = 0; i < MEDIAL_COMPAT.length; i++) {
            if (MEDIAL_COMPAT[i] == typedCharacter) {
                return vowel(i);
            }
        }
        return null;
    }

    /**
     * Stale state is dropped first, so a jamo typed after the field changed starts a new syllable
     * at the field's current position.
     */
    void type(GuiTextField field, Jamo jamo) {
        ensureValid(field);
        if (activeField == null) {
            begin(field);
        }
        if (jamo.vowel) {
            typeVowel(field, jamo.index);
            return;
        }
        typeConsonant(field, jamo.index);
    }

    /**
     * Removes one part at a time: final 9 becomes 8 and then 0, a compound medial loses its second
     * part, and a simple medial after an initial leaves the lone consonant. A lone jamo is erased
     * and the state cleared. Returns false, after clearing state, when no valid region exists.
     */
    boolean backspace(GuiTextField field) {
        if (!isValid(field)) {
            finish();
            return false;
        }
        if (finalConsonant != 0) {
            finalConsonant = firstPartOfFinal(finalConsonant);
        } else if (medial >= 0) {
            int firstMedial = firstPartOfMedial(medial);
            if (firstMedial >= 0) {
                medial = firstMedial;
            } else if (initial >= 0) {
                medial = -1;
            } else {
                replace(field, "");
                finish();
                return true;
            }
        } else {
            replace(field, "");
            finish();
            return true;
        }
        replace(field, compose());
        return true;
    }

    /**
     * The field text is left as it is, so clearing the tracking state commits whatever was
     * composed.
     */
    void finish() {
        activeField = null;
        rendered = "";
        initial = -1;
        medial = -1;
        finalConsonant = 0;
    }

    /**
     * Example of the last branch: with 닭 composed (initial 3, medial 0, final 9), typing ㅏ keeps
     * final 8 on 달 and turns part 1 into initial 0 for a new syllable, 가.
     */
    private void typeVowel(GuiTextField field, int vowel) {
        if (medial < 0) {
            medial = vowel;
            replace(field, compose());
            return;
        }
        if (finalConsonant == 0) {
            int combined = combineMedial(medial, vowel);
            if (combined >= 0) {
                medial = combined;
                replace(field, compose());
            } else {
                commitAndBegin(field);
                medial = vowel;
                replace(field, compose());
            }
            return;
        }

        // The trailing consonant moves over to start the next syllable
        int previousFinal = firstPartOfFinal(finalConsonant);
        // A simple final has no second part, so it moves whole and previousFinal is 0: 갈 plus ㅏ
        // becomes 가 and 라.
        int nextInitial = initialFromFinal(secondPartOfFinal(finalConsonant) != 0
                ? secondPartOfFinal(finalConsonant) : finalConsonant);
        finalConsonant = previousFinal;
        String previousSyllable = compose();
        initial = nextInitial;
        medial = vowel;
        finalConsonant = 0;
        replace(field, previousSyllable + compose());
        if (activeField == null) {
            // The field was full and replace dropped the state, so there is no new syllable.
            return;
        }
        // The first syllable is now committed, so start moves past it and rendered covers only the
        // new one.
        start++;
        rendered = compose();
    }

    /**
     * With no vowel, the first consonant becomes the initial and a second commits it alone. After
     * initial and vowel it becomes the final if finalFromInitial allows, and after a final it
     * joins a compound if combineFinal allows. Anything else, such as ㄸ (index 4, which maps to
     * final 0) or a consonant after a lone vowel, commits and starts anew.
     */
    private void typeConsonant(GuiTextField field, int consonant) {
        if (medial < 0) {
            if (initial < 0) {
                initial = consonant;
                replace(field, compose());
            } else {
                commitAndBegin(field);
                initial = consonant;
                replace(field, compose());
            }
            return;
        }
        int asFinal = finalFromInitial(consonant);
        if (initial < 0 || finalConsonant != 0 || asFinal == 0) {
            if (initial >= 0 && finalConsonant != 0 && asFinal != 0) {
                int combinedFinal = combineFinal(finalConsonant, asFinal);
                if (combinedFinal != 0) {
                    finalConsonant = combinedFinal;
                    replace(field, compose());
                    return;
                }
            }
            commitAndBegin(field);
            initial = consonant;
            replace(field, compose());
            return;
        }
        finalConsonant = asFinal;
        replace(field, compose());
    }

    /**
     * The region starts at the smaller of func_146198_h() and func_146186_n(), and rendered takes
     * func_146207_c(), so the first replace swaps out that many characters from start.
     */
    private void begin(GuiTextField field) {
        activeField = field;
        start = Math.min(field.func_146198_h(), field.func_146186_n());
        rendered = field.func_146207_c();
        initial = -1;
        medial = -1;
        finalConsonant = 0;
    }

    /**
     * rendered is left empty, so the next replace inserts at nextStart without removing anything.
     */
    private void commitAndBegin(GuiTextField field) {
        int nextStart = start + rendered.length();
        finish();
        activeField = field;
        start = nextStart;
    }

    private void ensureValid(GuiTextField field) {
        if (!isValid(field)) {
            finish();
        }
    }

    /**
     * Valid only when this is the active field, rendered is non-empty, the text still holds
     * rendered at start, and func_146198_h() and func_146186_n() both equal the region's end.
     */
    private boolean isValid(GuiTextField field) {
        if (field != activeField || rendered.length() == 0) {
            return false;
        }
        String text = field.func_146179_b();
        int end = start + rendered.length();
        return start >= 0
                && end <= text.length()
                && field.func_146198_h() == end
                && field.func_146186_n() == end
                && text.substring(start, end).equals(rendered);
    }

    /**
     * If func_146198_h() is not at start plus the new length, or other text sits at start, the
     * state is dropped so later keys do not edit the wrong characters.
     */
    private void replace(GuiTextField field, String replacement) {
        int oldLength = rendered.length();
        field.func_146190_e(start);
        field.func_146199_i(start + oldLength);
        field.func_146191_b(replacement);
        rendered = replacement;

        int expectedEnd = start + replacement.length();
        if (field.func_146198_h() != expectedEnd
                || !field.func_146179_b().regionMatches(start, replacement, 0, replacement.length())) {
            finish();
        }
    }

    /**
     * Example: initial 0 and medial 0 with no final give 0xAC00 (가); initial 18, medial 20 and
     * final 27 give 0xAC00 + 11171 = 0xD7A3. Callers set initial or medial before calling.
     */
    private String compose() {
        if (initial >= 0 && medial >= 0) {
            return String.valueOf((char) (0xAC00 + ((initial * 21 + medial) * 28) + finalConsonant));
        }
        return initial >= 0 ? String.valueOf(INITIAL_COMPAT[initial]) : String.valueOf(MEDIAL_COMPAT[medial]);
    }

    private static Jamo consonant(int index) {
        return new Jamo(false, index);
    }

    private static Jamo vowel(int index) {
        return new Jamo(true, index);
    }

    private static int keyCodeForCharacter(char character) {
        switch (Character.toLowerCase(character)) {
            case 'a': return Keyboard.KEY_A;
            case 'b': return Keyboard.KEY_B;
            case 'c': return Keyboard.KEY_C;
            case 'd': return Keyboard.KEY_D;
            case 'e': return Keyboard.KEY_E;
            case 'f': return Keyboard.KEY_F;
            case 'g': return Keyboard.KEY_G;
            case 'h': return Keyboard.KEY_H;
            case 'i': return Keyboard.KEY_I;
            case 'j': return Keyboard.KEY_J;
            case 'k': return Keyboard.KEY_K;
            case 'l': return Keyboard.KEY_L;
            case 'm': return Keyboard.KEY_M;
            case 'n': return Keyboard.KEY_N;
            case 'o': return Keyboard.KEY_O;
            case 'p': return Keyboard.KEY_P;
            case 'q': return Keyboard.KEY_Q;
            case 'r': return Keyboard.KEY_R;
            case 's': return Keyboard.KEY_S;
            case 't': return Keyboard.KEY_T;
            case 'u': return Keyboard.KEY_U;
            case 'v': return Keyboard.KEY_V;
            case 'w': return Keyboard.KEY_W;
            case 'x': return Keyboard.KEY_X;
            case 'y': return Keyboard.KEY_Y;
            case 'z': return Keyboard.KEY_Z;
            default: return 0;
        }
    }

    /**
     * Returns the compound medial or -1; combineFirstPart reverses it, giving -1 for simple
     * vowels.
     */
    private static int combineMedial(int first, int second) {
        if (first == 8 && second == 0) return 9;
        if (first == 8 && second == 1) return 10;
        if (first == 8 && second == 20) return 11;
        if (first == 13 && second == 4) return 14;
        if (first == 13 && second == 5) return 15;
        if (first == 13 && second == 20) return 16;
        if (first == 18 && second == 20) return 19;
        return -1;
    }

    private static int firstPartOfMedial(int combined) {
        if (combined >= 9 && combined <= 11) return 8;
        if (combined >= 14 && combined <= 16) return 13;
        if (combined == 19) return 18;
        return -1;
    }

    /**
     * Returns 0 when the pair has no compound; example: 8 and 1 give 9, which the two helpers
     * below split back into 8 and 1.
     */
    private static int combineFinal(int first, int second) {
        if (first == 1 && second == 19) return 3;
        if (first == 4 && second == 22) return 5;
        if (first == 4 && second == 27) return 6;
        if (first == 8 && second == 1) return 9;
        if (first == 8 && second == 16) return 10;
        if (first == 8 && second == 17) return 11;
        if (first == 8 && second == 19) return 12;
        if (first == 8 && second == 25) return 13;
        if (first == 8 && second == 26) return 14;
        if (first == 8 && second == 27) return 15;
        if (first == 17 && second == 19) return 18;
        return 0;
    }

    /**
     * A simple final gives 0 here, which lets backspace remove it and typeVowel move it whole.
     */
    private static int firstPartOfFinal(int combined) {
        switch (combined) {
            case 3: return 1;
            case 5:
            case 6: return 4;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15: return 8;
            case 18: return 17;
            default: return 0;
        }
    }

    private static int secondPartOfFinal(int combined) {
        switch (combined) {
            case 3: return 19;
            case 5: return 22;
            case 6: return 27;
            case 9: return 1;
            case 10: return 16;
            case 11: return 17;
            case 12: return 19;
            case 13: return 25;
            case 14: return 26;
            case 15: return 27;
            case 18: return 19;
            default: return 0;
        }
    }

    /**
     * Indices 4, 8 and 13 have no entry and give 0, so those consonants never become finals.
     */
    private static int finalFromInitial(int initialIndex) {
        switch (initialIndex) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 4;
            case 3: return 7;
            case 5: return 8;
            case 6: return 16;
            case 7: return 17;
            case 9: return 19;
            case 10: return 20;
            case 11: return 21;
            case 12: return 22;
            case 14: return 23;
            case 15: return 24;
            case 16: return 25;
            case 17: return 26;
            case 18: return 27;
            default: return 0;
        }
    }

    /**
     * Inverse of finalFromInitial; compound finals give -1.
     */
    private static int initialFromFinal(int finalIndex) {
        switch (finalIndex) {
            case 1: return 0;
            case 2: return 1;
            case 4: return 2;
            case 7: return 3;
            case 8: return 5;
            case 16: return 6;
            case 17: return 7;
            case 19: return 9;
            case 20: return 10;
            case 21: return 11;
            case 22: return 12;
            case 23: return 14;
            case 24: return 15;
            case 25: return 16;
            case 26: return 17;
            case 27: return 18;
            default: return -1;
        }
    }

    /**
     * A vowel flag plus an index into MEDIAL_COMPAT or INITIAL_COMPAT to match.
     */
    static final class Jamo {
        private final boolean vowel;
        private final int index;

        private Jamo(boolean vowel, int index) {
            this.vowel = vowel;
            this.index = index;
        }
    }
}
