/*
 * Draws the entity as one flat textured quad, turned to follow the entity's yaw and stretched to 3
 * by 4.8 blocks, with the texture picked from the entity's texture stage. The render method builds
 * the quad's four corners against the current matrix and then passes on to the parent render.
 * m_5478_ is the one place that maps a stage to a texture, and the render type is built from what
 * it returns.
 */
package fr.drasator.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class WhyMeRenderer extends EntityRenderer<WhyMeEntity> {
    private static final ResourceLocation WHY_1 = new ResourceLocation("drasator", "textures/entity/stalker/why1.png");
    private static final ResourceLocation WHY_2 = new ResourceLocation("drasator", "textures/entity/stalker/why2.png");
    private static final ResourceLocation WHY_3 = new ResourceLocation("drasator", "textures/entity/stalker/why3.png");
    private static final ResourceLocation WHY_4 = new ResourceLocation("drasator", "textures/entity/stalker/why4.png");

    public WhyMeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.4F;
    }

    @Override
    public void m_7392_(WhyMeEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // While the entity reports that it is repositioning hidden, neither the quad nor the
        // parent render runs for this frame.
        if (entity.isRepositioningHidden()) {
            return;
        }

        poseStack.m_85836_();
        // The turn is 180 minus the yaw, so at yaw 0 the quad turns 180 degrees and at yaw 90 it
        // turns 90 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - entityYaw));

        // The quad below spans x from -0.5 to 0.5 and y from 0 to 1, so these factors make it 3
        // wide and 4.8 tall, standing on the entity's position.
        poseStack.m_85841_(3.0F, 4.8F, 3.0F);

        // The render type is built from the current stage texture, so a stage change shows on the
        // next frame drawn.
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float halfWidth = 0.5F;

        // Corners run bottom-left, bottom-right, top-right, top-left, all with normal +Z; v is 1
        // at the bottom edge and 0 at the top, so the image stands upright.
        consumer.m_252986_(matrix, -halfWidth, 0.0F, 0.0F)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(0.0F, 1.0F)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(packedLight)
            .m_5601_(0.0F, 0.0F, 1.0F)
            .m_5752_();
        consumer.m_252986_(matrix, halfWidth, 0.0F, 0.0F)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(1.0F, 1.0F)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(packedLight)
            .m_5601_(0.0F, 0.0F, 1.0F)
            .m_5752_();
        consumer.m_252986_(matrix, halfWidth, 1.0F, 0.0F)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(1.0F, 0.0F)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(packedLight)
            .m_5601_(0.0F, 0.0F, 1.0F)
            .m_5752_();
        consumer.m_252986_(matrix, -halfWidth, 1.0F, 0.0F)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(0.0F, 0.0F)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(packedLight)
            .m_5601_(0.0F, 0.0F, 1.0F)
            .m_5752_();

        // The stack is restored before the parent call, so the parent's drawing does not inherit
        // this rotation and stretch.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(WhyMeEntity entity) {
        int stage = entity.getTextureStage();
        // Stages 2 to 4 get their own texture; 1 and every other value, such as 0 or 5, fall back
        // to WHY_1.
        return switch (stage) {
            case 2 -> WHY_2;
            case 3 -> WHY_3;
            case 4 -> WHY_4;
            default -> WHY_1;
        };
    }
}
