/*
 * Rewrites the bytes of Forge's Loader class so that its identifyMods(List) method no longer calls
 * KirinoCore.identifyMods(List), and leaves every other class untouched. The call is swapped for a
 * POP, so the list argument it would have consumed is discarded instead. If no matching call is
 * found, the original bytes are returned unchanged. If more than one matches, the class is
 * rejected with an IllegalStateException rather than rewritten in an unexpected shape.
 */
package net.createmod.ponder.compat.cleanroom;

import com.cleanroommc.common.CleanroomVersion;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class Cleanroom040ServerTransformer implements IClassTransformer {
    @Override
    public byte[] transform(String originalName, String transformedName, byte[] bytes) {
        if (bytes == null || !"net.minecraftforge.fml.common.Loader".equals(transformedName)) {
            return bytes;
        }

        ClassNode classNode = new ClassNode();
        new ClassReader(bytes).accept(classNode, 0);

        int removedCalls = 0;
        for (MethodNode method : classNode.methods) {
            if (!method.name.equals("identifyMods")
                    || !method.desc.equals("(Ljava/util/List;)Lnet/minecraftforge/fml/common/discovery/ModDiscoverer;")) {
                continue;
            }

            // Iterating over a snapshot array lets instructions.set replace nodes in the list
            // while the loop is still walking it.
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (!(instruction instanceof MethodInsnNode call) ||
                        (call.getOpcode() != Opcodes.INVOKESTATIC ||
                                !call.owner.equals("com/cleanroommc/kirino/KirinoCore") ||
                                !call.name.equals("identifyMods") ||
                                !call.desc.equals("(Ljava/util/List;)V"))) {
                    continue;
                }

                // The replaced call takes one List and returns void, and POP also removes exactly
                // one value, so the stack depth after this point is unchanged.
                method.instructions.set(call, new InsnNode(Opcodes.POP));
                removedCalls++;
            }
        }

        if (removedCalls == 0) {
            return bytes;
        }
        if (removedCalls != 1) {
            throw new IllegalStateException("Unexpected CR 0.4.0 Kirino discovery shape: " + removedCalls);
        }

        // Flags 0 keep the original max stack and stack map frames without recomputing them, which
        // holds only because the POP swap leaves the stack depth unchanged.
        ClassWriter writer = new ClassWriter(0);
        classNode.accept(writer);
        System.out.println(
                "[ponder compatibility] Isolated client Kirino discovery from the Cleanroom " +
                        CleanroomVersion.getVersion() + " dedicated server");
        return writer.toByteArray();
    }
}
