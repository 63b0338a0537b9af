/*
 * Draws a small mode badge, with a texture and a label picked by the Korean-mode flag, either
 * above the focused text field or on a whole screen. For text fields, renderTextField centers the
 * badge on the character left of the cursor. It prefers an X recorded during the field's own draw
 * (cleared by beginTextFieldFrame, stored by captureRenderedCursor) over an X measured from the
 * visible text. Positions are smoothed over time per field or per screen, in weak maps keyed by
 * the widget, so an entry goes away with its widget. renderClamped keeps the box inside the screen
 * margins; for screens it draws with depth testing and depth writes off and restores both
 * afterwards.
 */
package com.kb019.betterkoreanchat.input;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;

/**
 * Static-only holder: every call shares the maps and texture fields below, so state for one field
 * or screen persists across frames.
 */
final class InputModeIndicator {
  private static final Logger LOGGER = LogManager.getLogger("BetterKoreanChat");

  private static final int BOX_WIDTH = 22;
  private static final int BOX_HEIGHT = 13;
  private static final int LABEL_OPTICAL_OFFSET_X = 1;
  private static final int TEXTURE_SCALE = 8;
  /**
   * The image is sampled as 176 x 104 and drawn into the 22 x 13 box.
   */
  private static final int TEXTURE_WIDTH = BOX_WIDTH * TEXTURE_SCALE;
  private static final int TEXTURE_HEIGHT = BOX_HEIGHT * TEXTURE_SCALE;
  private static final int SCREEN_MARGIN = 2;
  /**
   * Largest distance in pixels that the smoothed field center may trail its target;
   * smoothFieldCenter never returns less than target minus this.
   */
  private static final float MAX_FIELD_LAG_PIXELS = 5.0F;

  private static final Map<GuiTextField, MotionState> FIELD_MOTION = new WeakHashMap<>();
  /**
   * Cursor X recorded during a field's current draw; removed at the start of each frame so a value
   * from an earlier frame is not reused when no capture happens.
   */
  private static final Map<GuiTextField, Integer> RENDERED_CURSOR_X = new WeakHashMap<>();
  /**
   * Last text length logged per field, so logCursorSample writes one line per length change
   * instead of one per frame.
   */
  private static final Map<GuiTextField, Integer> LAST_LOGGED_TEXT_LENGTH = new WeakHashMap<>();
  private static final Map<GuiScreen, MotionState> SCREEN_MOTION = new WeakHashMap<>();
  private static final ResourceLocation KOREAN_TEXTURE =
      new ResourceLocation("bkc", "textures/gui/korean_mode.png");
  private static final ResourceLocation ENGLISH_TEXTURE =
      new ResourceLocation("bkc", "textures/gui/english_mode.png");
  /**
   * Tries each candidate name in turn; if none exists this is null and readInt yields the fallback
   * 0, so the text is treated as unscrolled.
   */
  private static final Field LINE_SCROLL_OFFSET_FIELD =
      findField(GuiTextField.class, "lineScrollOffset", "field_146225_q", "r");
  /**
   * Objects last prepared by prepareTexture; settings are applied again only when the manager
   * hands back a different object.
   */
  private static ITextureObject loadedKoreanTexture;
  private static ITextureObject loadedEnglishTexture;

  private InputModeIndicator() {}

  /**
   * Call before the field draws its text each frame, or a cursor X captured in an earlier frame
   * keeps overriding the measured one.
   */
  static void beginTextFieldFrame(GuiTextField textField) {
    if (textField != null) {
      RENDERED_CURSOR_X.remove(textField);
    }
  }

  static void captureRenderedCursor(GuiTextField textField, int cursorX) {
    if (textField != null) {
      RENDERED_CURSOR_X.put(textField, cursorX);
    }
  }

