// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): source of vertex buffers keyed by render type; BufferSource records them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /**
     * Builders are kept until the source is dropped and no batch is ever ended, unlike Minecraft's
     * BufferSource, which draws and resets them.
     */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, t -> new BufferBuilder());
        }

        public List<ResourceLocation> textures() {
            List<ResourceLocation> out = new ArrayList<>();
            for (RenderType type : buffers.keySet()) if (!out.contains(type.texture())) out.add(type.texture());
            return out;
        }

        public int vertexCount() {
            int n = 0;
            for (BufferBuilder b : buffers.values()) n += b.vertices.size();
            return n;
        }
    }
}
