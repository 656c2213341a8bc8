/*
 * Draws a little stalker as one fixed-light textured quad that turns toward the camera. When
 * peeking, the yaw comes from the entity's attachment face and only the pitch follows the camera,
 * and the quad is drawn smaller with just the upper part of the texture. Otherwise both yaw and
 * pitch follow the camera. The pose change is undone before the inherited render runs.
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
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renderer pour l'entité Little Stalker.
 * Dessine la texture little_stalker.png sur un quad orienté vers la caméra.
 */
public class LittleStalkerRenderer extends EntityRenderer<LittleStalkerEntity> {

    /**
     * The same texture is used in both modes; peeking only changes which part of it is visible.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("drasator", "textures/entity/stalker/little_stalker.png");
    /**
     * Quad scale in blocks: 1.6 normally and 1.15 when peeking.
     */
    private static final float SIZE = 1.6F;
    private static final float PEEKING_SIZE = 1.15F;

    public LittleStalkerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(LittleStalkerEntity entity, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();

        // When peeking, the yaw stays fixed by the face, so moving the camera sideways does not
        // turn the quad, and only its tilt follows the viewer.
        if (entity.isPeeking()) {
            Direction face = entity.getAttachmentFace();
            // The yaw comes from the face's two step values: steps (0, 1) give 0 degrees, (1, 0)
            // give 90 and (0, -1) give 180.
            float fixedYaw = (float) Math.toDegrees(Math.atan2(face.m_122429_(), face.m_122431_()));

            Vec3 cameraPos = this.f_114476_.f_114358_.m_90583_();
            // The position is blended by partialTick so the angles match where the entity is drawn
            // in this frame.
            double entityX = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
            double entityY = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_());
            double entityZ = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());
            double dx = cameraPos.f_82479_ - entityX;
            double dy = cameraPos.f_82480_ - entityY;
            double dz = cameraPos.f_82481_ - entityZ;
            double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
            // Pitch toward the camera: a camera 3 above and 4 away horizontally gives about 36.9
            // degrees, which is applied negated about the second axis.
            float facePitch = (float) Math.toDegrees(Math.atan2(dy, horizontalDistance));

            poseStack.m_252781_(Axis.f_252436_.m_252977_(fixedYaw));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-facePitch));
        } else {
            Vec3 cameraPos = this.f_114476_.f_114358_.m_90583_();
            double entityX = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
            double entityY = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_());
            double entityZ = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());
            double dx = cameraPos.f_82479_ - entityX;
            double dy = cameraPos.f_82480_ - entityY;
            double dz = cameraPos.f_82481_ - entityZ;
            double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

            // Yaw toward the camera: dx 1 and dz 1 give 45 degrees, which turns the quad's face to
            // the viewer.
            float faceYaw = (float) Math.toDegrees(Math.atan2(dx, dz));
            float facePitch = (float) Math.toDegrees(Math.atan2(dy, horizontalDistance));

            poseStack.m_252781_(Axis.f_252436_.m_252977_(faceYaw));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-facePitch));
        }

        float size = entity.isPeeking() ? PEEKING_SIZE : SIZE;
        poseStack.m_85841_(size, size, size);

        // The vertices below use the fixed light 15728880 instead of packedLight, so the
        // surrounding light does not change how the stalker looks.
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Peeking trims the bottom: the quad runs from -0.05 to 0.5 and shows v 0 to 0.56, the
        // upper part of the texture. Otherwise it spans -0.5 to 0.5 centred on the origin and
        // shows the whole texture.
        float bottom = entity.isPeeking() ? -0.05F : -0.50F;
        float bottomV = entity.isPeeking() ? 0.56F : 1.0F;

        vertexConsumer.m_252986_(matrix, -0.5F, bottom, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0F, bottomV)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0, 0, 1)
                .m_5752_();

        vertexConsumer.m_252986_(matrix, 0.5F, bottom, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0F, bottomV)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0, 0, 1)
                .m_5752_();

        vertexConsumer.m_252986_(matrix, 0.5F, 0.5F, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0, 0, 1)
                .m_5752_();

        vertexConsumer.m_252986_(matrix, -0.5F, 0.5F, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0, 0, 1)
                .m_5752_();

        // The m_85849_ comes before the inherited call, so that call gets back the pose it was
        // given.
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(LittleStalkerEntity entity) {
        return TEXTURE;
    }
}
