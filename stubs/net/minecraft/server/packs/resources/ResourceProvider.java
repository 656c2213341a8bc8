// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): lookup of resources by id.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> m_213713_(ResourceLocation id);
}
