/*
 * Draws each StalkingNightEntity as one flat textured quad, rotated to the entity's interpolated
 * yaw. Its alpha rises from 0 to full over the entity's first six ticks. The variant picks the
 * texture, a vertical offset, a scale and the quad's half-width. The mirror flag swaps the
 * horizontal texture coordinates. Every vertex uses a fixed packed light value rather than the
 * light passed in.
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

/** Billboard translucide en pleine luminosité, texturé selon la variante. */
public class StalkingNightRenderer extends EntityRenderer<StalkingNightEntity> {
    private static final ResourceLocation WINDOW_TEXTURE = new ResourceLocation("drasator", "textures/entity/stalker/stalking_night_window.png");
    private static final ResourceLocation HIDE_TEXTURE = new ResourceLocation("drasator", "textures/entity/stalker/stalking_night_hide.png");
    private static final ResourceLocation BED_TEXTURE = new ResourceLocation("drasator", "textures/entity/stalker/stalking_night_bed.png");
    /**
     * Sent with every vertex in place of the packedLight argument, so the quad's brightness does
     * not follow world lighting.
     */
    private static final int NIGHT_BRIGHT = 15728880;


    public StalkingNightRenderer(EntityRendererProvider.Context context) { super(context); this.f_114477_ = 0.0F; }

    @Override
    public void m_7392_(StalkingNightEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // Blends the previous yaw into the current one by partialTick. StalkingNightEntity.lookAt
        // sets both to the same value, so this usually yields that yaw directly.
        float smoothYaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        // Age plus partialTick, divided by 6 and clamped to 0..1, then scaled to 0..255. For
        // example, age 3 with partialTick 0 gives 0.5, so alpha is 127. From age 6 on, alpha stays
        // at 255.
        int alpha = (int)(Mth.m_14036_((entity.f_19797_ + partialTick) / 6.0F, 0.0F, 1.0F) * 255.0F);

        // Les variantes, elles, sont déjà au bon niveau devant un mur. On ne descend que la fenêtre.
        if (entity.getVariant() == StalkingNightEntity.VARIANT_WINDOW) poseStack.m_85837_(0.0D, -0.38D, 0.0D);
        // Rotation is applied after the window offset but before scaling, so the offset is not
        // stretched by the scale.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - smoothYaw));
        // Taille réglée au cube près : fenêtre plus basse, abri/lit plus hauts et légèrement plus larges.
        if (entity.getVariant() == StalkingNightEntity.VARIANT_WINDOW) poseStack.m_85841_(1.38F, 1.45F, 1.38F);
        else if (entity.getVariant() == StalkingNightEntity.VARIANT_HIDE) poseStack.m_85841_(1.60F, 2.25F, 1.60F);
        else poseStack.m_85841_(1.45F, 2.20F, 1.45F);

        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(m_5478_(entity)));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // The quad spans x from -halfWidth to +halfWidth before scaling. For example, the hide
        // variant ends up 0.56 × 2 × 1.60 ≈ 1.79 wide.
        float halfWidth = entity.getVariant() == StalkingNightEntity.VARIANT_WINDOW ? 0.52F : entity.getVariant() == StalkingNightEntity.VARIANT_HIDE ? 0.56F : 0.42F;
float bottom = 0.0F, top = 1.0F;
        // Mirroring swaps only U, so the image flips left-to-right but never upside down.
        float uLeft = entity.isMirrored() ? 1.0F : 0.0F, uRight = entity.isMirrored() ? 0.0F : 1.0F;

        // The corners go bottom-left, bottom-right, top-right, top-left. V is 1 at the bottom and
        // 0 at the top so the texture appears upright, and every normal points along +Z.
        vertexConsumer.m_252986_(matrix, -halfWidth, bottom, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(uLeft, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(NIGHT_BRIGHT).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, halfWidth, bottom, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(uRight, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(NIGHT_BRIGHT).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, halfWidth, top, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(uRight, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(NIGHT_BRIGHT).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, -halfWidth, top, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(uLeft, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(NIGHT_BRIGHT).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();

        // Popped before the base call so the variant's offset, rotation and scale do not carry
        // into what the superclass draws.
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Any variant that is not window or hide, including unknown values, falls back to the bed
     * texture.
     */
    @Override public ResourceLocation m_5478_(StalkingNightEntity entity) { return entity.getVariant() == StalkingNightEntity.VARIANT_WINDOW ? WINDOW_TEXTURE : entity.getVariant() == StalkingNightEntity.VARIANT_HIDE ? HIDE_TEXTURE : BED_TEXTURE; }
}
