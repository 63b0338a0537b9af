package com.kb019.betterkoreanchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job as a user meets it: README's run command starts the stand-in game with the built mod
 * jar, and xdotool types into its window through LWJGL's real Keyboard.
 */
public class StandInGameIT {

    @BeforeClass
    public static void needsLwjglNatives() {
        String arch = System.getProperty("os.arch");
        org.junit.Assume.assumeTrue("LWJGL 2 has Linux natives for x86 only, not " + arch,
                Arrays.asList("amd64", "x86_64", "x86", "i386").contains(arch));
    }

    /** Runs the game on a screen, sends xdotool commands to its window, and returns what it printed. */
    private static String play(String screen, String javaOptions, String xdotool) throws Exception {
        File output = File.createTempFile("stand-in-game", ".txt");
        ProcessBuilder builder = new ProcessBuilder("stubs/run", screen).redirectErrorStream(true).redirectOutput(output);
        builder.environment().put("JAVA_OPTS", javaOptions);
        Process game = builder.start();
        long deadline = System.currentTimeMillis() + 20_000;
        while (!read(output).contains("[host] screen") && game.isAlive() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        // Keys sent in the window's first second arrive in one frame.
        run("search --sync --name stand-in.game windowfocus --sync %1 sleep 1");
        // Apart from the search, so that xdotool types through XTEST as a keyboard would.
        run(xdotool);
        if (!game.waitFor(20, TimeUnit.SECONDS)) {
            game.destroyForcibly();
            throw new AssertionError("the game did not close:\n" + read(output));
        }
        return read(output);
    }

    private static void run(String xdotool) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(xdotool.split(" ")));
        command.add(0, "xdotool");
        new ProcessBuilder(command).inheritIO().start().waitFor(30, TimeUnit.SECONDS);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Keys typed 150 ms apart. */
    private static String keys(String keys) {
        return "key --delay 150 " + keys;
    }

    @Test
    public void loadsThePluginsTransformerAndRegistersKoreanInputAtInit() throws Exception {
        String output = play("chat", "", keys("Alt_R Escape"));
        assertTrue(output, output.contains("registered com.kb019.betterkoreanchat.core.KoreanTextFieldTransformer"));
        assertTrue(output, output.contains("\"한글\""));
    }

    @Test
    public void aHeldToggleKeyTogglesOnceAndAToggleEndsTheSyllable() throws Exception {
        String output = play("chat", "", "keydown Alt_R sleep 0.5 keyup Alt_R " + keys("r Alt_R Alt_R h k Escape"));
        assertTrue(output, output.contains("[chat] holds: ㄱㅘ"));
    }

    @Test
    public void composesHangulInChat() throws Exception {
        String output = play("chat", "", keys("Alt_R r k s k Return"));
        assertTrue(output, output.contains("[chat] sent: 가나"));
    }

    @Test
    public void englishModeEndsTheSyllableAndSwallowsHangulFromTheOs() throws Exception {
        // 0x1003131 is the keysym of ㄱ, as an OS input method would type it.
        String output = play("chat", "", keys("Alt_R g h Alt_R 0x1003131 k Escape"));
        assertTrue(output, output.contains("[chat] holds: 호k"));
    }

    @Test
    public void showsTheModeAboveTheFieldOverTheTypedTextWithVisibleGlyphs() throws Exception {
        String output = play("chat", "", keys("Alt_R r k s k Alt_R Escape"));
        // The chat field's text is drawn at (4, 228); the indicator's label 16 px higher.
        assertTrue(output, output.contains("\"가나\"@4,228 \"한글\"@10,214"));
        assertTrue(output, output.contains("\"가나\"@4,228 \"영문\"@10,214"));
        Matcher log = Pattern.compile("\\[BKC indicator] chars=2, .*capturedX=(\\d+), measuredX=(\\d+)").matcher(output);
        assertTrue(output, log.find());
        // Two 9 px syllables after x 4, drawn 1 px right by the shadow.
        assertEquals(4 + 18, Integer.parseInt(log.group(2)));
        assertEquals(4 + 18 + 1, Integer.parseInt(log.group(1)));
    }

    @Test
    public void composesOnTheSignAndInTheBookWithTheirOwnIndicator() throws Exception {
        String sign = play("sign", "", keys("Alt_R d k s r k BackSpace Down g h")
                + " mousemove 200 200 click 1 " + keys("k Escape"));
        assertTrue(sign, sign.contains("[sign] line 1: 안ㄱ\n[sign] line 2: 호ㅏ"));
        assertTrue(sign, sign.contains("\"안ㄱ\"@205,72 \"호\"@209,82 \"한글\"@206,68"));
        String book = play("book", "", keys("Alt_R g k s Return d Escape"));
        assertTrue(book, book.contains("[book] page: 한\\nㅇ"));
        assertTrue(book, book.contains("\"한\"@153,34 \"ㅇ\"@153,43 \"한글\"@149,29"));
    }

    @Test
    public void theAnvilRenamesWhenItCanAndTakesNothingWhenEmpty() throws Exception {
        String anvil = play("anvil", "", keys("Alt_R g k s Escape"));
        assertTrue(anvil, anvil.contains("[anvil] rename: 한\n"));
        assertTrue(anvil, anvil.contains("\"한\"@187,61 \"한글\""));
        String empty = play("anvil-empty", "", keys("Alt_R g k s Escape"));
        assertFalse(empty, empty.contains("rename") || empty.contains("한"));
    }

    @Test
    public void loadsNoJnaClassOffWindows() throws Exception {
        String output = play("chat", "-verbose:class", keys("Alt_R r Escape"));
        assertTrue(output, output.contains("com.kb019.betterkoreanchat.input.WindowsKeyState "));
        assertFalse(output, output.contains("com.sun.jna"));
    }
}
