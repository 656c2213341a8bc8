/*
 * Keeps two looping sounds in step with the nearest living Phase1Entity: one while
 * isActiveAfterLook is true and one while isRunningChase is true, handled independently so both
 * can play at once. onClientTick starts a new Phase1LoopSound when its slot is empty or the sound
 * reports m_7801_, and when the condition ends it asks that sound to fade and forgets it at once.
 */
package fr.drasator.client;

import fr.drasator.entity.Phase1Entity;
import fr.drasator.init.ModSounds;

import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator", value = Dist.CLIENT)
public final class Phase1Client {
    private static Phase1LoopSound chaseSound;
    private static Phase1LoopSound runSound;

    private Phase1Client() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        Phase1Entity phase1 = player == null || minecraft.f_91073_ == null ? null : findPhase1(player);
        boolean shouldPlayChase = phase1 != null && phase1.isActiveAfterLook();
        boolean shouldPlayRun = phase1 != null && phase1.isRunningChase();

        if (shouldPlayChase) {
            if (chaseSound == null || chaseSound.m_7801_()) {
                chaseSound = new Phase1LoopSound(ModSounds.PHASE1_CHASE.get(), 1.0F);
                minecraft.m_91106_().m_120367_(chaseSound);
            }
        } else if (chaseSound != null) {
            chaseSound.fadeOut();
            chaseSound = null;
        }

        if (shouldPlayRun) {
            if (runSound == null || runSound.m_7801_()) {
                runSound = new Phase1LoopSound(ModSounds.PHASE1_RUN.get(), 1.0F);
                minecraft.m_91106_().m_120367_(runSound);
            }
        } else if (runSound != null) {
            runSound.fadeOut();
            runSound = null;
        }
    }

    /**
     * Nearest living Phase1Entity by m_20280_ inside the box built with 128.0, or null when none
     * is found.
     */
    private static Phase1Entity findPhase1(LocalPlayer player) {
        AABB range = player.m_20191_().m_82400_(128.0D);
        return player.m_9236_().m_6443_(Phase1Entity.class, range, LivingEntity::m_6084_).stream()
                .min(Comparator.comparingDouble(player::m_20280_))
                .orElse(null);
    }

    /**
     * Holds at targetVolume until fadeOut is called, then loses 0.05 per tick until f_119573_ is
     * at most 0.02 and m_119609_ is called; from 1.0 that takes about 20 ticks.
     */
    private static final class Phase1LoopSound extends AbstractTickableSoundInstance {
        private boolean fading;
        private float targetVolume;

        private Phase1LoopSound(SoundEvent sound, float volume) {
            super(sound, SoundSource.HOSTILE, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119573_ = volume;
            this.targetVolume = volume;
            this.f_119574_ = 1.0F;
        }

        @Override
        public void m_7788_() {
            if (!fading) {
                // The constructor starts f_119573_ at targetVolume, so this branch only keeps it
                // there.
                f_119573_ = Math.min(targetVolume, f_119573_ + 0.05F);
                return;
            }
            f_119573_ -= 0.05F;
            if (f_119573_ <= 0.02F) m_119609_();
        }

        /**
         * Nothing clears fading, so a fading sound is replaced rather than revived.
         */
        private void fadeOut() {
            this.fading = true;
            this.f_119578_ = false;
        }
    }
}
