/*
 * Draws the Stare as a 1.1 by 2.3 block quad over a 0.3 shadow.
 */
package fr.drasator.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The Stare stands still with its idle texture, trembles hard once seen, and uses its running
 * texture for the chase.
 */
public class StareRenderer extends FacingQuadRenderer<StareEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("drasator", "textures/entity/entities/stare.png");
    private static final ResourceLocation CHASE_TEXTURE = new ResourceLocation("drasator", "textures/entity/entities/stare_run.png");

    public StareRenderer(EntityRendererProvider.Context context) {
        super(context, 0.3F);
    }

    @Override
    public void m_7392_(StareEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Trembling takes precedence. A Stare that trembles, whether or not it chases, shakes at
        // 0.08: up to 0.08 blocks sideways and 0.04 vertically. Chasing alone gives 0.025 and
        // 0.0125.
        float strength = entity.isTrembling() ? 0.08F : (entity.isChasing() ? 0.025F : 0.0F);
        this.drawQuad(entity, partialTick, poseStack, bufferSource, packedLight, 1.1F, 2.3F,
                shake(entity, partialTick, strength, false), shake(entity, partialTick, strength, true), 255, 255);
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(StareEntity entity) {
        // The texture depends only on isChasing(), so while the Stare trembles before its chase it
        // keeps the idle texture, and only the shake shows the change.
        return entity.isChasing() ? CHASE_TEXTURE : TEXTURE;
    }
}
