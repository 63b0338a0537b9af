package com.kb019.betterkoreanchat.input;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HMODULE;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.platform.win32.WinDef.LRESULT;
import com.sun.jna.platform.win32.WinDef.WPARAM;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.platform.win32.WinUser.HHOOK;
import com.sun.jna.platform.win32.WinUser.KBDLLHOOKSTRUCT;
import com.sun.jna.platform.win32.WinUser.LowLevelKeyboardProc;
import com.sun.jna.platform.win32.WinUser.MSG;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * The game window's keyboard on Windows, through JNA: its IME is switched off, the toggle key is
 * read from the OS, and a low-level keyboard hook captures toggle presses and, in Korean mode on a
 * text-input screen, letter keys and Backspace, for KoreanInput to replay. Off Windows every
 * method does nothing and answers false or null, and no JNA class is loaded: all JNA use sits in
 * Win32.
 */
final class WindowsKeyState {

    private static final boolean WINDOWS = System.getProperty("os.name", "").startsWith("Windows");
    static final int VK_BACK = 0x08;
    static final int VK_SHIFT = 0x10;
    /**
     * The 한/영 key; the same code as VK_KANA.
     */
    static final int VK_HANGUL = 0x15;
    static final int VK_RMENU = 0xA5;

    private static final Queue<CapturedInput> CAPTURED = new ConcurrentLinkedQueue<>();
    /**
     * Toggle keys now down, so a held key toggles once; touched only by the hook's thread.
     */
    private static final Set<Integer> HELD_TOGGLE_KEYS = new HashSet<>();
    private static volatile boolean gameActive;
    private static volatile boolean textInput;
    private static volatile boolean koreanMode;
    private static boolean hookStarted;

    private WindowsKeyState() {}

    static void disableImeForActiveWindow() {
        if (WINDOWS) {
            Win32.detachInputContext();
        }
    }

    static void updateGameInputState(boolean displayActive, boolean hasTextInput) {
        gameActive = displayActive;
        textInput = hasTextInput;
        if (WINDOWS && !hookStarted) {
            hookStarted = true;
            Win32.startHook();
        }
    }

    static boolean isNativeCaptureInstalled() {
        return WINDOWS && Win32.hook != null;
    }

    static boolean isToggleKeyDown() {
        return WINDOWS && (Win32.isKeyDown(VK_RMENU) || Win32.isKeyDown(VK_HANGUL));
    }

    static void synchronizeKoreanMode(boolean korean) {
        koreanMode = korean;
    }

    static CapturedInput pollCapturedInput() {
        return CAPTURED.poll();
    }

    /**
     * The hook's rule for one key event: true swallows it, having queued what the game is to
     * replay; false passes it on. While the game window is active, a toggle key is swallowed and
     * queues one toggle per press; while it also has text input in Korean mode, a letter key or
     * Backspace is swallowed and its press queued with the scan code, which is LWJGL's key code
     * for these keys.
     */
    static boolean onKeyEvent(int virtualKey, int scanCode, boolean keyDown, boolean shiftDown) {
        if (virtualKey == VK_RMENU || virtualKey == VK_HANGUL) {
            boolean newPress = keyDown && HELD_TOGGLE_KEYS.add(virtualKey);
            if (!keyDown) {
                HELD_TOGGLE_KEYS.remove(virtualKey);
            }
            if (newPress && gameActive) {
                CAPTURED.add(new CapturedInput(true, '\0', 0));
            }
            return gameActive;
        }
        boolean letter = virtualKey >= 'A' && virtualKey <= 'Z';
        if (!gameActive || !textInput || !koreanMode || !(letter || virtualKey == VK_BACK)) {
            return false;
        }
        if (keyDown) {
            char typed = letter ? (char) (shiftDown ? virtualKey : Character.toLowerCase(virtualKey)) : '\b';
            CAPTURED.add(new CapturedInput(false, typed, scanCode));
        }
        return true;
    }

    static final class CapturedInput {
        private final boolean modeToggle;
        private final char typedCharacter;
        private final int keyCode;

        private CapturedInput(boolean modeToggle, char typedCharacter, int keyCode) {
            this.modeToggle = modeToggle;
            this.typedCharacter = typedCharacter;
            this.keyCode = keyCode;
        }

        boolean isModeToggle() {
            return modeToggle;
        }

        char getTypedCharacter() {
            return typedCharacter;
        }

        int getKeyCode() {
            return keyCode;
        }
    }

    /**
     * Everything that touches JNA; loaded only on Windows.
     */
    private static final class Win32 {

        private interface Imm32 extends StdCallLibrary {
            Imm32 INSTANCE = (Imm32) Native.loadLibrary("imm32", Imm32.class, W32APIOptions.DEFAULT_OPTIONS);

            boolean ImmAssociateContextEx(HWND window, Pointer inputContext, int flags);
        }

        private interface Kernel32 extends StdCallLibrary {
            Kernel32 INSTANCE = (Kernel32) Native.loadLibrary("kernel32", Kernel32.class, W32APIOptions.DEFAULT_OPTIONS);

            HMODULE GetModuleHandle(String moduleName);
        }

        private static HWND imeDetachedWindow;
        private static volatile HHOOK hook;
        /**
         * Kept referenced so the callback is not collected while the hook runs.
         */
        private static LowLevelKeyboardProc callback;

        private Win32() {}

        /**
         * Detaches the input context from the active window, once per window handle.
         */
        static void detachInputContext() {
            HWND window = User32.INSTANCE.GetForegroundWindow();
            if (window != null && !window.equals(imeDetachedWindow)) {
                // A null context with no flags leaves the window without an IME.
                Imm32.INSTANCE.ImmAssociateContextEx(window, null, 0);
                imeDetachedWindow = window;
            }
        }

        static boolean isKeyDown(int virtualKey) {
            return (User32.INSTANCE.GetAsyncKeyState(virtualKey) & 0x8000) != 0;
        }

        /**
         * Installs the hook on a thread of its own, which runs the message loop the hook needs.
         */
        static void startHook() {
            callback = new LowLevelKeyboardProc() {
                @Override
                public LRESULT callback(int code, WPARAM wParam, KBDLLHOOKSTRUCT event) {
                    int message = wParam.intValue();
                    boolean keyDown = message == WinUser.WM_KEYDOWN || message == WinUser.WM_SYSKEYDOWN;
                    if (code >= 0 && onKeyEvent(event.vkCode, event.scanCode, keyDown, isKeyDown(VK_SHIFT))) {
                        return new LRESULT(1);
                    }
                    return User32.INSTANCE.CallNextHookEx(hook, code, wParam, event.getPointer());
                }
            };
            Thread thread = new Thread(() -> {
                hook = User32.INSTANCE.SetWindowsHookEx(WinUser.WH_KEYBOARD_LL, callback,
                        Kernel32.INSTANCE.GetModuleHandle(null), 0);
                MSG message = new MSG();
                while (hook != null && User32.INSTANCE.GetMessage(message, null, 0, 0) > 0) {
                    User32.INSTANCE.TranslateMessage(message);
                    User32.INSTANCE.DispatchMessage(message);
                }
            }, "BetterKoreanChat keyboard hook");
            thread.setDaemon(true);
            thread.start();
        }
    }
}
