/*
 * Runs KoreanTextFieldTransformer over game class bytes read from the test classpath and checks
 * the result. Most tests parse the transformed class with ASM's tree API and list the calls in one
 * method as Owner.name, then assert which hooks were inserted and in what order. One test loads
 * the patched FontRenderer in a fresh class loader and draws a string to check the x it returns.
 * Another checks that other classes come back as the same array, null bytes give null, and a
 * GuiTextField without the hook point throws.
 */
package com.kb019.betterkoreanchat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/** The transformer on the stand-in game classes' bytes, as the host's class loader hands them over. */
public class KoreanTextFieldTransformerTest {

    private static final String GUI = "net.minecraft.client.gui.";
    private final KoreanTextFieldTransformer transformer = new KoreanTextFieldTransformer();

    @Test
    public void addsTheInputAndIndicatorHooksToGuiTextField() throws IOException {
        // The input hook must come ahead of every other call in func_146201_a.
        assertEquals("KoreanInput.handleTextFieldInput", calls("GuiTextField", "func_146201_a").get(0));
        List<String> draw = calls("GuiTextField", "func_146194_f");
        assertEquals("KoreanInput.beginTextFieldIndicatorFrame", draw.get(0));
        // If func_175063_a is absent, indexOf gives -1, so the next line compares draw.get(0), the
        // frame hook, and fails.
        int firstDraw = draw.indexOf("FontRenderer.func_175063_a");
        assertEquals("KoreanInput.captureTextFieldRenderedCursor", draw.get(firstDraw + 1));
        // The cursor capture is inserted once only, after the first matching draw call.
        assertEquals(1, draw.stream().filter("KoreanInput.captureTextFieldRenderedCursor"::equals).count());
        // drawTextBox returns early when the field is hidden and at its end: both exits render.
        assertEquals(2, draw.stream().filter("KoreanInput.renderTextFieldIndicator"::equals).count());
    }

    @Test
    public void sendsTheScreensKeyTypedToDispatchScreenInput() throws IOException {
        List<String> calls = calls("GuiScreen", "func_146282_l");
        assertTrue(calls.contains("KoreanInput.dispatchScreenInput"));
        // The original call to func_73869_a is replaced, not kept beside the dispatch.
        assertFalse(calls.contains("GuiScreen.func_73869_a"));
    }

    @Test
    public void drawsAGlyphFromAWidthByteOf0x80OrMoreToTheRight() throws Exception {
        byte[] patched = transformer.transform(GUI + "FontRenderer", GUI + "FontRenderer", bytes("FontRenderer"));
        // A child loader defines the patched bytes under the same name, apart from any
        // FontRenderer the test's own loader has already loaded.
        Class<?> fontRendererClass = new ClassLoader(getClass().getClassLoader()) {
            Class<?> define() {
                return defineClass(GUI + "FontRenderer", patched, 0, patched.length);
            }
        }.define();
        Object fontRenderer = fontRendererClass.newInstance();
        Field glyphWidth = fontRendererClass.getDeclaredField("field_78287_e");
        glyphWidth.setAccessible(true);
        ((byte[]) glyphWidth.get(fontRenderer))['\u4e00'] = (byte) 0x8F;
        // The call returns the x after the text, so from x 10 the result is 10 plus the glyph's
        // advance.
        Method drawString = fontRendererClass.getMethod("func_78276_b", String.class, int.class, int.class, int.class);
        // Columns 8 to 15 advance (15 + 1 - 8) / 2 + 1.
        assertEquals(10 + 5, drawString.invoke(fontRenderer, "\u4e00", 10, 0, 0));
    }

    @Test
    public void passesOtherClassesAndNullBodiesAndThrowsWithoutAHookPoint() throws IOException {
        byte[] chat = bytes("GuiChat");
        // An untargeted class comes back as the very same array.
        assertSame(chat, transformer.transform(GUI + "GuiChat", GUI + "GuiChat", chat));
        assertNull(transformer.transform(GUI + "GuiTextField", GUI + "GuiTextField", null));
        try {
            // GuiScreen's bytes under the GuiTextField name lack the hook method, which must raise
            // IllegalStateException naming the class.
            transformer.transform(GUI + "GuiTextField", GUI + "GuiTextField", bytes("GuiScreen"));
            throw new AssertionError("a GuiTextField without textboxKeyTyped was patched");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("GuiTextField"));
        }
    }

    private static byte[] bytes(String simpleName) throws IOException {
        try {
            // "GuiChat" becomes the resource "/net/minecraft/client/gui/GuiChat.class".
            return Files.readAllBytes(Paths.get(KoreanTextFieldTransformerTest.class.getResource(
                    "/" + (GUI + simpleName).replace('.', '/') + ".class").toURI()));
        } catch (URISyntaxException e) {
            // Wrapped so that callers handle a single checked exception.
            throw new IOException(e);
        }
    }

    private ClassNode transform(String simpleName) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(transformer.transform(GUI + simpleName, GUI + simpleName, bytes(simpleName))).accept(node, 0);
        return node;
    }

    private static MethodNode method(ClassNode node, String name) {
        for (MethodNode method : node.methods) {
            // Matches on name alone, so the first overload listed wins.
            if (method.name.equals(name)) {
                return method;
            }
        }
        // A missing method fails the test with its name as the message.
        throw new AssertionError(name);
    }

    /** The calls in a method of the transformed class, in order, as SimpleOwner.name. */
    private List<String> calls(String simpleName, String methodName) throws IOException {
        List<String> calls = new ArrayList<>();
        for (AbstractInsnNode instruction : method(transform(simpleName), methodName).instructions.toArray()) {
            if (instruction instanceof MethodInsnNode) {
                MethodInsnNode call = (MethodInsnNode) instruction;
                // "net/minecraft/client/gui/FontRenderer" keeps "FontRenderer"; an owner without a
                // slash gives index -1 + 1 = 0 and stays whole.
                calls.add(call.owner.substring(call.owner.lastIndexOf('/') + 1) + "." + call.name);
            }
        }
        return calls;
    }
}
