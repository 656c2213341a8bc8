/*
 * Draws the tree stalker as one flat, textured, upright quad rather than a model. The render
 * method first returns early when entity.m_20145_() is true, unless the entity is vanishing.
 * Otherwise it builds the quad in a pushed pose: turned by the interpolated yaw, scaled to about
 * two blocks, and shifted sideways. A mirrored entity gets both the opposite shift and
 * horizontally swapped texture coordinates. The pose is popped before handing off to the base
 * renderer.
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

public class TreeStalkerRenderer extends EntityRenderer<TreeStalkerEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("drasator", "textures/entity/stalker/tree_peek.png");

    public TreeStalkerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.25F; // small shadow
    }

    @Override
    public void m_7392_(TreeStalkerEntity entity, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // A vanishing entity is still drawn even when m_20145_ is true, so its slide stays
        // visible.
        if (entity.m_20145_() && !entity.isVanishing()) return;

        poseStack.m_85836_();

        // bottom edge sits just above the base block
        poseStack.m_85837_(0.0D, 0.08D, 0.0D);
        // Blends the previous yaw field f_19859_ with the current yaw by partialTick, so the quad
        // turns smoothly between ticks instead of snapping once per tick.
        float smoothYaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - smoothYaw));
        // The scale applies after the rotation and to everything below it. The 0.94 by 1.0 quad
        // therefore ends up about 1.93 blocks wide and 2.05 blocks tall.
        poseStack.m_85841_(2.05F, 2.05F, 2.05F);

        // shift the quad sideways; the mirrored variant goes the other way
        float renderOffset = entity.isMirrored() ? 0.16F : -0.16F;
        // The shift comes after the scaling, so 0.16 becomes 0.328 blocks along the rotated x
        // axis, to the right for the mirrored variant and to the left otherwise.
        poseStack.m_85837_(renderOffset, 0.0D, 0.0D);

        VertexConsumer vertexConsumer =
                bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // The quad spans x from -0.47 to 0.47 and y from 0 to 1 in scaled units, with its bottom
        // edge at the translated origin.
        float halfWidth = 0.47F;
        float bottom = 0.0F;
        float top = 1.0F;
        float uLeft = 0.0F;
        float uRight = 1.0F;
        // Only U is swapped and V is left alone, so the image flips left to right but never upside
        // down.
        if (entity.isMirrored()) { // flip the texture horizontally
            uLeft = 1.0F;
            uRight = 0.0F;
        }

        // face quad (front-facing -> +Z after the yaw rotation)
        vertexConsumer.m_252986_(matrix, -halfWidth, bottom, 0).m_6122_(255, 255, 255, 255)
                .m_7421_(uLeft, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight)
                .m_5601_(0, 0, 1).m_5752_();
        // The vertices run bottom-left, bottom-right, top-right, top-left, counter-clockwise seen
        // from +Z. V is 1 at the bottom and 0 at the top, which keeps the texture upright.
        vertexConsumer.m_252986_(matrix, halfWidth, bottom, 0).m_6122_(255, 255, 255, 255)
                .m_7421_(uRight, 1f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight)
                .m_5601_(0, 0, 1).m_5752_();
        vertexConsumer.m_252986_(matrix, halfWidth, top, 0).m_6122_(255, 255, 255, 255)
                .m_7421_(uRight, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight)
                .m_5601_(0, 0, 1).m_5752_();
        vertexConsumer.m_252986_(matrix, -halfWidth, top, 0).m_6122_(255, 255, 255, 255)
                .m_7421_(uLeft, 0f).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight)
                .m_5601_(0, 0, 1).m_5752_();

        // Popping before the super call means the base renderer gets the caller's pose, not the
        // rotated, scaled and shifted one.
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(TreeStalkerEntity entity) {
        // Returns the same texture that is bound for the quad, for every entity.
        return TEXTURE;
    }
}