  static void renderTextField(GuiTextField textField, boolean koreanMode) {
    if (textField == null || !textField.func_146176_q() || !textField.func_146206_l()) {
      return;
    }

    Minecraft minecraft = Minecraft.func_71410_x();
    FontRenderer fontRenderer = minecraft.field_71466_p;
    ScaledResolution resolution = new ScaledResolution(minecraft);

    // Adds 4 pixels of inset when func_146181_i is true, matching the 4 * 2 taken off the visible
    // width below.
    int textStartX = textField.field_146209_f + (textField.func_146181_i() ? 4 : 0);
    String text = textField.func_146179_b();
    int cursor = clamp(textField.func_146198_h(), 0, text.length());
    // The scroll offset is clamped into the text so the substring below cannot throw on a stale or
    // failed reflective read.
    int lineScrollOffset = clamp(readInt(LINE_SCROLL_OFFSET_FIELD, textField, 0), 0, text.length());
    int visibleWidth =
        Math.max(0, textField.func_146200_o() - (textField.func_146181_i() ? 4 * 2 : 0));
    // Trims the text after the scroll offset to what fits in visibleWidth, so the cursor index can
    // be mapped into that visible slice.
    String visibleText = fontRenderer.func_78269_a(text.substring(lineScrollOffset), visibleWidth);
    int visibleCursor = clamp(cursor - lineScrollOffset, 0, visibleText.length());
    String visibleBeforeCursor = visibleText.substring(0, visibleCursor);
    int measuredCursorX = textStartX + RenderedTextWidth.get(fontRenderer, visibleBeforeCursor);
    Integer capturedCursorX = RENDERED_CURSOR_X.get(textField);
    // A captured X wins because it comes from where the field actually drew its cursor; the
    // measured X is only used when no capture happened this frame.
    int cursorX = capturedCursorX != null ? capturedCursorX : measuredCursorX;
    // Width of the character left of the cursor; at the start of the visible text there is none,
    // so the width of one syllable from the 0xAC00 block is used instead.
    int characterWidth =
        visibleCursor > 0
            ? RenderedTextWidth.get(fontRenderer, visibleText.substring(visibleCursor - 1, visibleCursor))
            : RenderedTextWidth.get(fontRenderer, "\uac00");
    float targetCenterX =
        calculateCharacterCenter(cursorX, characterWidth, visibleCursor > 0);
    int centerX = Math.round(smoothCenterX(textField, targetCenterX));
    // The box sits 3 pixels above the field; for a field top of 10 this gives 10 - 13 - 3 = -6,
    // and the check below then moves it under the field.
    int y = textField.field_146210_g - BOX_HEIGHT - 3;
    logCursorSample(
        textField,
        koreanMode,
        text.length(),
        visibleCursor,
        lineScrollOffset,
        capturedCursorX,
        measuredCursorX,
        cursorX,
        centerX);

    if (y < SCREEN_MARGIN) {
      y = textField.field_146210_g + textField.field_146219_i + SCREEN_MARGIN;
    }
    renderClamped(
        fontRenderer,
        centerX,
        y,
        resolution.func_78326_a(),
        resolution.func_78328_b(),
        koreanMode,
        false);
  }

  private static void logCursorSample(
      GuiTextField textField,
      boolean koreanMode,
      int textLength,
      int visibleCursor,
      int lineScrollOffset,
      Integer capturedCursorX,
      int measuredCursorX,
      int cursorX,
      int centerX) {
    // Logs only in Korean mode and only for lengths 0 to 4 or multiples of 10, so lengths 3, 10
    // and 20 are logged but 7 is not.
    if (!koreanMode || !isDiagnosticLength(textLength)) {
      return;
    }

    Integer previousLength = LAST_LOGGED_TEXT_LENGTH.get(textField);
    if (previousLength != null && previousLength == textLength) {
      return;
    }

    LAST_LOGGED_TEXT_LENGTH.put(textField, textLength);
    LOGGER.info(
        "[BKC indicator] chars={}, visibleCursor={}, scroll={}, capturedX={}, measuredX={}, targetCursorX={}, centerX={}",
        textLength,
        visibleCursor,
        lineScrollOffset,
        capturedCursorX,
        measuredCursorX,
        cursorX,
        centerX);
  }

  private static boolean isDiagnosticLength(int textLength) {
    return textLength <= 4 || textLength % 10 == 0;
  }

  static void renderScreen(GuiScreen screen, boolean koreanMode) {
    if (screen == null) {
      return;
    }

    FontRenderer fontRenderer = Minecraft.func_71410_x().field_71466_p;
    DirectScreenIndicator.Position position =
        DirectScreenIndicator.findPosition(screen, fontRenderer);
    // Without a found text position the badge is centered horizontally and placed 58 pixels above
    // the screen's vertical middle.
    float targetCenterX = position != null ? position.getCenterX() : screen.field_146294_l / 2.0F;
    float targetY =
        position != null
            ? position.getTextTop() - BOX_HEIGHT - 3
            : (screen.field_146295_m / 2.0F) - 58.0F;
    MotionState motion =
        smoothPosition(SCREEN_MOTION, screen, targetCenterX, targetY);
    renderClamped(
        fontRenderer,
        Math.round(motion.centerX),
        Math.round(motion.y),
        screen.field_146294_l,
        screen.field_146295_m,
        koreanMode,
        true);
  }

