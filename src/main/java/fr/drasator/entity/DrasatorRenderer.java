/*
 * Draws a Drasator entity as flat textured quads whose position and texture follow the entity's
 * phase and timers. m_7392_ skips the window-wait phase and turns the body by 180 minus the
 * smoothed yaw. In the door phase it then shifts the body sideways by the saw slide, and when the
 * window look is used it lifts the body by the rise progress, before drawing one quad through
 * renderQuad. In the door phase with a nonzero hand offset, a second quad is placed from the
 * entity's stored hand position and cropped by the same slide progress. Each texture is checked
 * for existence at render time before it is used.
 */
package fr.drasator.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class DrasatorRenderer extends EntityRenderer<DrasatorEntity> {

    /**
     * The body texture is used whenever it exists, and BODY_FALLBACK takes its place only when it
     * is absent.
     */
    private static final ResourceLocation BODY = new ResourceLocation("drasator", "textures/entity/entities/drasator.png");
    private static final ResourceLocation BODY_FALLBACK = new ResourceLocation("drasator", "textures/entity/entities/drasator_idle.png");
    /**
     * During knocks, WINDOW_2 shows while windowTimer is below 5 and WINDOW_1 shows after that;
     * the idle window phase uses WINDOW_1 only.
     */
    private static final ResourceLocation WINDOW_1 = new ResourceLocation("drasator", "textures/entity/entities/drasator1.png");
    private static final ResourceLocation WINDOW_2 = new ResourceLocation("drasator", "textures/entity/entities/drasator2.png");
    /**
     * HAND_1 is chosen for a hand offset of magnitude 1 and HAND_2 for magnitude 2 or more, and
     * each is drawn at its own size.
     */
    private static final ResourceLocation HAND_1 = new ResourceLocation("drasator", "textures/entity/entities/hand1.png");
    private static final ResourceLocation HAND_2 = new ResourceLocation("drasator", "textures/entity/entities/hand2.png");

    public DrasatorRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(DrasatorEntity entity, float yaw, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        // In the window-wait phase nothing is drawn, neither the body nor the hand.
        if (entity.getPhase() == DrasatorEntity.PHASE_WINDOW_WAIT) return;

        // This outer m_85836_ holds the yaw rotation. It is matched by the m_85849_ in one of the
        // two branches below, so the hand can be drawn outside it.
        poseStack.m_85836_();

        // The yaw is blended between f_19859_ and the current value by partialTick, so the turn
        // stays smooth between ticks.
        float smoothYaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        float slideProgress = getSawSlideProgress(entity, partialTick);

        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - smoothYaw));

        // This inner m_85836_ limits the phase offset and the scale to the body quad; the m_85849_
        // right after the quad restores the rotated pose.
        poseStack.m_85836_();
        if (entity.getPhase() == DrasatorEntity.PHASE_DOOR) {
            // The sideways shift grows with the saw slide in the direction of getBodySide. For
            // side 1 it is -0.25 at progress 0, -0.85 at 0.5 and -1.45 at 1, and side -1 gives the
            // mirrored values.
            poseStack.m_85837_(entity.getBodySide() * (-0.25D - 1.20D * slideProgress), 0.43D, 0.12D);
        } else if (entity.usesWindowAppearance()) {
            float riseProgress = getWindowRiseProgress(entity, partialTick);
            // The body sits lower until it has risen: progress 0 gives a height of -1.03, 0.5
            // gives -0.605 and 1 gives -0.18.
            poseStack.m_85837_(0.0D, -0.18D - 0.85D * (1.0F - riseProgress), 0.08D);
        }

        // This scales the unit quad to 1.86 wide and 2.55 tall. The depth factor does not move a
        // quad whose vertices all sit at z 0.
        poseStack.m_85841_(getVisualWidth(entity), getVisualHeight(entity), getVisualWidth(entity));
        // A negative body side mirrors the texture, and alpha 255 keeps renderQuad on the render
        // type it uses for full alpha.
        renderQuad(bufferSource, poseStack.m_85850_().m_252922_(), m_5478_(entity), packedLight, entity.getBodySide() < 0, 255);
        poseStack.m_85849_();
        // The hand is drawn only after both m_85849_ calls, so it gets neither the yaw nor the
        // body offset from here and places itself from world coordinates. A hand offset of 0 means
        // no hand is drawn.
        if (entity.getPhase() == DrasatorEntity.PHASE_DOOR && entity.getHandOffset() != 0) {
            poseStack.m_85849_();
            renderHand(entity, partialTick, poseStack, bufferSource, packedLight);
        } else {
            poseStack.m_85849_();
        }
    }

    @Override
    public ResourceLocation m_5478_(DrasatorEntity entity) {
        // The two window frames alternate with the timer: windowTimer 3 gives WINDOW_2 and 7 gives
        // WINDOW_1.
        if (entity.usesWindowAppearance() && entity.getPhase() == DrasatorEntity.PHASE_WINDOW_KNOCKS && textureExists(WINDOW_2)) {
            return entity.getWindowTimer() < 5 ? WINDOW_2 : WINDOW_1;
        }
        // Other window phases, and any case where a window texture is missing, fall through to the
        // body textures.
        if (entity.usesWindowAppearance() && entity.getPhase() == DrasatorEntity.PHASE_WINDOW_IDLE && textureExists(WINDOW_1)) {
            return WINDOW_1;
        }
        return textureExists(BODY) ? BODY : BODY_FALLBACK;
    }

    private void renderHand(DrasatorEntity entity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        // The magnitude of the hand offset picks both texture and size: 1 draws HAND_1 at 1.75 by
        // 1.25, and 2 or more draws HAND_2 at 3.35 by 1.95.
        ResourceLocation texture = Math.abs(entity.getHandOffset()) >= 2 ? HAND_2 : HAND_1;
        // The return comes before any m_85836_, so skipping a missing hand texture leaves the
        // stack balanced.
        if (!textureExists(texture)) return;

        poseStack.m_85836_();

        float slideProgress = getSawSlideProgress(entity, partialTick);
        float width = Math.abs(entity.getHandOffset()) >= 2 ? 3.35F : 1.75F;
        float height = Math.abs(entity.getHandOffset()) >= 2 ? 1.95F : 1.25F;

        // These are the stored hand coordinates taken relative to the entity's partial-tick
        // position, because this pose has no body rotation or offset.
        double x = entity.getHandX() - Mth.m_14179_(partialTick, (float) entity.f_19790_, (float) entity.m_20185_());
        double y = entity.getHandY() - Mth.m_14179_(partialTick, (float) entity.f_19791_, (float) entity.m_20186_());
        double z = entity.getHandZ() - Mth.m_14179_(partialTick, (float) entity.f_19792_, (float) entity.m_20189_());

        // The horizontal offset shrinks as the saw slides, pulling the hand toward the entity. At
        // progress 1 only 15% of x and z is left, so 2.0 becomes 0.3, while y is kept.
        poseStack.m_85837_(x * (1.0D - 0.85D * slideProgress), y, z * (1.0D - 0.85D * slideProgress));

        float smoothYaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        // This is the same yaw turn as the body's. It comes after the translation, so the hand
        // turns around its own position.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - smoothYaw));
        poseStack.m_85841_(width, height, width);

        // A negative offset mirrors the texture and clips from the right edge, and a positive one
        // clips from the left; the cut advances with slideProgress.
        renderClippedHandQuad(
                bufferSource,
                poseStack.m_85850_().m_252922_(),
                texture,
                packedLight,
                entity.getHandOffset() < 0,
                slideProgress,
                entity.getHandOffset() < 0
        );
        poseStack.m_85849_();
    }

    /**
     * Returns 0 outside the door phase or when sawTimer is not positive. Otherwise the slide stays
     * at 0 through SAW_SOUND_TICKS plus SAW_AFTER_SOUND_DELAY ticks, then climbs linearly over
     * SAW_SLIDE_TICKS and is held at 1 by m_14036_. Adding partialTick keeps the climb smooth.
     */
    private float getSawSlideProgress(DrasatorEntity entity, float partialTick) {
        int sawTimer = entity.getSawTimer();
        if (entity.getPhase() == DrasatorEntity.PHASE_DOOR && sawTimer > 0) {
            float slideTick = sawTimer + partialTick - DrasatorEntity.SAW_SOUND_TICKS - DrasatorEntity.SAW_AFTER_SOUND_DELAY;
            return Mth.m_14036_(slideTick / DrasatorEntity.SAW_SLIDE_TICKS, 0.0F, 1.0F);
        }
        return 0.0F;
    }

    /**
     * The rise is 1 throughout knocks and 0 in every phase other than knocks and idle. In idle it
     * grows over 14 ticks: windowTimer 7 with partialTick 0 gives 0.5, and 14 or more gives 1.
     */
    private float getWindowRiseProgress(DrasatorEntity entity, float partialTick) {
        if (entity.getPhase() == DrasatorEntity.PHASE_WINDOW_KNOCKS) return 1.0F;
        if (entity.getPhase() != DrasatorEntity.PHASE_WINDOW_IDLE) return 0.0F;
        return Mth.m_14036_((entity.getWindowTimer() + partialTick) / 14.0F, 0.0F, 1.0F);
    }

    private float getVisualHeight(DrasatorEntity entity) {
        return 2.55F;
    }

    private float getVisualWidth(DrasatorEntity entity) {
        return 1.86F;
    }

    /**
     * Draws one quad from x -0.5 to 0.5 and y 0 to 1, so its bottom edge sits on the pose origin.
     * Vertices go bottom-left, bottom-right, top-right, top-left with a fixed +z normal. Mirroring
     * swaps the u ends, and an alpha below 255 picks a different render type and puts that alpha
     * on every vertex.
     */
    private void renderQuad(MultiBufferSource bufferSource, Matrix4f matrix, ResourceLocation texture,
            int packedLight, boolean mirrored, int alpha) {
        VertexConsumer vertexConsumer = bufferSource.m_6299_(alpha < 255 ? RenderType.m_110473_(texture) : RenderType.m_110458_(texture));
        float uLeft = mirrored ? 1.0F : 0.0F;
        float uRight = mirrored ? 0.0F : 1.0F;
        vertexConsumer.m_252986_(matrix, -0.5F, 0.0F, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(uLeft, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, 0.5F, 0.0F, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(uRight, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, 0.5F, 1.0F, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(uRight, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, -0.5F, 1.0F, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(uLeft, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }

    /**
     * Works like renderQuad, but one vertical edge moves inward with slideProgress and its u
     * coordinate moves with it, so the texture is cut off rather than squeezed. Alpha is always
     * full, with a single render type.
     */
    private void renderClippedHandQuad(MultiBufferSource bufferSource, Matrix4f matrix, ResourceLocation texture,
            int packedLight, boolean mirrored, float slideProgress, boolean clipRightSide) {
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110458_(texture));
        float uLeft = mirrored ? 1.0F : 0.0F;
        float uRight = mirrored ? 0.0F : 1.0F;
        float xLeft = -0.5F;
        float xRight = 0.5F;
        float clipped = Mth.m_14036_(slideProgress, 0.0F, 1.0F);

        // Example with the right side clipped: at clipped 0.5, xRight is 0.01 and uRight is
        // halfway between the two ends, which leaves a quad 0.51 wide.
        if (clipRightSide) {
            xRight = Mth.m_14179_(clipped, 0.5F, -0.48F);
            uRight = Mth.m_14179_(clipped, uRight, uLeft);
        } else {
            xLeft = Mth.m_14179_(clipped, -0.5F, 0.48F);
            uLeft = Mth.m_14179_(clipped, uLeft, uRight);
        }
        // Quads 0.02 wide or narrower are skipped, and a full slide brings the width down to 0.02.
        if (xRight <= xLeft + 0.02F) return;

        vertexConsumer.m_252986_(matrix, xLeft, 0.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(uLeft, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, xRight, 0.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(uRight, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, xRight, 1.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(uRight, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, xLeft, 1.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(uLeft, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }

    /**
     * Asks the client's resources whether the location is present; this runs each time a texture
     * choice reaches it.
     */
    private boolean textureExists(ResourceLocation texture) {
        return Minecraft.m_91087_().m_91098_().m_213713_(texture).isPresent();
    }
}
