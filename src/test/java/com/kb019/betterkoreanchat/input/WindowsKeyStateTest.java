/*
 * Calls WindowsKeyState's static key-event rule directly, with no hook installed.
 * updateGameInputState and synchronizeKoreanMode set the shared state that onKeyEvent reads.
 * onKeyEvent returns whether it swallows a key and may queue captured input, which
 * pollCapturedInput hands out in order, giving null when the queue is empty. The state is static,
 * so each step of the test depends on the ones before it.
 */
package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The keyboard hook's rule, reached without Windows. */
public class WindowsKeyStateTest {

    private static final int SCAN_A = 30;

    @Test
    public void queuesOneTogglePerPressAndTypedKeysOnlyInKoreanTextInput() {
        WindowsKeyState.updateGameInputState(true, true);
        WindowsKeyState.synchronizeKoreanMode(true);

        // Repeated key-down events of right Alt are all swallowed but queue only one toggle.
        assertTrue(WindowsKeyState.onKeyEvent(WindowsKeyState.VK_RMENU, 0x38, true, false));
        assertTrue(WindowsKeyState.onKeyEvent(WindowsKeyState.VK_RMENU, 0x38, true, false));
        assertTrue(WindowsKeyState.onKeyEvent(WindowsKeyState.VK_RMENU, 0x38, false, false));
        assertTrue(WindowsKeyState.pollCapturedInput().isModeToggle());
        assertNull(WindowsKeyState.pollCapturedInput());

        // With the last flag set, the letter is queued upper case; without it, lower case. The
        // key-up in between is swallowed but queues nothing.
        assertTrue(WindowsKeyState.onKeyEvent('A', SCAN_A, true, true));
        assertTrue(WindowsKeyState.onKeyEvent('A', SCAN_A, false, true));
        assertTrue(WindowsKeyState.onKeyEvent('A', SCAN_A, true, false));
        assertTrue(WindowsKeyState.onKeyEvent(WindowsKeyState.VK_BACK, 14, true, false));
        assertTyped('A', SCAN_A);
        assertTyped('a', SCAN_A);
        assertTyped('\b', 14);
        assertNull(WindowsKeyState.pollCapturedInput());
        // A digit is not swallowed, even in Korean text input.
        assertFalse(WindowsKeyState.onKeyEvent('1', 2, true, false));

        // Once Korean mode is off, letters pass through. With game text input off, even the Hangul
        // key does and nothing is queued.
        WindowsKeyState.synchronizeKoreanMode(false);
        assertFalse(WindowsKeyState.onKeyEvent('A', SCAN_A, true, false));
        WindowsKeyState.updateGameInputState(false, true);
        assertFalse(WindowsKeyState.onKeyEvent(WindowsKeyState.VK_HANGUL, 0x72, true, false));
        assertNull(WindowsKeyState.pollCapturedInput());
    }

    private static void assertTyped(char character, int keyCode) {
        WindowsKeyState.CapturedInput input = WindowsKeyState.pollCapturedInput();
        assertFalse(input.isModeToggle());
        assertEquals(character, input.getTypedCharacter());
        assertEquals(keyCode, input.getKeyCode());
    }
}
