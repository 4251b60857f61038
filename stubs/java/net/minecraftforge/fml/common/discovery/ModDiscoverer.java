// Stand-in for the loader's mod discovery (headless; not the real code): scans classpath folders and jars with ASM.
package net.minecraftforge.fml.common.discovery;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.stream.Stream;

import org.objectweb.asm.*;

public class ModDiscoverer {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final byte[] MOD_DESC_BYTES = MOD_DESC.getBytes(StandardCharsets.US_ASCII);
    private static final String LATE_MIXIN_LOADER = "zone/rong/mixinbooter/ILateMixinLoader";
    private static final byte[] LATE_MIXIN_LOADER_BYTES = LATE_MIXIN_LOADER.getBytes(StandardCharsets.US_ASCII);

    private final List<String> modClasses = new ArrayList<>();
    private final List<String> lateMixinLoaders = new ArrayList<>();
    private final Map<String, File> corePlugins = new LinkedHashMap<>();

    public List<String> getModClasses() {
        return Collections.unmodifiableList(modClasses);
    }

    public List<String> getLateMixinLoaders() {
        return Collections.unmodifiableList(lateMixinLoaders);
    }

    public Map<String, File> getCorePlugins() {
        return Collections.unmodifiableMap(corePlugins);
    }

    /**
     * Unlike Forge, which also scans the mods folder, only classpath roots, class loader URLs and
     * jar Class-Path entries are searched here.
     */
    public void findClasspathMods(ClassLoader loader) {
        Deque<File> queue = new ArrayDeque<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                queue.add(new File(entry));
            }
        }
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader urls) {
                for (URL url : urls.getURLs()) {
                    File file = toFile(url);
                    if (file != null) {
                        queue.add(file);
                    }
                }
            }
        }
        Set<File> done = new LinkedHashSet<>();
        while (!queue.isEmpty()) {
            File root = queue.poll().getAbsoluteFile();
            if (!root.exists() || !done.add(root)) {
                continue;
            }
            try {
                if (root.isDirectory()) {
                    scanDirectory(root);
                } else if (root.getName().endsWith(".jar") || root.getName().endsWith(".zip")) {
                    scanJar(root, queue);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot scan " + root, e);
            }
        }
    }

    private void scanDirectory(File root) throws IOException {
        Path base = root.toPath();
        Path manifest = base.resolve("META-INF/MANIFEST.MF");
        if (Files.isRegularFile(manifest)) {
            try (InputStream in = Files.newInputStream(manifest)) {
                readManifest(new Manifest(in), root, null);
            }
        }
        List<Path> classes;
        try (Stream<Path> walk = Files.walk(base)) {
            classes = walk.filter(p -> p.toString().endsWith(".class") && Files.isRegularFile(p)).sorted().toList();
        }
        for (Path file : classes) {
            String rel = base.relativize(file).toString().replace(File.separatorChar, '/');
            if (!rel.startsWith("META-INF/")) {
                inspect(Files.readAllBytes(file));
            }
        }
    }

    private void scanJar(File jar, Deque<File> queue) throws IOException {
        try (JarFile file = new JarFile(jar)) {
            Manifest manifest = file.getManifest();
            if (manifest != null) {
                readManifest(manifest, jar, queue);
            }
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.endsWith(".class") && !name.startsWith("META-INF/") && !entry.isDirectory()) {
                    try (InputStream in = file.getInputStream(entry)) {
                        inspect(in.readAllBytes());
                    }
                }
            }
        }
    }

    private void readManifest(Manifest manifest, File source, Deque<File> queue) {
        Attributes main = manifest.getMainAttributes();
        String plugin = main.getValue("FMLCorePlugin");
        if (plugin != null && !plugin.isBlank()) {
            corePlugins.putIfAbsent(plugin.trim(), source);
        }
        String classPath = main.getValue("Class-Path");
        if (queue != null && classPath != null) {
            for (String ref : classPath.trim().split("\\s+")) {
                try {
                    File file = toFile(new URL(source.toURI().toURL(), ref));
                    if (file != null) {
                        queue.add(file);
                    }
                } catch (IOException ignored) {

                }
            }
        }
    }

    private void inspect(byte[] bytes) {
        boolean late = contains(bytes, LATE_MIXIN_LOADER_BYTES);
        if (!late && !contains(bytes, MOD_DESC_BYTES)) {
            return;
        }
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        if (late && Arrays.asList(reader.getInterfaces()).contains(LATE_MIXIN_LOADER) && !lateMixinLoaders.contains(className)) {
            lateMixinLoaders.add(className);
        }
        boolean[] isMod = {false};
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD_DESC.equals(descriptor)) {
                    isMod[0] = true;
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (isMod[0]) {
            String name = reader.getClassName().replace('/', '.');
            if (!modClasses.contains(name)) {
                modClasses.add(name);
            }
        }
    }

    private static boolean contains(byte[] data, byte[] needle) {
        outer:
        for (int i = 0, last = data.length - needle.length; i <= last; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static File toFile(URL url) {
        if (!"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return new File(url.getPath());
        }
    }
}
