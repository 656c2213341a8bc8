/*
 * Draws Phase1Entity as one flat textured quad. The pose is rotated by a yaw interpolated with
 * partialTick, then scaled and shifted according to the entity's door-intro, climbing, chasing and
 * mirrored states, and four vertices are emitted. m_7392_ and m_5478_ choose the texture with the
 * same priority: door intro first, then chasing, otherwise idle. m_85836_ and m_85849_ bracket the
 * transforms, so the super call afterwards sees the stack unchanged.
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

public class Phase1Renderer extends EntityRenderer<Phase1Entity> {

    /**
     * The texture choice is written twice, in m_7392_ and m_5478_, so both ternaries must keep the
     * same order.
     */
    private static final ResourceLocation TEXTURE_IDLE = new ResourceLocation("drasator", "textures/entity/entities/phase1.png");
    private static final ResourceLocation TEXTURE_CHASE = new ResourceLocation("drasator", "textures/entity/entities/phase1_chase.png");
    private static final ResourceLocation TEXTURE_DOOR = new ResourceLocation("drasator", "textures/entity/entities/phase1_drasator.png");

    public Phase1Renderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.3F;
    }

    @Override
    public void m_7392_(Phase1Entity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();

        float smoothYaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        // Chasing uses 180 minus the yaw instead of its negation, which turns the quad around. For
        // smoothYaw 30, idle gives -30 and chasing gives 150.
        float renderYaw = entity.isChasing() ? 180.0F - smoothYaw : -smoothYaw;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(renderYaw));

        // Door intro overrides every other state. Width has its own chasing case but height does
        // not, so a chasing entity keeps the 3.8 height.
        float heightScale = entity.isDoorIntro() ? 3.65F : (entity.isClimbing() ? 4.85F : 3.8F);
        float widthScale = entity.isDoorIntro() ? 3.25F : (entity.isClimbing() ? 2.15F : (entity.isChasing() ? 2.85F : 1.65F));
        poseStack.m_85841_(widthScale, heightScale, widthScale);

        if (entity.isDoorIntro()) {
            // The slide starts once getDoorIntroTicks plus partialTick passes 20 and finishes 10
            // later. At 25 the progress is 0.5, giving a z offset of -0.09. From 30 on, the clamp
            // holds it at -0.18.
            float progress = Math.max(0.0F, (entity.getDoorIntroTicks() + partialTick - 20.0F) / 10.0F);
            poseStack.m_252880_(0.0F, 0.02F, -Mth.m_14036_(progress, 0.0F, 1.0F) * 0.18F);
        } else if (!entity.isChasing()) {
            // Only the idle state is shifted sideways, by 0.4 to a side chosen by isMirrored.
            // Every state is lifted by 0.02.
            poseStack.m_252880_(entity.isMirrored() ? 0.4F : -0.4F, 0.02F, 0.0F);
        } else {
            poseStack.m_252880_(0.0F, 0.02F, 0.0F);
        }

        ResourceLocation texture = entity.isDoorIntro()
            ? TEXTURE_DOOR
            : (entity.isChasing() ? TEXTURE_CHASE : TEXTURE_IDLE);
        VertexConsumer vertices = bufferSource.m_6299_(RenderType.m_110458_(texture));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Flat billboard quad, flipped horizontally when mirrored
        float uLeft = entity.isMirrored() ? 1.0F : 0.0F;
        float uRight = entity.isMirrored() ? 0.0F : 1.0F;
        // halfWidth is applied after the scale above, so the drawn width is 2 * halfWidth *
        // widthScale. Idle gives 2 * 0.48 * 1.65 ≈ 1.58.
        float halfWidth = entity.isDoorIntro() ? 1.05F : (entity.isClimbing() ? 0.62F : (entity.isChasing() ? 0.86F : 0.48F));

        // The vertices run bottom-left, bottom-right, top-right, top-left, with v = 1 at the
        // bottom so the image stands upright. Swapping uLeft and uRight is the only mirroring
        // applied.
        vertices.m_252986_(matrix, -halfWidth, 0.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(uLeft, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertices.m_252986_(matrix, halfWidth, 0.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(uRight, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertices.m_252986_(matrix, halfWidth, 1.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(uRight, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertices.m_252986_(matrix, -halfWidth, 1.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(uLeft, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(Phase1Entity entity) {
        return entity.isDoorIntro() ? TEXTURE_DOOR : (entity.isChasing() ? TEXTURE_CHASE : TEXTURE_IDLE);
    }
}
