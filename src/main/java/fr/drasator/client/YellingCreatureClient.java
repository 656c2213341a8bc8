/*
 * Plays looping cues for the nearest YellingCreatureEntity on each end-of-tick. A "past" loop
 * plays while the creature's first appearance is visible, and a run loop plays while it chases.
 * Each loop is recreated once it reports m_7801_. When its condition ends, it is told to fade and
 * its reference is dropped at once; the instance then keeps lowering itself until it calls
 * m_119609_.
 */
package fr.drasator.client;

import fr.drasator.entity.YellingCreatureEntity;
import fr.drasator.init.ModSounds;

import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator", value = Dist.CLIENT)
public final class YellingCreatureClient {
    private static YellingRunSound runSound;
    private static FadingLoopSound pastSound;
    /**
     * Once set, nothing here clears it, so after the player has looked at the first appearance the
     * past loop is not started again.
     */
    private static boolean pastFadeTriggered;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        YellingCreatureEntity creature = player == null || minecraft.f_91073_ == null ? null : findYellingCreature(player);
        boolean chasing = creature != null && creature.isChasing();
        boolean firstAppearanceVisible = creature != null && creature.isFirstAppearance()
                && !creature.isChasing() && creature.m_6084_();
        // The && with firstAppearanceVisible ensures playerLooks is only called with a non-null
        // creature.
        boolean playerLooksAtFirstAppearance = firstAppearanceVisible
                && YellingCreatureEntity.playerLooks(player, creature);

        if (firstAppearanceVisible && !pastFadeTriggered) {
            // A fresh past loop is started whenever there is none or the previous one has
            // finished, so it keeps playing until the player looks.
            if (pastSound == null || pastSound.m_7801_()) {
                pastSound = new FadingLoopSound(ModSounds.PAST.get(), 1.0F, 1.0F);
                minecraft.m_91106_().m_120367_(pastSound);
            }
            if (playerLooksAtFirstAppearance) {
                pastSound.fadeOut();
                pastSound = null;
                pastFadeTriggered = true;
            }
        } else if (pastSound != null) {
            pastSound.fadeOut();
            pastSound = null;
        }

        if (chasing) {
            if (runSound == null || runSound.m_7801_()) {
                runSound = new YellingRunSound();
                minecraft.m_91106_().m_120367_(runSound);
            }
        } else if (runSound != null) {
            runSound.fadeOut();
            runSound = null;
        }
    }

    /**
     * Picks the nearest live creature by squared distance within the player's box grown by 128 on
     * every side, or null.
     */
    private static YellingCreatureEntity findYellingCreature(LocalPlayer player) {
        return player.m_9236_()
                .m_6443_(YellingCreatureEntity.class, player.m_20191_().m_82400_(128.0D), LivingEntity::m_6084_)
                .stream()
                .min(Comparator.comparingDouble(player::m_20280_))
                .orElse(null);
    }

    private static final class YellingRunSound extends AbstractTickableSoundInstance {
        private boolean fading;

        private YellingRunSound() {
            super(ModSounds.PHASE1_RUN.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119573_ = 1.0F;
            this.f_119574_ = 0.5F;
        }

        @Override
        public void m_7788_() {
            if (!fading) {
                f_119573_ = Math.min(1.0F, f_119573_ + 0.05F);
                return;
            }
            // Losing 0.05 per tick from full volume, the loop stops once at or below 0.02, after
            // about 20 ticks.
            f_119573_ -= 0.05F;
            if (f_119573_ <= 0.02F) {
                m_119609_();
            }
        }

        /**
         * fadeOut also clears f_119578_, which the constructor set to true.
         */
        private void fadeOut() {
            fading = true;
            f_119578_ = false;
        }
    }

    private static final class FadingLoopSound extends AbstractTickableSoundInstance {
        private final float targetVolume;
        private boolean fading;

        private FadingLoopSound(SoundEvent sound, float volume, float pitch) {
            super(sound, SoundSource.HOSTILE, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119573_ = 0.0F;
            this.targetVolume = volume;
            this.f_119574_ = pitch;
        }

        // It starts at volume 0, which the sound engine skips unless the sound may start silent.
        @Override
        public boolean m_7767_() {
            return true;
        }

        @Override
        public void m_7788_() {
            if (!fading) {
                // Rising 0.04 per tick, a target of 1.0 is reached on the 25th tick.
                f_119573_ = Math.min(targetVolume, f_119573_ + 0.04F);
                return;
            }
            // The fade starts from whatever level had been reached, so a loop faded early stops
            // sooner.
            f_119573_ -= 0.04F;
            if (f_119573_ <= 0.02F) {
                m_119609_();
            }
        }

        private void fadeOut() {
            fading = true;
            f_119578_ = false;
        }
    }

    private YellingCreatureClient() {
    }
}
