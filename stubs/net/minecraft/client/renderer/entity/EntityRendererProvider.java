// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): factory creating an entity renderer from a context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ResourceManager resourceManager;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, ResourceManager resourceManager, Font font) {
            this.dispatcher = dispatcher;
            this.resourceManager = resourceManager;
            this.font = font;
        }

        public EntityRenderDispatcher m_174022_() {
            return dispatcher;
        }

        public ResourceManager m_174025_() {
            return resourceManager;
        }

        public Font m_174028_() {
            return font;
        }
    }
}
