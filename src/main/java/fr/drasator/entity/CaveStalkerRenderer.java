package fr.drasator.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The Cave Stalker is a still figure; it takes the light of where it stands, so it stays dark in a
 * dark cave.
 */
public class CaveStalkerRenderer extends FacingQuadRenderer<CaveStalkerEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("drasator", "textures/entity/stalker/cave_stalker.png");

    public CaveStalkerRenderer(EntityRendererProvider.Context context) {
        super(context, 0.0F);
    }

    @Override
    public void m_7392_(CaveStalkerEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        this.drawQuad(entity, partialTick, poseStack, bufferSource, packedLight, 1.6F, 2.6F, 0.0D, 0.0D, 255, 255);
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(CaveStalkerEntity entity) {
        return TEXTURE;
    }
}
