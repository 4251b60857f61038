// Stand-in resource manager: reads assets/<ns>/<path> from the classpath (headless; not the real code).
package net.minecraft.client.resources;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.jar.*;

import net.minecraft.util.ResourceLocation;

public class ClasspathResourceManager implements IReloadableResourceManager {
    private final List<IResourceManagerReloadListener> listeners = new ArrayList<>();
    private Set<String> domains;

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ClasspathResourceManager.class.getClassLoader();
    }

    @Override
    public IResource func_110536_a(ResourceLocation location) throws IOException {
        String path = "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        URL url = loader().getResource(path);
        if (url == null) throw new FileNotFoundException(location.toString());
        return new IResource() {
            @Override
            public InputStream func_110527_b() {
                try {
                    return url.openStream();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            public ResourceLocation getResourceLocation() {
                return location;
            }
        };
    }

    @Override
    public void func_110542_a(IResourceManagerReloadListener listener) {
        // Only stores the listener; the game's SimpleReloadableResourceManager also calls the
        // listener's reload method at once, so here a listener first runs on the next reload().
        listeners.add(listener);
    }

    @Override
    public void reload() {
        domains = null;
        for (IResourceManagerReloadListener listener : new ArrayList<>(listeners)) listener.func_110549_a(this);
    }

    @Override
    public Set<String> getResourceDomains() {
        if (domains == null) domains = scanDomains();
        return domains;
    }

    public static Set<String> scanDomains() {
        Set<String> found = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    listDir(new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8)), found);
                } else if ("jar".equals(url.getProtocol())) {
                    String file = url.getPath();
                    file = file.substring(file.startsWith("file:") ? 5 : 0, file.indexOf("!/"));
                    listJar(new File(URLDecoder.decode(file, StandardCharsets.UTF_8)), found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            File f = new File(entry);
            if (f.isDirectory()) listDir(new File(f, "assets"), found);
            else if (f.isFile() && entry.endsWith(".jar")) listJar(f, found);
        }
        return found;
    }

    private static void listDir(File assets, Set<String> found) {
        File[] children = assets.listFiles(File::isDirectory);
        if (children != null) for (File child : children) found.add(child.getName());
    }

    private static void listJar(File jar, Set<String> found) {
        try (JarFile file = new JarFile(jar)) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (!name.startsWith("assets/")) continue;
                int slash = name.indexOf('/', 7);
                if (slash > 7) found.add(name.substring(7, slash));
            }
        } catch (IOException ignored) {

        }
    }
}
