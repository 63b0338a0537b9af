/*
 * Keeps one global Korean or English input mode and routes key input either to a Hangul composer
 * for text fields or to direct screen dispatch. The mode flips from three sources: the Forge
 * keyboard event, the per-tick key poll, and native toggle presses drained from WindowsKeyState.
 * rightAltDown latches after each flip so a held key toggles only once until it is seen released.
 * Text-field hooks call handleTextFieldInput, which returns TRUE for keys it handled or swallowed
 * and null to leave them to the field. Text-input activity is remembered per screen for two
 * seconds so each tick can tell WindowsKeyState whether text input is present.
 */
package com.kb019.betterkoreanchat.input;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

public final class KoreanInput {
  public static final KoreanInput INSTANCE = new KoreanInput();
  /**
   * For 0.75 s after a toggle, a held Ctrl or left Alt is not treated as a shortcut; see
   * shouldBypassComposition.
   */
  private static final long TOGGLE_MODIFIER_GRACE_NANOS = 750_000_000L;
  private static final long TEXT_INPUT_MARKER_NANOS = 2_000_000_000L;
  private static final HangulComposer COMPOSER = new HangulComposer();
  private static boolean koreanMode;
  /**
   * Latch set on every toggle and cleared by the tick only when no toggle key is down; while set,
   * further presses do not toggle.
   */
  private static boolean rightAltDown;
  /**
   * Nesting counters: synthetic input makes the text-field handler ignore keys entirely, and
   * native input turns off the modifier bypass check.
   */
  private static int syntheticInputDepth;
  private static int nativeInputDepth;
  private static long ignoreSyntheticCtrlUntilNanos;
  private static GuiScreen activeTextInputScreen;
  private static long activeTextInputUntilNanos;

  private KoreanInput() {}

  @SubscribeEvent
  public void onKeyboardInput(GuiScreenEvent.KeyboardInputEvent.Pre event) {
    if (Display.isActive()) {
      WindowsKeyState.disableImeForActiveWindow();
    }
    if (!Keyboard.getEventKeyState() || !isToggleKey(Keyboard.getEventKey())) {
      return;
    }
    if (!rightAltDown) {
      toggleMode();
    }
  }

  @SubscribeEvent
  public void onClientTick(TickEvent.ClientTickEvent event) {
    if (event.phase != TickEvent.Phase.START || !Keyboard.isCreated()) {
      return;
    }

    boolean displayActive = Display.isActive();
    Minecraft minecraft = Minecraft.func_71410_x();
    UnicodeGlyphFix.ensureVisible(minecraft.field_71466_p);
    GuiScreen currentScreen = minecraft.field_71462_r;
    boolean hasTextInput = isTextInputScreen(currentScreen, System.nanoTime());
    WindowsKeyState.updateGameInputState(displayActive, hasTextInput);
    if (displayActive) {
      WindowsKeyState.disableImeForActiveWindow();
    }
    // Native toggles are applied first; if any arrived this tick, the polled key state does not
    // toggle again, so one press flips the mode once.
    int nativeTogglePresses = drainCapturedInputs(displayActive);
    // The Windows key state is polled only when native capture is not installed, so the same press
    // is not counted from both sources.
    boolean pressed =
        isLwjglToggleKeyDown()
            || (!WindowsKeyState.isNativeCaptureInstalled() && WindowsKeyState.isToggleKeyDown());
    long now = System.nanoTime();
    if (pressed) {
      ignoreSyntheticCtrlUntilNanos = now + TOGGLE_MODIFIER_GRACE_NANOS;
    }
    if (nativeTogglePresses == 0 && pressed && !rightAltDown) {
      toggleMode();
    } else if (!pressed) {
      rightAltDown = false;
    }
    WindowsKeyState.synchronizeKoreanMode(koreanMode);
  }

  @SubscribeEvent
  public void onMouseInput(GuiScreenEvent.MouseInputEvent.Pre event) {
    DirectScreenInput.finish();
  }

  @SubscribeEvent
  public void onDrawScreen(GuiScreenEvent.DrawScreenEvent.Post event) {
    if (DirectScreenInput.needsStandaloneIndicator(event.gui)) {
      InputModeIndicator.renderScreen(event.gui, koreanMode);
    }
  }

