// Stand-in for launchwrapper's LaunchClassLoader (not the real library): defines the game's classes and the mod's
// own, passing each through the registered transformers; java, LWJGL, ASM, log4j and launchwrapper come from the parent.
package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class LaunchClassLoader extends URLClassLoader {
    final List<IClassTransformer> transformers = new ArrayList<>();

    public LaunchClassLoader(File modJar) throws MalformedURLException {
        super(new URL[]{modJar.toURI().toURL()}, LaunchClassLoader.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL modClass = findResource(path);
        // Only net.minecraft classes and the mod jar's own pass through the transformers; the real
        // loader transforms every class outside its exclusion list.
        boolean gameClass = name.startsWith("net.minecraft") && !name.startsWith("net.minecraft.launchwrapper.");
        if (modClass == null && !gameClass) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            byte[] bytes = read(modClass != null ? modClass : getResource(path), name);
            for (IClassTransformer transformer : transformers) {
                bytes = transformer.transform(name, name, bytes);
            }
            if (bytes == null) {
                throw new ClassNotFoundException(name);
            }
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    private static byte[] read(URL url, String name) throws ClassNotFoundException {
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
