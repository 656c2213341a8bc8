// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): lookup of resources by id.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> m_213713_(ResourceLocation id);

    default Resource m_215593_(ResourceLocation id) throws FileNotFoundException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    default InputStream m_215595_(ResourceLocation id) throws IOException {
        return m_215593_(id).m_215507_();
    }
}