  public static void dispatchScreenInput(
      GuiScreen screen, char typedCharacter, int keyCode) throws IOException {
    DirectScreenInput.dispatch(screen, typedCharacter, keyCode, koreanMode);
  }

  public static Boolean handleTextFieldInput(GuiTextField field, char typedCharacter, int keyCode) {
    // Blocked anvil fields end any open composition and leave the key to normal handling.
    if (AnvilTextFieldSupport.blocksTextFieldInput(field)) {
      COMPOSER.finish();
      return null;
    }
    markTextInputActive(field);
    return processTextFieldInput(field, typedCharacter, keyCode);
  }

  static Boolean handleAnvilTextFieldInput(GuiTextField field, char typedCharacter, int keyCode) {
    return processTextFieldInput(field, typedCharacter, keyCode);
  }

  private static Boolean processTextFieldInput(GuiTextField field, char typedCharacter, int keyCode) {
    if (syntheticInputDepth > 0) {
      return null;
    }

    if (!field.func_146206_l()) {
      return null;
    }

    // Toggle keys are swallowed so they never reach the field as text.
    if (isToggleKey(keyCode)) {
      return Boolean.TRUE;
    }

    if (!koreanMode) {
      COMPOSER.finish();
      // In English mode, Hangul characters from the system are swallowed rather than typed.
      if (isHangulCharacter(typedCharacter)) {
        return Boolean.TRUE;
      }
      return null;
    }

    // Bare modifier presses are swallowed without finishing, so pressing Shift does not end the
    // syllable being composed.
    if (isCompositionModifierEvent(typedCharacter, keyCode)) {
      return Boolean.TRUE;
    }
    // Real Ctrl or left-Alt shortcuts end the composition and pass through to the field.
    if (shouldBypassComposition()) {
      COMPOSER.finish();
      return null;
    }

    // Backspace is consumed only when the composer handled it; otherwise it continues through the
    // checks below.
    if (keyCode == Keyboard.KEY_BACK && COMPOSER.backspace(field)) {
      return Boolean.TRUE;
    }

    HangulComposer.Jamo jamo =
        HangulComposer.fromInput(keyCode, typedCharacter, GuiScreen.func_146272_n());
    if (jamo != null) {
      COMPOSER.type(field, jamo);
      return Boolean.TRUE;
    }

    // Hangul characters that map to no jamo are inserted as they are, after the current syllable
    // is finished.
    if (isHangulCharacter(typedCharacter)) {
      COMPOSER.finish();
      field.func_146191_b(String.valueOf(typedCharacter));
      return Boolean.TRUE;
    }

    COMPOSER.finish();
    return null;
  }

  /**
   * Covers the Unicode Hangul Jamo, Compatibility Jamo and Hangul Syllables blocks.
   */
  static boolean isHangulCharacter(char character) {
    return (character >= 0x1100 && character <= 0x11FF)
        || (character >= 0x3130 && character <= 0x318F)
        || (character >= 0xAC00 && character <= 0xD7AF);
  }

  /**
   * Ends open compositions on both input paths and pushes the new mode to WindowsKeyState right
   * away.
   */
  private static void toggleMode() {
    koreanMode = !koreanMode;
    rightAltDown = true;
    ignoreSyntheticCtrlUntilNanos = System.nanoTime() + TOGGLE_MODIFIER_GRACE_NANOS;
    COMPOSER.finish();
    DirectScreenInput.finish();
    WindowsKeyState.synchronizeKoreanMode(koreanMode);
  }

  public static void renderTextFieldIndicator(GuiTextField textField) {
    if (AnvilTextFieldSupport.blocksTextFieldInput(textField)) {
      return;
    }
    AnvilTextFieldSupport.prepareForInput(textField);
    markTextInputActive(textField);
    InputModeIndicator.renderTextField(textField, koreanMode);
  }

  public static void beginTextFieldIndicatorFrame(GuiTextField textField) {
    InputModeIndicator.beginTextFieldFrame(textField);
  }

  public static void captureTextFieldRenderedCursor(int cursorX, GuiTextField textField) {
    InputModeIndicator.captureRenderedCursor(textField, cursorX);
  }

