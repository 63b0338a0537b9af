// Stand-in for the game's ChatAllowedCharacters (not the game's code).
package net.minecraft.util;

public class ChatAllowedCharacters {
    /** Anything but the formatting sign, control characters and DEL. */
    public static boolean func_71566_a(char character) {
        return character != '\u00a7' && character >= ' ' && character != 127;
    }
}
