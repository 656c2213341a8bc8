// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): registers @Mod.EventBusSubscriber classes on their bus (host helper).
package net.minecraftforge.fml.javafmlmod;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {
    }

    // Forge rules: only classes whose modid is blank or modId, and whose value() lists the current dist; sorted by name.
    public static List<Class<?>> inject(String modId, Collection<Class<?>> classes) {
        // Forge's inject takes the mod container, its scan data and a class loader, reads the
        // annotation from the scan data and returns nothing, while here the caller passes loaded
        // classes and a mod id and gets back the classes it registered.
        List<Class<?>> sorted = new ArrayList<>(classes);
        sorted.sort((a, b) -> a.getName().compareTo(b.getName()));
        List<Class<?>> done = new ArrayList<>();
        for (Class<?> c : sorted) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))
                || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                continue;
            }
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            sub.bus().bus().get().register(c);
            done.add(c);
        }
        return done;
    }

    // All top-level and nested classes of a package (and sub-packages) found on the class path (loaded, not initialised).
    public static List<Class<?>> findClasses(String packageName, ClassLoader loader) {
        // Forge finds subscriber classes in the mod file's annotation scan, not by listing
        // class-path resources as this helper does.
        String path = packageName.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> urls = loader.getResources(path);
            for (URL url : Collections.list(urls)) {
                if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            if (e.getName().startsWith(path + "/") && e.getName().endsWith(".class")) {
                                names.add(e.getName());
                            }
                        }
                    }
                } else {
                    File root = new File(url.toURI());
                    walk(root, path, names);
                }
            }
            List<Class<?>> out = new ArrayList<>();
            for (String n : names) {
                String cn = n.substring(0, n.length() - ".class".length()).replace('/', '.');
                if (!cn.endsWith("package-info") && !cn.endsWith("module-info")) {
                    out.add(Class.forName(cn, false, loader));
                }
            }
            return out;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan package " + packageName, e);
        }
    }

    private static void walk(File dir, String prefix, Collection<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                walk(f, prefix + "/" + f.getName(), names);
            } else if (f.getName().endsWith(".class")) {
                names.add(prefix + "/" + f.getName());
            }
        }
    }
}
