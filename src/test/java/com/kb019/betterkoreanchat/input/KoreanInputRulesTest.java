/*
 * Pins down KoreanInput.shouldBypassComposition. Either of the first two flags lets a key skip
 * composition once the current time has reached the window end given last. Neither flag, or the
 * third flag set, never bypasses. The window end is compared so that a wrap of nanoTime past
 * Long.MAX_VALUE still counts as inside.
 */
package com.kb019.betterkoreanchat.input;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KoreanInputRulesTest {

    @Test
    public void ctrlOrLeftAltBypassesCompositionOnlyOutsideTheGraceWindow() {
        long now = 1_000L;
        assertTrue(KoreanInput.shouldBypassComposition(true, false, false, now, now - 1));
        assertTrue(KoreanInput.shouldBypassComposition(false, true, false, now, now));
        assertFalse(KoreanInput.shouldBypassComposition(true, false, false, now, now + 1));
        assertFalse(KoreanInput.shouldBypassComposition(true, true, true, now, now - 1));
        assertFalse(KoreanInput.shouldBypassComposition(false, false, false, now, now - 1));
        // The window still holds when nanoTime wraps past Long.MAX_VALUE before it ends.
        assertFalse(KoreanInput.shouldBypassComposition(true, false, false, Long.MAX_VALUE, Long.MAX_VALUE + 10));
    }
}
