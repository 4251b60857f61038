// Stand-in for the loader's mod loader (headless; not the real code): finds @Mod classes, injects, runs the lifecycle.
package net.minecraftforge.fml.common;

import java.io.File;
import java.lang.reflect.*;
import java.util.*;

import com.cleanroommc.kirino.KirinoCore;
import com.feed_the_beast.ftbquests.client.ClientQuestFile;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.discovery.ModDiscoverer;
import net.minecraftforge.fml.common.event.*;
import net.minecraftforge.fml.relauncher.*;
import zone.rong.mixinbooter.Context;
import zone.rong.mixinbooter.ILateMixinLoader;

public class Loader {
    private static final Loader INSTANCE = new Loader();

    private record Container(String modId, String name, String version, Object mod, String guiFactory) implements ModContainer {
        @Override public String getModId() { return modId; }
        @Override public String getName() { return name; }
        @Override public String getVersion() { return version; }
        @Override public Object getMod() { return mod; }
        @Override public String getGuiFactory() { return guiFactory; }
    }

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final List<IFMLLoadingPlugin> corePlugins = new ArrayList<>();
    private final List<String> transformers = new ArrayList<>();
    private final Map<String, IClassTransformer> transformerInstances = new HashMap<>();
    private final Map<String, Boolean> lateMixinConfigs = new LinkedHashMap<>();
    private File gameDir;
    private File configDir;
    private Side side;

    public static Loader instance() {
        return INSTANCE;
    }

    public static boolean isModLoaded(String modname) {
        return INSTANCE.getIndexedModList().containsKey(modname);
    }

    public synchronized Map<String, ModContainer> getIndexedModList() {
        Map<String, ModContainer> result = new LinkedHashMap<>(mods);
        for (String id : extraMods()) {
            result.putIfAbsent(id, new Container(id, id, "", null, ""));
        }
        return Collections.unmodifiableMap(result);
    }

    public synchronized File getGameDir() {
        return gameDir;
    }

    public synchronized File getConfigDir() {
        return configDir;
    }

    public synchronized Side getSide() {
        return side;
    }

    /** Each late mixin config the mods' loaders named, and whether they queued it. */
    public synchronized Map<String, Boolean> getLateMixinConfigs() {
        return new LinkedHashMap<>(lateMixinConfigs);
    }

    public synchronized List<String> getTransformers() {
        return List.copyOf(transformers);
    }

    /** Runs the class bytes through every coremod transformer, in order. */
    public synchronized byte[] transformClass(String name, byte[] bytes) {
        // Transformers act only when this is called; unlike Forge's launch class loader, load
        // below never transforms classes.
        for (String transformer : transformers) {
            bytes = transformerInstances.computeIfAbsent(transformer, n -> (IClassTransformer) create(n)).transform(name, name, bytes);
        }
        return bytes;
    }

    public synchronized void reset() {
        mods.clear();
        corePlugins.clear();
        transformers.clear();
        transformerInstances.clear();
        lateMixinConfigs.clear();
        gameDir = null;
        configDir = null;
        side = null;
    }

