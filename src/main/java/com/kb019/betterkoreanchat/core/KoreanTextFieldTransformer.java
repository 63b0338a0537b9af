/*
 * Rewrites three client classes as they load. Text-field key input, text-box drawing and screen
 * key dispatch are made to call static hooks on KoreanInput, and the font renderer is made to read
 * one glyph-width byte as unsigned. transform parses each targeted class into a tree, hands it to
 * the patcher for that class, and writes it back with frames and maxima recomputed. A patcher that
 * cannot find its target makes transform throw, so the class fails to load instead of running
 * without the hook.
 */
package com.kb019.betterkoreanchat.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class KoreanTextFieldTransformer implements IClassTransformer {

    /**
     * Internal name of the class that owns every static hook the injected code calls.
     */
    private static final String CALLBACK = "com/kb019/betterkoreanchat/input/KoreanInput";
    private static final String TEXT_FIELD = "net.minecraft.client.gui.GuiTextField";
    private static final String GUI_SCREEN = "net.minecraft.client.gui.GuiScreen";
    private static final String FONT_RENDERER = "net.minecraft.client.gui.FontRenderer";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // Any other class, or a null byte array, passes through without being parsed.
        if (basicClass == null || (!TEXT_FIELD.equals(transformedName)
                && !GUI_SCREEN.equals(transformedName)
                && !FONT_RENDERER.equals(transformedName))) {
            return basicClass;
        }

        ClassNode classNode = new ClassNode();
        ClassReader reader = new ClassReader(basicClass);
        reader.accept(classNode, 0);

        boolean patched;
        if (TEXT_FIELD.equals(transformedName)) {
            patched = patchTextField(classNode);
        } else if (GUI_SCREEN.equals(transformedName)) {
            patched = patchGuiScreen(classNode);
        } else {
            patched = patchFontRenderer(classNode);
        }
        // Throwing rather than returning the unpatched bytes makes a changed target method show up
        // at load time.
        if (!patched) {
            throw new IllegalStateException("Could not install Korean input hook in " + transformedName);
        }

        // Frames must be recomputed because the input hook adds a branch and a new local.
        ClassWriter writer = new SafeClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Looks in the (CZ)F method, under any of its three accepted names, for the first BALOAD
     * followed by ICONST_4 and IUSHR, and masks the loaded value with 255 right after the load.
     * Example: a stored byte 0xF0 loads as -16, and -16 >>> 4 is 268435455; after the mask it is
     * 240 >>> 4 = 15.
     */
    private static boolean patchFontRenderer(ClassNode classNode) {
        for (MethodNode method : classNode.methods) {
            if (("renderUnicodeChar".equals(method.name) || "func_78277_a".equals(method.name) || "b".equals(method.name))
                    && "(CZ)F".equals(method.desc)) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (instruction.getOpcode() != Opcodes.BALOAD) continue;

                    // Either neighbour may be null at the end of the list, so both null checks
                    // come before the opcode checks.
                    AbstractInsnNode shiftAmount = nextOpcode(instruction);
                    AbstractInsnNode shift = nextOpcode(shiftAmount);
                    if (shiftAmount == null || shiftAmount.getOpcode() != Opcodes.ICONST_4
                            || shift == null || shift.getOpcode() != Opcodes.IUSHR) {
                        continue;
                    }

                    // Treat the loaded glyph width byte as unsigned before shifting
                    InsnList unsignedMask = new InsnList();
                    unsignedMask.add(new IntInsnNode(Opcodes.SIPUSH, 255));
                    unsignedMask.add(new InsnNode(Opcodes.IAND));
                    method.instructions.insert(instruction, unsignedMask);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips labels, line-number and frame nodes, whose opcode is -1, so pattern matching sees only
     * real instructions; returns null at the end of the list or for a null argument.
     */
    private static AbstractInsnNode nextOpcode(AbstractInsnNode instruction) {
        AbstractInsnNode current = instruction == null ? null : instruction.getNext();
        while (current != null && current.getOpcode() < 0) {
            current = current.getNext();
        }
        return current;
    }

    /**
     * Both the input method and the draw method must be found, or the caller throws; a name match
     * with another descriptor is left alone.
     */
    private static boolean patchTextField(ClassNode classNode) {
        boolean patchedInput = false;
        boolean patchedDraw = false;

        for (MethodNode method : classNode.methods) {
            if (isTextInputMethod(method)) {
                injectInputHook(classNode.name, method);
                patchedInput = true;
            } else if (isDrawTextBoxMethod(method)) {
                injectIndicatorHook(classNode.name, method);
                patchedDraw = true;
            }
        }

        return patchedInput && patchedDraw;
    }

    /**
     * Swaps only the first virtual keyTyped(CI)V call in handleKeyboardInput for the static
     * dispatchScreenInput. The static descriptor takes the screen as its first argument, so it
     * consumes the same receiver, char and int from the stack, and no other instruction has to
     * change.
     */
    private static boolean patchGuiScreen(ClassNode classNode) {
        for (MethodNode method : classNode.methods) {
            if (!("handleKeyboardInput".equals(method.name)
                    || "func_146282_l".equals(method.name)
                    || "l".equals(method.name))
                    || !"()V".equals(method.desc)) {
                continue;
            }

            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (!(instruction instanceof MethodInsnNode)) continue;

                MethodInsnNode call = (MethodInsnNode) instruction;
                if (call.getOpcode() != Opcodes.INVOKEVIRTUAL
                        || !("keyTyped".equals(call.name) || "func_73869_a".equals(call.name) || "a".equals(call.name))
                        || !"(CI)V".equals(call.desc)) {
                    continue;
                }

                MethodInsnNode replacement = new MethodInsnNode(Opcodes.INVOKESTATIC, CALLBACK,
                        "dispatchScreenInput", "(L" + classNode.name + ";CI)V", false);
                method.instructions.set(call, replacement);
                return true;
            }
        }

        return false;
    }

    private static boolean isTextInputMethod(MethodNode method) {
        return ("textboxKeyTyped".equals(method.name) || "func_146201_a".equals(method.name) || "a".equals(method.name))
                && "(CI)Z".equals(method.desc);
    }

    private static boolean isDrawTextBoxMethod(MethodNode method) {
        return ("drawTextBox".equals(method.name) || "func_146194_f".equals(method.name) || "g".equals(method.name))
                && "()V".equals(method.desc);
    }

    /**
     * Prepends a check that passes this, the typed char and the key code (locals 0 to 2) to
     * handleTextFieldInput. A null result falls through to the original body; any other result is
     * unboxed and returned at once, so Boolean.TRUE makes the method return true without running
     * vanilla code.
     */
    private static void injectInputHook(String ownerName, MethodNode method) {
        // The Boolean result goes into a fresh slot past every existing local, so no original
        // local is overwritten.
        int resultLocal = method.maxLocals;
        method.maxLocals++;

        // A non-null result from the callback replaces the vanilla handling
        LabelNode continueVanilla = new LabelNode();
        InsnList hook = new InsnList();
        hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 1));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 2));
        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, CALLBACK, "handleTextFieldInput",
                "(L" + ownerName + ";CI)Ljava/lang/Boolean;", false));
        hook.add(new VarInsnNode(Opcodes.ASTORE, resultLocal));
        hook.add(new VarInsnNode(Opcodes.ALOAD, resultLocal));
        hook.add(new JumpInsnNode(Opcodes.IFNULL, continueVanilla));
        hook.add(new VarInsnNode(Opcodes.ALOAD, resultLocal));
        hook.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/Boolean", "booleanValue", "()Z", false));
        hook.add(new InsnNode(Opcodes.IRETURN));
        hook.add(continueVanilla);

        method.instructions.insertBefore(method.instructions.getFirst(), hook);
    }

    /**
     * Adds beginTextFieldIndicatorFrame at entry, captureTextFieldRenderedCursor after the first
     * drawStringWithShadow(String,float,float,int) call, and renderTextFieldIndicator before every
     * plain return.
     */
    private static void injectIndicatorHook(String ownerName, MethodNode method) {
        InsnList beginHook = new InsnList();
        beginHook.add(new VarInsnNode(Opcodes.ALOAD, 0));
        beginHook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, CALLBACK, "beginTextFieldIndicatorFrame",
                "(L" + ownerName + ";)V", false));
        method.instructions.insertBefore(method.instructions.getFirst(), beginHook);

        // Only the first matching call is hooked; if none matches, only the entry and exit hooks
        // are added.
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            if (!(instruction instanceof MethodInsnNode)) continue;

            MethodInsnNode call = (MethodInsnNode) instruction;
            if ("drawStringWithShadow".equals(call.name)
                    || "func_175063_a".equals(call.name)
                    || "a".equals(call.name)) {
                if (!"(Ljava/lang/String;FFI)I".equals(call.desc)) {
                    continue;
                }
                // DUP copies the int the draw call returned; the copy and this go to the hook in
                // descriptor order, and the original value stays on the stack for the code after
                // it.
                InsnList captureHook = new InsnList();
                captureHook.add(new InsnNode(Opcodes.DUP));
                captureHook.add(new VarInsnNode(Opcodes.ALOAD, 0));
                captureHook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, CALLBACK, "captureTextFieldRenderedCursor",
                        "(IL" + ownerName + ";)V", false));
                method.instructions.insert(instruction, captureHook);
                break;
            }
        }

        // A fresh snapshot is taken because the list has changed; every RETURN gets its own hook,
        // so each exit path renders the indicator.
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            if (instruction.getOpcode() != Opcodes.RETURN) continue;

            InsnList hook = new InsnList();
            hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
            hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, CALLBACK, "renderTextFieldIndicator",
                    "(L" + ownerName + ";)V", false));
            method.instructions.insertBefore(instruction, hook);
        }
    }

    /**
     * Writer whose common-superclass lookup loads no classes: every merge of two different
     * reference types in the computed frames becomes java/lang/Object.
     */
    private static final class SafeClassWriter extends ClassWriter {

        private SafeClassWriter(int flags) {
            super(flags);
        }

        @Override
        protected String getCommonSuperClass(String type1, String type2) {
            return "java/lang/Object";
        }
    }
}