  static boolean isToggleKey(int keyCode) {
    return keyCode == Keyboard.KEY_RMENU || keyCode == Keyboard.KEY_KANA;
  }

  static boolean isCompositionModifierEvent(char typedCharacter, int keyCode) {
    if (typedCharacter != 0) {
      return false;
    }
    return keyCode == Keyboard.KEY_LSHIFT
        || keyCode == Keyboard.KEY_RSHIFT
        || keyCode == Keyboard.KEY_LCONTROL
        || keyCode == Keyboard.KEY_RCONTROL
        || keyCode == Keyboard.KEY_LMENU;
  }

  static void beginSyntheticInput() {
    syntheticInputDepth++;
  }

  static void endSyntheticInput() {
    syntheticInputDepth--;
  }

  static boolean shouldBypassComposition() {
    // While native captured input is being dispatched, composition always proceeds.
    if (nativeInputDepth > 0) {
      return false;
    }
    boolean toggleKeyHeld =
        rightAltDown || isLwjglToggleKeyDown() || WindowsKeyState.isToggleKeyDown();
    return shouldBypassComposition(
        GuiScreen.func_146271_m(),
        Keyboard.isKeyDown(Keyboard.KEY_LMENU),
        toggleKeyHeld,
        System.nanoTime(),
        ignoreSyntheticCtrlUntilNanos);
  }

  static boolean shouldBypassComposition(
      boolean ctrlDown,
      boolean leftAltDown,
      boolean toggleKeyHeld,
      long nowNanos,
      long ctrlGraceUntilNanos) {
    // Times are compared by difference, as nanoTime values must be. Ctrl down with no toggle held
    // and the grace time passed bypasses composition; the same within 0.75 s of a toggle does not.
    boolean syntheticModifierWindow = toggleKeyHeld || nowNanos - ctrlGraceUntilNanos < 0L;
    return (ctrlDown || leftAltDown) && !syntheticModifierWindow;
  }

  private static boolean isLwjglToggleKeyDown() {
    return Keyboard.isKeyDown(Keyboard.KEY_RMENU) || Keyboard.isKeyDown(Keyboard.KEY_KANA);
  }

  private static void markTextInputActive(GuiTextField textField) {
    if (textField == null || !textField.func_146176_q() || !textField.func_146206_l()) {
      return;
    }
    Minecraft minecraft = Minecraft.func_71410_x();
    if (minecraft == null) {
      return;
    }
    activeTextInputScreen = minecraft.field_71462_r;
    activeTextInputUntilNanos = System.nanoTime() + TEXT_INPUT_MARKER_NANOS;
  }

  /**
   * Counts as text input if the screen needs its own indicator, is an anvil screen, or had an
   * active text field marked within the last two seconds.
   */
  private static boolean isTextInputScreen(GuiScreen screen, long nowNanos) {
    return screen != null
        && (DirectScreenInput.needsStandaloneIndicator(screen)
            || AnvilTextFieldSupport.isAnvilScreen(screen)
            || (screen == activeTextInputScreen && nowNanos - activeTextInputUntilNanos < 0L));
  }

  /**
   * Captured toggles flip the mode at once; other captured keys are dispatched only when the
   * window is active, Korean mode is on and the screen takes text, and are otherwise dropped. An
   * IOException from dispatch is rethrown unchecked.
   */
  private static int drainCapturedInputs(boolean displayActive) {
    int nativeTogglePresses = 0;
    WindowsKeyState.CapturedInput capturedInput;
    while ((capturedInput = WindowsKeyState.pollCapturedInput()) != null) {
      if (capturedInput.isModeToggle()) {
        toggleMode();
        nativeTogglePresses++;
        continue;
      }
      Minecraft minecraft = Minecraft.func_71410_x();
      GuiScreen screen = minecraft.field_71462_r;
      if (displayActive
          && koreanMode
          && isTextInputScreen(screen, System.nanoTime())) {
        nativeInputDepth++;
        try {
          DirectScreenInput.dispatch(
              screen, capturedInput.getTypedCharacter(), capturedInput.getKeyCode(), true);
        } catch (IOException exception) {
          throw new IllegalStateException("Captured Korean input failed", exception);
        } finally {
          nativeInputDepth--;
        }
      }
    }
    return nativeTogglePresses;
  }
}
