// Stand-in for the mod loader's mixin service (NeoForge applies mixins through its launcher): boots the Mixin library
// through its service API, adds the mixin configs the mods' neoforge.mods.toml files name, and loads the game and mod
// classes through a child-first class loader that passes each one through the Mixin transformer.
package net.neoforged.fml.loading.mixin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterJava;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Boots Mixin once, on the first loader() call, and hands back a child-first class loader that
 * runs each class it loads through the Mixin transformer. Service.offer keeps the transformer
 * Mixin offers during MixinBootstrap.init and wire keeps the phase consumer, so loader() throws if
 * none was offered, then adds the configs listed under "mixins" in each neoforge.mods.toml on the
 * class path before moving Mixin to its DEFAULT phase. Loader leaves classes whose names start
 * with a PARENT prefix to the parent, reads every other class file from the parent's resources and
 * defines the transformed bytes, or asks Mixin to generate a class that has no file. launch makes
 * that loader the thread's context loader, calls the named class's main through it and rethrows
 * whatever main throws. Mixin's own class lookups use the same loader, while agent classes and
 * ClassNode reads use the parent and untransformed bytes.
 */
public final class MixinLauncher {
    // Java, Mixin, ASM, MixinExtras, this launcher (and the test framework) stay with the parent loader.
    private static final List<String> PARENT = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.asm.", "com.llamalad7.mixinextras.", MixinLauncher.class.getPackageName() + ".", "org.junit.",
            "org.opentest4j.", "org.apiguardian.");
    private static final ClassLoader PARENT_LOADER = MixinLauncher.class.getClassLoader();
    private static IMixinTransformer transformer;
    private static IConsumer<MixinEnvironment.Phase> phases;
    private static final Loader LOADER = new Loader();
    private static boolean booted;

    private MixinLauncher() {
    }

    /** True when the class was loaded with the mixins applied. */
    public static boolean applied(Class<?> type) {
        return type.getClassLoader() instanceof Loader;
    }

    /** The class loader that applies the mixins; boots Mixin with the mods' configs on first use. */
    public static synchronized ClassLoader loader() throws IOException {
        if (booted) return LOADER;
        booted = true;
        // Mixin's log lines without the wall-clock time, so that a script's output is the same on every run.
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %3$s: %5$s%6$s%n");
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        if (transformer == null) throw new IllegalStateException("Mixin offered no transformer");
        MixinExtrasBootstrap.init();
        for (URL url : Collections.list(PARENT_LOADER.getResources("META-INF/neoforge.mods.toml"))) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                for (Config m : new TomlParser().parse(r).<List<Config>>getOrElse("mixins", List.of())) {
                    Mixins.addConfiguration(m.get("config"));
                }
            }
        }
        phases.accept(MixinEnvironment.Phase.DEFAULT);
        return LOADER;
    }

    /** Runs {@code className}'s main with the mixins applied, as the mod loader starts the game. */
    public static void launch(String className, String[] args) throws Throwable {
        Thread.currentThread().setContextClassLoader(loader());
        try {
            java.lang.reflect.Method main = Class.forName(className, true, LOADER).getMethod("main", String[].class);
            main.setAccessible(true);
            main.invoke(null, (Object) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = PARENT_LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Child-first: every class but the parent's own is read from the class path and transformed. */
    static final class Loader extends ClassLoader {
        static {
            registerAsParallelCapable();
        }

        Loader() {
            super("mixin", PARENT_LOADER);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (PARENT.stream().anyMatch(name::startsWith)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                if (c == null) c = findClass(name);
                if (resolve) resolveClass(c);
                return c;
            }
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            byte[] b;
            try {
                b = bytes(name);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            b = b != null ? transformer.transformClassBytes(name, name, b)
                    : transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
            if (b == null) throw new ClassNotFoundException(name);
            return defineClass(name, b, 0, b.length);
        }
    }

    /** The Mixin service for this host, found through META-INF/services. */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        @Override
        public String getName() {
            return "Tempest Interface stand-in host";
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void offer(IMixinInternal internal) {
            if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
            super.offer(internal);
        }

        @Override
        public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
            super.wire(phase, phaseConsumer);
            phases = phaseConsumer;
        }

        @Override
        protected ILogger createLogger(String name) {
            return new LoggerAdapterJava(name);
        }

        @Override
        public IClassProvider getClassProvider() {
            return this;
        }

        @Override
        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        @Override
        public ITransformerProvider getTransformerProvider() {
            return null;
        }

        @Override
        public IClassTracker getClassTracker() {
            return null;
        }

        @Override
        public IMixinAuditTrail getAuditTrail() {
            return null;
        }

        @Override
        public Collection<String> getPlatformAgents() {
            return List.of("org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault");
        }

        @Override
        public IContainerHandle getPrimaryContainer() {
            return new ContainerHandleVirtual(getName());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            return PARENT_LOADER.getResourceAsStream(name);
        }

        @Override
        public URL[] getClassPath() {
            return new URL[0];
        }

        @Override
        public Class<?> findClass(String name) throws ClassNotFoundException {
            return findClass(name, true);
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name.replace('/', '.'), initialize, LOADER);
        }

        @Override
        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name.replace('/', '.'), initialize, PARENT_LOADER);
        }

        @Override
        public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
            return getClassNode(name, true);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
            return getClassNode(name, runTransformers, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
            byte[] b = bytes(name);
            if (b == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(b).accept(node, readerFlags);
            return node;
        }
    }

    /** Mixin's global properties, kept in a map. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new HashMap<>();

        private record Key(String name) implements IPropertyKey {
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) values.get(((Key) key).name());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            values.put(((Key) key).name(), value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) values.getOrDefault(((Key) key).name(), defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(((Key) key).name());
            return value != null ? value.toString() : defaultValue;
        }
    }
}
