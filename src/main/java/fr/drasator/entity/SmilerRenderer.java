/*
 * Draws a SmilerEntity as one flat textured quad rather than a model. Between the opening and
 * closing poseStack calls, the quad is turned about an axis by 180 minus a yaw blended by
 * partialTick from the entity's two yaw values, shaken while the entity chases, and scaled. Its
 * four corners are then written through addVertex. The base renderer runs only after the closing
 * call. The quad uses the same texture that m_5478_ returns.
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
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class SmilerRenderer extends EntityRenderer<SmilerEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("drasator", "textures/entity/entities/smiler.png");

    public SmilerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(SmilerEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();

        float smoothYaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - smoothYaw));

        // While chasing, the offset comes from the tick count plus partialTick, so it changes
        // smoothly between ticks; at time 0 it is (0, 0.018, 0).
        if (entity.isChasing()) {
            float time = entity.f_19797_ + partialTick;
            poseStack.m_85837_(Math.sin(time * 2.8F) * 0.035F, Math.cos(time * 4.2F) * 0.018F, 0.0);
        }

        // Scaling comes after the offset, so the shake amplitudes are not enlarged. The unit quad,
        // x from -0.5 to 0.5 and y from 0 to 1, ends up 2.35 wide and 3.6 tall.
        poseStack.m_85841_(2.35F, 3.60F, 2.35F);

        VertexConsumer vertices = bufferSource.m_6299_(RenderType.m_110473_(TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Full brightness, independent of surrounding light
        int light = 15728880;
        float halfWidth = 0.5F;

        // Corners go bottom-left, bottom-right, top-right, top-left. v is 1 at y=0 and 0 at y=1,
        // so the image's top row is drawn at the top of the quad.
        addVertex(vertices, matrix, -halfWidth, 0.0F, 0.0F, 1.0F, light);
        addVertex(vertices, matrix, halfWidth, 0.0F, 1.0F, 1.0F, light);
        addVertex(vertices, matrix, halfWidth, 1.0F, 1.0F, 0.0F, light);
        addVertex(vertices, matrix, -halfWidth, 1.0F, 0.0F, 0.0F, light);

        // The pose is closed before super is called, so the base renderer gets the stack without
        // this method's rotation, offset and scale.
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Every corner lies in the z=0 plane with colour 255 on all four channels, the shared overlay
     * constant and a +z normal. All four corners use the same matrix, so the pose applies equally
     * to the whole quad.
     */
    private static void addVertex(VertexConsumer vertices, Matrix4f matrix, float x, float y, float u, float v, int light) {
        vertices.m_252986_(matrix, x, y, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(SmilerEntity entity) {
        return TEXTURE;
    }
}
