/*
 * Draws the Yelling Creature as a tall 1.9 by 4.1 block quad over a 0.6 shadow. It picks one of
 * seven textures by phase and shakes at strength 0.05 while chasing.
 */
package fr.drasator.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The Yelling Creature shows one texture per phase of its transformation, 0 to 6, and fades while
 * it sinks away.
 */
public class YellingCreatureRenderer extends FacingQuadRenderer<YellingCreatureEntity> {
    private static final int PHASES = 7;
    /**
     * Filled once by the static block below with yelling_creature_0.png to yelling_creature_6.png,
     * indexed by phase.
     */
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[PHASES];

    static {
        for (int phase = 0; phase < PHASES; phase++) {
            TEXTURES[phase] = new ResourceLocation("drasator", "textures/entity/entities/yelling_creature_" + phase + ".png");
        }
    }

    public YellingCreatureRenderer(EntityRendererProvider.Context context) {
        super(context, 0.6F);
    }

    @Override
    public void m_7392_(YellingCreatureEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        float strength = entity.isChasing() ? 0.05F : 0.0F;
        this.drawQuad(entity, partialTick, poseStack, bufferSource, packedLight, 1.9F, 4.1F,
                shake(entity, partialTick, strength, false), shake(entity, partialTick, strength, true), 255, entity.isSinking() ? 140 : 255);
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(YellingCreatureEntity entity) {
        // Clamped into 0..6, so a phase out of range shows an end texture instead of throwing: 9
        // shows phase 6 and -2 shows phase 0.
        return TEXTURES[Math.max(0, Math.min(PHASES - 1, entity.getTexturePhase()))];
    }
}
