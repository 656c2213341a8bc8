/*
 * Draws Orimmy as a 1.3 by 2.7 block quad over a 0.4 shadow, with both texture and shake keyed to
 * isChasing(). drawQuad reads the texture back through m_5478_, so a chasing frame pairs the chase
 * texture with the shake.
 */
package fr.drasator.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Orimmy waits with its idle texture and shakes with its chase texture while it chases.
 */
public class OrimmyRenderer extends FacingQuadRenderer<OrimmyEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("drasator", "textures/entity/entities/orimmy.png");
    private static final ResourceLocation CHASE_TEXTURE = new ResourceLocation("drasator", "textures/entity/entities/orimmy_chase.png");

    public OrimmyRenderer(EntityRendererProvider.Context context) {
        super(context, 0.4F);
    }

    @Override
    public void m_7392_(OrimmyEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // A strength of 0.05 swings the quad up to 0.05 blocks sideways and 0.025 blocks
        // vertically, since the vertical shake is halved; a strength of 0 makes both offsets zero.
        float strength = entity.isChasing() ? 0.05F : 0.0F;
        this.drawQuad(entity, partialTick, poseStack, bufferSource, packedLight, 1.3F, 2.7F,
                shake(entity, partialTick, strength, false), shake(entity, partialTick, strength, true), 255, 255);
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(OrimmyEntity entity) {
        return entity.isChasing() ? CHASE_TEXTURE : TEXTURE;
    }
}
