/*
 * Draws the entity as one textured quad rotated with the camera each frame and scaled from a 0.8
 * by 1 base to about 1.056 wide and 2.82 tall. Every vertex carries NIGHT_BRIGHT instead of the
 * packedLight argument. The quad and m_5478_ use the same texture.
 */
package fr.drasator.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GoodNightRenderer extends EntityRenderer<GoodNightEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("drasator", "textures/entity/stalker/goodnight.png");
    /**
     * Passed to m_85969_ on all four vertices in place of packedLight.
     */
    private static final int NIGHT_BRIGHT = 0x00C000C0;

    public GoodNightRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(GoodNightEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The push confines the rotation and scale to this quad, and the pop comes before
        // super.m_7392_, so the base renderer sees the unchanged pose.
        poseStack.m_85836_();

        // Billboard: the quad always faces the camera
        poseStack.m_252781_(this.f_114476_.m_253208_());
        // The scale is not uniform: 0.8 × 1.32 = 1.056 wide and 1 × 2.82 = 2.82 tall; the z factor
        // has no effect since every vertex sits at z 0.
        poseStack.m_85841_(1.32F, 2.82F, 1.32F);

        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        float halfWidth = 0.4F;
        float bottom = 0.0F;
        float top = 1.0F;

        // The corners run bottom-left, bottom-right, top-right, top-left, and v is 1 at the bottom
        // and 0 at the top, so the texture is shown upright.
        vertexConsumer.m_252986_(matrix, -halfWidth, bottom, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(NIGHT_BRIGHT)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
        vertexConsumer.m_252986_(matrix, halfWidth, bottom, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(NIGHT_BRIGHT)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
        vertexConsumer.m_252986_(matrix, halfWidth, top, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(NIGHT_BRIGHT)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
        vertexConsumer.m_252986_(matrix, -halfWidth, top, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(NIGHT_BRIGHT)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(GoodNightEntity entity) {
        // Returns the same texture the quad is drawn with, whatever entity is passed.
        return TEXTURE;
    }
}
