/*
 * Draws the Squatter as a 1.0 by 2.1 block quad with no shake, over a 0.35 shadow.
 */
package fr.drasator.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The Squatter uses its scare texture from the moment it freezes the player, and turns to a black
 * shape while its second scare darkens the screen.
 */
public class SquatterRenderer extends FacingQuadRenderer<SquatterEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("drasator", "textures/entity/entities/squatter.png");
    private static final ResourceLocation SCARE_TEXTURE = new ResourceLocation("drasator", "textures/entity/entities/squatter_scare.png");

    public SquatterRenderer(EntityRendererProvider.Context context) {
        super(context, 0.35F);
    }

    @Override
    public void m_7392_(SquatterEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // A shade of 0 scales every vertex colour to black while alpha stays 255, so the quad
        // keeps the opaque render type and shows as a solid black outline of the texture.
        int shade = entity.makesScreenBlack() ? 0 : 255;
        this.drawQuad(entity, partialTick, poseStack, bufferSource, packedLight, 1.0F, 2.1F, 0.0D, 0.0D, shade, 255);
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SquatterEntity entity) {
        int phase = entity.getPhase();
        // The range test covers every phase numbered from PHASE_FROZEN to PHASE_SCARE_2 inclusive,
        // so any phase given a number inside that span also gets the scare texture.
        return phase >= SquatterEntity.PHASE_FROZEN && phase <= SquatterEntity.PHASE_SCARE_2 ? SCARE_TEXTURE : TEXTURE;
    }
}
