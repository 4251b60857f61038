// Stand-in for the launcher's class transformer interface (headless; not the real code).
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
