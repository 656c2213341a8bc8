// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): interned (name, texture) render type.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * Interns one type per name and texture and keeps only name, texture and a translucency flag;
 * vanilla render types also carry vertex formats and render state setup.
 */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private final String name;
    private final ResourceLocation texture;
    private final boolean translucent;

    private RenderType(String name, ResourceLocation texture, boolean translucent) {
        this.name = name;
        this.texture = texture;
        this.translucent = translucent;
    }

    private static synchronized RenderType of(String name, ResourceLocation texture, boolean translucent) {
        return TYPES.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, texture, translucent));
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture, false);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent", texture, true);
    }

    public ResourceLocation texture() {
        return texture;
    }

    public boolean isTranslucent() {
        return translucent;
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
