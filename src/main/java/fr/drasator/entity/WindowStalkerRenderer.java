/*
 * Draws the window stalker as one flat textured quad whose texture, height offset, turn and size
 * all depend on the entity's isAmbushing and slidesUp flags. Stalkers that are invisible and not
 * vanishing are skipped. Otherwise the pose stack is lifted, turned and stretched between matching
 * calls, the quad is written, and the parent render method runs last. In ambush the quad turns
 * toward the camera's horizontal position, and otherwise it follows the entity's blended yaw.
 * m_5478_ supplies the texture for the render type, so the image and the quad's shape come from
 * the same flags.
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
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class WindowStalkerRenderer extends EntityRenderer<WindowStalkerEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("drasator", "textures/entity/stalker/window_peek.png");
    private static final ResourceLocation RISING_TEXTURE = new ResourceLocation("drasator", "textures/entity/stalker/window_peek2.png");
    private static final ResourceLocation BEHIND_TEXTURE = new ResourceLocation("drasator", "textures/entity/stalker/windows_behind.png");

    public WindowStalkerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.20F;
    }

    @Override
    public void m_7392_(WindowStalkerEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        // An invisible stalker is only drawn while it is vanishing.
        if (entity.m_20145_() && !entity.isVanishing()) {
            return;
        }

        poseStack.m_85836_();
        // Ambushing always gives 0.05 whatever slidesUp says. Only a non-ambushing stalker that
        // slides up is raised to 0.48.
        poseStack.m_85837_(
                0.0,
                entity.isAmbushing() ? 0.05 : (entity.slidesUp() ? 0.48 : 0.05),
                0.0
        );
        if (entity.isAmbushing()) {
            Vec3 cameraPos = this.f_114476_.f_114358_.m_90583_();
            // Both coordinates are blended between the two entity values by partialTick so the
            // turn moves smoothly between ticks.
            double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
            double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());
            double dx = cameraPos.f_82479_ - x;
            double dz = cameraPos.f_82481_ - z;
            // atan2(dx, dz) in degrees: a camera straight along +z (dx 0, dz 5) gives 0°, and one
            // along +x (dx 5, dz 0) gives 90°.
            float faceYaw = (float) (Math.toDegrees(Math.atan2(dx, dz)));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(faceYaw));
        } else {
            // The entity's two yaw values are blended by partialTick and the turn is 180 minus the
            // result, so a yaw of 30 gives a 150° turn.
            float smoothYaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - smoothYaw));
        }
        // Combined with halfWidth, an ambush quad spans 0.88 × 2.15 ≈ 1.89 across and 1.90 high,
        // while a normal one spans 0.72 × 1.55 ≈ 1.12 across and 1.78 high.
        poseStack.m_85841_(
                entity.isAmbushing() ? 2.15F : 1.55F,
                entity.isAmbushing() ? 1.90F : 1.78F,
                entity.isAmbushing() ? 2.15F : 1.55F
        );

        // The render type is built from m_5478_, so the bound image always matches the ambush and
        // slidesUp state used for the shape.
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110458_(this.m_5478_(entity)));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        float halfWidth = entity.isAmbushing() ? 0.44F : 0.36F;
        float bottom = 0.0F;
        float top = 1.0F;

        // The corners go bottom-left, bottom-right, top-right, top-left. u runs 0 to 1 from left
        // to right and v runs 1 at the bottom to 0 at the top, so the image stands upright. Every
        // vertex shares the same 255 channels, packedLight and (0, 0, 1) normal.
        vertexConsumer.m_252986_(matrix, -halfWidth, bottom, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, halfWidth, bottom, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, halfWidth, top, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, -halfWidth, top, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(WindowStalkerEntity entity) {
        // Ambush is checked first, so it overrides slidesUp.
        if (entity.isAmbushing()) return BEHIND_TEXTURE;
        return entity.slidesUp() ? RISING_TEXTURE : TEXTURE;
    }
}
