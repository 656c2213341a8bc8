// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): looks up entity renderers and runs them against the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.joml.Quaternionf;

/**
 * Builds its renderer map lazily at the first lookup and only translates before calling the
 * renderer; vanilla builds renderers on resource reload and also draws shadows, fire and hitboxes.
 */
public class EntityRenderDispatcher {
    public Camera f_114358_;
    // Created from the registered providers at the first lookup (the mod registers them before any client exists).
    private Map<EntityType<?>, EntityRenderer<?>> renderers;

    /**
     * Only the camera is stored; vanilla prepare also records the level, crosshair entity and
     * camera orientation.
     */
    public void m_114408_(Level level, Camera camera, Entity crosshairPick) {
        this.f_114358_ = camera;
    }

    public Quaternionf m_253208_() {
        return f_114358_ == null ? new Quaternionf() : f_114358_.m_253121_();
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers().get(entity.m_6095_());
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        if (renderers == null) renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context(this));
        return renderers;
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return;
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