    public void loadMods(File gameDir, Side side) {
        synchronized (this) {
            reset();
            this.gameDir = gameDir.getAbsoluteFile();
            this.configDir = new File(this.gameDir, "config");
            this.side = side;
        }
        if (!configDir.isDirectory() && !configDir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + configDir);
        }
        ModDiscoverer discoverer = identifyMods(new ArrayList<>(extraMods()));
        loadCorePlugins(discoverer.getCorePlugins());
        List<Container> created = new ArrayList<>();
        // Mods are constructed and later called in discovery order, not sorted by their
        // dependencies as Forge sorts them.
        for (String className : discoverer.getModClasses()) {
            Class<?> type = load(className);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || side == Side.SERVER && mod.clientSideOnly() || side == Side.CLIENT && mod.serverSideOnly()) {
                continue;
            }
            Container container = new Container(mod.modid(), mod.name().isEmpty() ? mod.modid() : mod.name(),
                    mod.version(), create(className), mod.guiFactory());
            synchronized (this) {
                if (mods.putIfAbsent(mod.modid(), container) != null) {
                    throw new IllegalStateException("Two mods with the id " + mod.modid());
                }
            }
            created.add(container);
        }
        // As the mixin bootstrapper does once the mods are known: each late loader decides on its configs.
        for (String className : discoverer.getLateMixinLoaders()) {
            ILateMixinLoader loader = (ILateMixinLoader) create(className);
            for (String config : loader.getMixinConfigs()) {
                boolean queued = loader.shouldMixinConfigQueue(new Context(config));
                synchronized (this) {
                    lateMixinConfigs.put(config, queued);
                }
            }
        }
        for (Container container : created) {
            inject(container);
        }
        // Unlike Forge, no construction event or IMC stage runs before or between these stages.
        fire(new FMLPreInitializationEvent(configDir));
        fire(new FMLInitializationEvent());
        fire(new FMLPostInitializationEvent());
        fire(new FMLLoadCompleteEvent());
        // Forge itself loads no quest file; this stub does it once loading completes on the
        // client.
        if (side == Side.CLIENT && isModLoaded("ftbquests")) {
            ClientQuestFile.load(this.gameDir);
        }
    }

    public ModDiscoverer identifyMods(List<String> additionalMods) {
        KirinoCore.identifyMods(additionalMods);
        ModDiscoverer discoverer = new ModDiscoverer();
        discoverer.findClasspathMods(classLoader());
        return discoverer;
    }

    public void serverStarting(MinecraftServer server) {
        fire(new FMLServerStartingEvent(server));
    }

    private void loadCorePlugins(Map<String, File> fromManifests) {
        Map<String, File> plugins = new LinkedHashMap<>(fromManifests);
        for (String name : System.getProperty("fml.coreMods.load", "").split(",")) {
            if (!name.isBlank()) {
                plugins.putIfAbsent(name.trim(), null);
            }
        }
        for (Map.Entry<String, File> entry : plugins.entrySet()) {
            IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) create(entry.getKey());
            Map<String, Object> data = new HashMap<>();
            data.put("mcLocation", gameDir);
            data.put("coremodLocation", entry.getValue());
            data.put("runtimeDeobfuscationEnabled", Boolean.FALSE);
            plugin.injectData(data);
            String[] names = plugin.getASMTransformerClass();
            synchronized (this) {
                corePlugins.add(plugin);
                if (names != null) {
                    for (String name : names) {
                        if (name != null && !name.isBlank()) {
                            transformers.add(name);
                        }
                    }
                }
            }
        }
    }

    private void inject(Container container) {
        for (Class<?> c = container.mod().getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Object value = null;
                SidedProxy proxy = field.getAnnotation(SidedProxy.class);
                Mod.Instance instance = field.getAnnotation(Mod.Instance.class);
                if (proxy != null) {
                    String name = side == Side.CLIENT ? proxy.clientSide() : proxy.serverSide();
                    if (name.isEmpty()) {
                        throw new IllegalStateException("@SidedProxy " + field + " names no " + side + " class");
                    }
                    value = create(name);
                } else if (instance != null) {
                    String id = instance.value().isEmpty() ? container.modId() : instance.value();
                    ModContainer target = mods.get(id);
                    if (target == null || target.getMod() == null) {
                        throw new IllegalStateException("@Mod.Instance " + field + " names no loaded mod " + id);
                    }
                    value = target.getMod();
                } else {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(Modifier.isStatic(field.getModifiers()) ? null : container.mod(), value);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    throw new IllegalStateException("Cannot inject " + field, e);
                }
            }
        }
    }

    private void fire(Object event) {
        List<ModContainer> targets;
        synchronized (this) {
            targets = new ArrayList<>(mods.values());
        }
        for (ModContainer container : targets) {
            Object mod = container.getMod();
            Set<String> seen = new HashSet<>();
            for (Class<?> c = mod.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Class<?>[] params = method.getParameterTypes();
                    if (!method.isAnnotationPresent(Mod.EventHandler.class) || params.length != 1
                            || !params[0].isInstance(event) || !seen.add(method.getName() + params[0].getName())) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        method.invoke(Modifier.isStatic(method.getModifiers()) ? null : mod, event);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException("Mod " + container.getModId() + " failed in "
                                + event.getClass().getSimpleName(), e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * Forge has no standin.mods property; ids listed there count as loaded with no mod object,
     * version or events.
     */
    private static Set<String> extraMods() {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : System.getProperty("standin.mods", "").split(",")) {
            if (!id.isBlank()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : Loader.class.getClassLoader();
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, classLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load " + name, e);
        }
    }

    private static Object create(String name) {
        try {
            var constructor = load(name).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Cannot create " + name, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + name, e);
        }
    }
}
