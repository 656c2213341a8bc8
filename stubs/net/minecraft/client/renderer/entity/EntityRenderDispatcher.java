// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): looks up entity renderers and runs them against the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public record Shadow(Entity entity, float radius, float strength) {
    }

    public Camera f_114358_;
    public Level f_114366_;
    public final List<Shadow> shadows = new ArrayList<>();
    private final Font font;
    private final ResourceManager resourceManager;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private int builtFrom = -1;

    public EntityRenderDispatcher(Font font, ResourceManager resourceManager) {
        this.font = font;
        this.resourceManager = resourceManager;
    }

    public void m_114408_(Level level, Camera camera, Entity crosshairPick) {
        this.f_114366_ = level;
        this.f_114358_ = camera;
    }

    public Quaternionf m_253208_() {
        return f_114358_ == null ? new Quaternionf() : f_114358_.m_253121_();
    }

    public void m_6213_(ResourceManager manager) {
        renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context(this, resourceManager, font));
        builtFrom = EntityRenderers.providers().size();
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (builtFrom != EntityRenderers.providers().size()) m_6213_(resourceManager);
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        if (builtFrom != EntityRenderers.providers().size()) m_6213_(resourceManager);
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