  private static void renderClamped(
      FontRenderer fontRenderer,
      int requestedCenterX,
      int requestedY,
      int screenWidth,
      int screenHeight,
      boolean koreanMode,
      boolean drawOnTop) {
    int x = calculateClampedX(requestedCenterX, screenWidth);
    // Keeps the whole box between the margins; if the screen is shorter than the box plus both
    // margins, the maximum falls below the minimum and the top margin wins.
    int y = clamp(requestedY, SCREEN_MARGIN, screenHeight - BOX_HEIGHT - SCREEN_MARGIN);
    boolean depthWasEnabled = false;
    boolean depthWriteWasEnabled = false;
    // Saves the depth test and depth-write state before turning both off, so the finally block
    // restores them exactly even if drawing throws.
    if (drawOnTop) {
      depthWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
      depthWriteWasEnabled = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
      GlStateManager.func_179097_i();
      GlStateManager.func_179132_a(false);
    }
    try {
      GlStateManager.func_179147_l();
      GlStateManager.func_179141_d();
      // Standard alpha blending for color, so transparent pixels of the badge image show what is
      // behind it.
      GlStateManager.func_179120_a(
          GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
      drawButtonTexture(x, y, koreanMode);
      String label = koreanMode ? "한글" : "영문";
      // Centers the label in the 22-pixel box, then shifts it 1 pixel right; a 16-pixel label
      // lands at x + 3 + 1.
      int textX =
          x
              + Math.round((BOX_WIDTH - RenderedTextWidth.get(fontRenderer, label)) / 2.0F)
              + LABEL_OPTICAL_OFFSET_X;
      // Centers the label vertically, using field_78288_b as the text height.
      int textY = y + Math.round((BOX_HEIGHT - fontRenderer.field_78288_b) / 2.0F);
      fontRenderer.func_78276_b(label, textX, textY, 0xFF111111);
    } finally {
      if (drawOnTop) {
        GlStateManager.func_179132_a(depthWriteWasEnabled);
        if (depthWasEnabled) {
          GlStateManager.func_179126_j();
        } else {
          GlStateManager.func_179097_i();
        }
      }
    }
  }

  private static void drawButtonTexture(int x, int y, boolean koreanMode) {
    Minecraft minecraft = Minecraft.func_71410_x();
    TextureManager textureManager = minecraft.func_110434_K();
    // Both textures are prepared on every call, not only the one about to be drawn.
    loadedKoreanTexture = prepareTexture(textureManager, KOREAN_TEXTURE, loadedKoreanTexture);
    loadedEnglishTexture = prepareTexture(textureManager, ENGLISH_TEXTURE, loadedEnglishTexture);
    ResourceLocation location = koreanMode ? KOREAN_TEXTURE : ENGLISH_TEXTURE;
    textureManager.func_110577_a(location);
    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    Gui.func_152125_a(
        x,
        y,
        0.0F,
        0.0F,
        TEXTURE_WIDTH,
        TEXTURE_HEIGHT,
        BOX_WIDTH,
        BOX_HEIGHT,
        TEXTURE_WIDTH,
        TEXTURE_HEIGHT);
  }

  private static ITextureObject prepareTexture(
      TextureManager textureManager,
      ResourceLocation location,
      ITextureObject preparedTexture) {
    // When the lookup finds nothing, func_110577_a, the same call used to bind below, is called
    // with the location and the lookup repeated, relying on that call to register the texture.
    ITextureObject texture = textureManager.func_110581_b(location);
    if (texture == null) {
      textureManager.func_110577_a(location);
      texture = textureManager.func_110581_b(location);
    }
    // Settings are applied once per distinct object; a replaced texture object gets them again.
    if (texture != preparedTexture) {
      texture.func_174936_b(true, false);
    }
    return texture;
  }

  /**
   * The first call for a field snaps to the target; later calls step by the time since the
   * previous call, capped at 0.1 s so a long pause does not produce one large jump.
   */
  private static float smoothCenterX(GuiTextField textField, float targetX) {
    long now = System.nanoTime();
    MotionState state = FIELD_MOTION.get(textField);
    if (state == null) {
      state = new MotionState(targetX, 0.0F, now);
      FIELD_MOTION.put(textField, state);
      return targetX;
    }

    float elapsedSeconds = Math.min((now - state.lastUpdateNanos) / 1_000_000_000.0F, 0.1F);
    state.centerX = smoothFieldCenter(state.centerX, targetX, elapsedSeconds);
    state.lastUpdateNanos = now;
    return state.centerX;
  }

  static float smoothFieldCenter(
      float currentX, float targetX, float elapsedSeconds) {
    // Avoid any visible lead: the displayed center is always at or behind the
    // rendered cursor.
    if (currentX >= targetX) {
      return targetX;
    }

    float safeElapsed = Math.max(0.0F, Math.min(elapsedSeconds, 0.1F));
    // Example: current 100, target 110, elapsed 1/60 s gives blend = 1 - e^-0.3 ≈ 0.26 and
    // smoothed ≈ 102.6, which the lag limit then raises to 105.
    float blend = 1.0F - (float) Math.exp(-18.0F * safeElapsed);
    float smoothed = currentX + (targetX - currentX) * blend;
    smoothed = Math.max(smoothed, targetX - MAX_FIELD_LAG_PIXELS);
    return Math.min(smoothed, targetX);
  }

  /**
   * X uses the same one-sided smoothing as text fields, while Y eases in both directions with the
   * same exponential blend; each axis snaps to its target once within 0.05 pixels.
   */
  private static <T> MotionState smoothPosition(
      Map<T, MotionState> states, T owner, float targetX, float targetY) {
    long now = System.nanoTime();
    MotionState state = states.get(owner);
    if (state == null) {
      state = new MotionState(targetX, targetY, now);
      states.put(owner, state);
      return state;
    }

    float elapsedSeconds = Math.min((now - state.lastUpdateNanos) / 1_000_000_000.0F, 0.1F);
    float blend = 1.0F - (float) Math.exp(-18.0F * elapsedSeconds);
    state.centerX = smoothFieldCenter(state.centerX, targetX, elapsedSeconds);
    state.y += (targetY - state.y) * blend;
    if (Math.abs(targetX - state.centerX) < 0.05F) {
      state.centerX = targetX;
    }
    if (Math.abs(targetY - state.y) < 0.05F) {
      state.y = targetY;
    }
    state.lastUpdateNanos = now;
    return state;
  }

  /**
   * Cursor 50 and width 8 give 46, the middle of the character left of the cursor; with no
   * previous character they give 54, the middle of the slot to the right.
   */
  static float calculateCharacterCenter(
      int cursorX, int characterWidth, boolean hasVisiblePreviousCharacter) {
    float halfWidth = Math.max(0, characterWidth) / 2.0F;
    return hasVisiblePreviousCharacter ? cursorX - halfWidth : cursorX + halfWidth;
  }

  /**
   * On a 320-wide screen, center 5 gives 5 - 11 = -6, clamped up to 2; center 315 gives 304,
   * clamped down to 320 - 22 - 2 = 296.
   */
  static int calculateClampedX(int requestedCenterX, int screenWidth) {
    int requestedX = requestedCenterX - BOX_WIDTH / 2;
    return clamp(requestedX, SCREEN_MARGIN, screenWidth - BOX_WIDTH - SCREEN_MARGIN);
  }

  /**
   * Returns the first declared field matching a candidate, made accessible; missing names are
   * skipped, but a SecurityException ends the search with null.
   */
  static Field findField(Class<?> owner, String... candidates) {
    for (String name : candidates) {
      try {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException ignored) {
      } catch (SecurityException ignored) {
        return null;
      }
    }
    return null;
  }

  /**
   * Yields null for a null field or when access is refused.
   */
  static Object read(Field field, Object owner) {
    try {
      return field == null ? null : field.get(owner);
    } catch (IllegalAccessException ignored) {
      return null;
    }
  }

  /**
   * Any runtime failure, such as an owner of the wrong class, returns the fallback instead of
   * propagating.
   */
  static int readInt(Field field, Object owner, int fallback) {
    if (field == null) {
      return fallback;
    }
    try {
      return field.getInt(owner);
    } catch (IllegalAccessException ignored) {
      return fallback;
    } catch (RuntimeException ignored) {
      return fallback;
    }
  }

  private static int clamp(int value, int minimum, int maximum) {
    return Math.max(minimum, Math.min(value, maximum));
  }

  /**
   * Per-owner smoothing state: the displayed center and y plus the nanoTime of the last update,
   * used to compute the next step.
   */
  private static final class MotionState {
    private float centerX;
    private float y;
    private long lastUpdateNanos;

    private MotionState(float centerX, float y, long lastUpdateNanos) {
      this.centerX = centerX;
      this.y = y;
      this.lastUpdateNanos = lastUpdateNanos;
    }
  }
}
