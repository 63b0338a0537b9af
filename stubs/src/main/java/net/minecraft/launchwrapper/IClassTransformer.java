// Stand-in for launchwrapper's IClassTransformer (not the real library): the host calls it on each class it defines.
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
