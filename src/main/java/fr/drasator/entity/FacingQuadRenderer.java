package fr.drasator.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Monster;

import org.joml.Matrix4f;

/**
 * Draws the monster as one upright textured quad turned to its smoothed yaw, like the other quad
 * renderers. Subclasses pick the texture from the entity's state and the quad's size and shake.
 */
public abstract class FacingQuadRenderer<T extends Monster> extends EntityRenderer<T> {
    protected FacingQuadRenderer(EntityRendererProvider.Context context, float shadowRadius) {
        super(context);
        this.f_114477_ = shadowRadius;
    }

    /**
     * The quad is width by height blocks from the feet up, moved by the shake before scaling. A
     * shade below 255 darkens it and an alpha below 255 draws it translucent.
     */
    protected void drawQuad(T entity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                            float width, float height, double shakeX, double shakeY, int shade, int alpha) {
        poseStack.m_85836_();
        float smoothYaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - smoothYaw));
        poseStack.m_85837_(shakeX, shakeY, 0.0D);
        poseStack.m_85841_(width, height, width);

        RenderType type = alpha < 255 ? RenderType.m_110473_(this.m_5478_(entity)) : RenderType.m_110458_(this.m_5478_(entity));
        VertexConsumer vertices = bufferSource.m_6299_(type);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // v is 1 at the bottom edge and 0 at the top, so the texture stands upright.
        addVertex(vertices, matrix, -0.5F, 0.0F, 0.0F, 1.0F, shade, alpha, packedLight);
        addVertex(vertices, matrix, 0.5F, 0.0F, 1.0F, 1.0F, shade, alpha, packedLight);
        addVertex(vertices, matrix, 0.5F, 1.0F, 1.0F, 0.0F, shade, alpha, packedLight);
        addVertex(vertices, matrix, -0.5F, 1.0F, 0.0F, 0.0F, shade, alpha, packedLight);
        poseStack.m_85849_();
    }

    /**
     * A sideways and vertical jitter that grows with strength, out of step on the two axes.
     */
    protected static double shake(Monster entity, float partialTick, float strength, boolean vertical) {
        float time = entity.f_19797_ + partialTick;
        return vertical ? Math.cos(time * 4.1F) * strength * 0.5F : Math.sin(time * 2.7F) * strength;
    }

    private static void addVertex(VertexConsumer vertices, Matrix4f matrix, float x, float y, float u, float v, int shade, int alpha, int light) {
        vertices.m_252986_(matrix, x, y, 0.0F).m_6122_(shade, shade, shade, alpha).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }
}
