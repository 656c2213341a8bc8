/*
 * Draws the Stalker as a wide 2.2 by 2.9 block quad over a 0.6 shadow.
 */
package fr.drasator.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The Stalker stands still with its idle texture, switches to the running one once it screams, and
 * shakes while it chases.
 */
public class StalkerRenderer extends FacingQuadRenderer<StalkerEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("drasator", "textures/entity/stalker/stalker.png");
    private static final ResourceLocation RUNNING_TEXTURE = new ResourceLocation("drasator", "textures/entity/stalker/stalker_run.png");

    public StalkerRenderer(EntityRendererProvider.Context context) {
        super(context, 0.6F);
    }

    @Override
    public void m_7392_(StalkerEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Shake follows isChasing() while the texture follows isRunningTexture(), two separate
        // flags, so the running texture can show while the quad stays still. Chasing gives up to
        // 0.04 blocks of sideways shake and 0.02 of vertical.
        float strength = entity.isChasing() ? 0.04F : 0.0F;
        this.drawQuad(entity, partialTick, poseStack, bufferSource, packedLight, 2.2F, 2.9F,
                shake(entity, partialTick, strength, false), shake(entity, partialTick, strength, true), 255, 255);
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(StalkerEntity entity) {
        // drawQuad reads this value back to build its render type.
        return entity.isRunningTexture() ? RUNNING_TEXTURE : TEXTURE;
    }
}
