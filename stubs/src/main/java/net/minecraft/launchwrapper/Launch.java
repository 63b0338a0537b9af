// Stand-in host's start (not the real launchwrapper or Forge): loads the mod jar as Forge does, then runs the game.
// Usage: Launch <mod jar> <chat|sign|book|anvil|anvil-empty>
package net.minecraft.launchwrapper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Launch {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        System.setProperty("log4j2.level", "INFO");
        File modJar = new File(args[0]);
        LaunchClassLoader loader = new LaunchClassLoader(modJar);
        Thread.currentThread().setContextClassLoader(loader);
        String modClassName = null;
        try (JarFile jar = new JarFile(modJar)) {
            String pluginName = jar.getManifest().getMainAttributes().getValue("FMLCorePlugin");
            // Only getASMTransformerClass is called on the plugin; FML also calls its injectData
            // with loader data.
            Object plugin = loader.loadClass(pluginName).newInstance();
            for (String name : (String[]) plugin.getClass().getMethod("getASMTransformerClass").invoke(plugin)) {
                loader.transformers.add((IClassTransformer) loader.loadClass(name).newInstance());
                System.out.println("[host] coremod " + pluginName + " registered " + name);
            }
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (entry.getName().endsWith(".class") && isMod(jar.getInputStream(entry))) {
                    modClassName = entry.getName().replace('/', '.').replace(".class", "");
                }
            }
        }
        Class<?> modClass = loader.loadClass(modClassName);
        Object mod = modClass.newInstance();
        @SuppressWarnings("unchecked")
        Class<? extends Annotation> handler =
                (Class<? extends Annotation>) loader.loadClass("net.minecraftforge.fml.common.Mod$EventHandler");
        Object init = loader.loadClass("net.minecraftforge.fml.common.event.FMLInitializationEvent").newInstance();
        // Every @EventHandler method gets the one initialization event, whatever its parameter
        // type; FML calls each with the lifecycle event its parameter takes, such as
        // pre-initialization or post-initialization.
        for (Method method : modClass.getMethods()) {
            if (method.isAnnotationPresent(handler)) {
                method.invoke(mod, init);
            }
        }
        System.out.println("[host] @Mod " + modClassName + " initialised");
        Class<?> game = loader.loadClass("net.minecraft.client.Minecraft");
        game.getMethod("run", String.class).invoke(game.getConstructor(int.class, int.class).newInstance(854, 480), args[1]);
    }

    private static boolean isMod(InputStream classFile) throws IOException {
        boolean[] found = {false};
        new ClassReader(classFile).accept(new ClassVisitor(Opcodes.ASM5) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                found[0] |= MOD_ANNOTATION.equals(desc);
                return null;
            }
        }, ClassReader.SKIP_CODE);
        return found[0];
    }
}
