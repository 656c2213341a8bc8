// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): resource manager; classpath() resolves assets/<ns>/<path>.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

@FunctionalInterface
public interface ResourceManager extends ResourceProvider {
    static ResourceManager classpath(ClassLoader loader) {
        return id -> {
            URL url = loader.getResource("assets/" + id.m_135827_() + "/" + id.m_135815_());
            return url == null ? Optional.empty() : Optional.of(new Resource());
        };
    }
}
