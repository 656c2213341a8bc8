/*
 * Drives the client-side cues for the nearest WindowStalkerEntity. On each end-of-tick, the
 * handler finds the closest live stalker and reads its window, ambush and phase state to start,
 * fade in or fade out sounds. Two more handlers draw a countdown warning on the HUD and shake the
 * camera during a chase. State shared across ticks (chase music, spotted sound, the list of
 * one-shot effect sounds, and the tracked stalker id and timers) lives in static fields and is
 * reset whenever no ambush is running. Each sound instance fades itself in its own m_7788_
 * override, so the handler only flips fade flags and later drops references.
 */
package fr.drasator.client;

import fr.drasator.entity.WindowStalkerEntity;
import fr.drasator.init.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator", value = Dist.CLIENT)
public final class WindowStalkerWarningClient {
    private static final String MESSAGE = "DONT GO OUTSIDE";
    private static WindowChaseMusic chaseMusic;
    private static FadingWindowEffectSound spottedSound;
    private static final List<FadingWindowEffectSound> effectSounds = new ArrayList<>();
    /**
     * A value of -1 means no stalker is being tracked, since the ids compared against it come from
     * m_19879_.
     */
    private static int trackedEntityId = -1;
    private static int spottedEntityId = -1;
    private static int previousPhase = 0;
    /**
     * Counts ticks spent in the startle or chasing phase since the last WINDOW_RUN or WINDOW_SEEN
     * cue.
     */
    private static int runSoundTimer;
    private static boolean seenSoundPlayed;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the work runs once per client tick rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        WindowStalkerEntity stalker = player == null || minecraft.f_91073_ == null ? null : findWindowStalker(player);

        boolean ambushing = stalker != null && stalker.isAmbushing();

        // The spotted cue fires once per distinct stalker id. A stalker that keeps being seen at
        // the window does not retrigger it, but a different stalker does, after the previous cue
        // is faded.
        if (stalker != null && stalker.isAtWindow() && stalker.hasBeenSeenAtWindow()
                && spottedEntityId != stalker.m_19879_()) {
            if (spottedSound != null && !spottedSound.m_7801_()) {
                spottedSound.fadeOut();
            }
            spottedEntityId = stalker.m_19879_();
            spottedSound = new FadingWindowEffectSound(ModSounds.SPOTTED_3.get(), 0.8F);
            minecraft.m_91106_().m_120367_(spottedSound);
        }

        if (ambushing) {
            if (spottedSound != null) {
                spottedSound.fadeOut();
            }

            // Music that is still playing, possibly mid-fade-out, has its fade reversed instead of
            // being restarted. A new instance is made only when none exists or the old one reports
            // m_7801_.
            if (chaseMusic != null && !chaseMusic.m_7801_()) {
                chaseMusic.fadeIn();
            } else {
                chaseMusic = new WindowChaseMusic();
                minecraft.m_91106_().m_120367_(chaseMusic);
            }

            // A change of stalker id restarts the per-stalker cues, so a new ambusher gets its own
            // WINDOW_SEEN sound.
            if (trackedEntityId != stalker.m_19879_()) {
                trackedEntityId = stalker.m_19879_();
                previousPhase = stalker.getPhase();
                runSoundTimer = 0;
                seenSoundPlayed = false;
            }

            if (!seenSoundPlayed && stalker.getPhase() >= WindowStalkerEntity.PHASE_STARTLE) {
                playEffect(minecraft, ModSounds.WINDOW_SEEN.get(), 1.0F);
                runSoundTimer = 0;
                seenSoundPlayed = true;
            }
            // Because the timer is zeroed when WINDOW_SEEN plays, WINDOW_RUN first sounds 100
            // ticks later and then repeats every 100 ticks while the phase stays startle or
            // chasing.
            if (stalker.getPhase() == WindowStalkerEntity.PHASE_STARTLE || stalker.getPhase() == WindowStalkerEntity.PHASE_CHASING) {
                runSoundTimer++;
                if (runSoundTimer >= 100) {
                    runSoundTimer = 0;
                    playEffect(minecraft, ModSounds.WINDOW_RUN.get(), 1.0F);
                }
            }
            previousPhase = stalker.getPhase();
        } else if (chaseMusic != null) {
            chaseMusic.fadeOut();
            if (chaseMusic.m_7801_()) {
                chaseMusic = null;
            }
        }

        // Every tick without an ambush clears the tracking state and keeps asking each effect
        // sound to fade. Calling fadeOut again on one that is already fading only sets the same
        // flag.
        if (!ambushing) {
            trackedEntityId = -1;
            previousPhase = 0;
            runSoundTimer = 0;
            seenSoundPlayed = false;
            for (FadingWindowEffectSound sound : effectSounds) {
                sound.fadeOut();
            }
        }
        // The spotted id is cleared only when no stalker is in range at all, not merely when it
        // leaves the window.
        if (stalker == null) {
            spottedEntityId = -1;
            if (spottedSound != null) {
                spottedSound.fadeOut();
            }
        }
        // References are dropped only after the sounds report m_7801_, and effect sounds once they
        // are no longer active (a finished one never reports it), so they do not pile up in the list.
        if (spottedSound != null && spottedSound.m_7801_()) {
            spottedSound = null;
        }
        effectSounds.removeIf(sound -> !minecraft.m_91106_().m_120403_(sound));
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null) {
            return;
        }

        WindowStalkerEntity stalker = findWindowStalker(player);
        if (stalker == null || !stalker.isAtWindow() || !stalker.hasBeenSeenAtWindow()
                || stalker.getWarningTicks() <= 0) {
            return;
        }

        // Rounds ticks up to whole seconds and never shows 0: 21 ticks gives (21 + 19) / 20 = 2,
        // and 20 ticks gives 39 / 20 = 1.
        int seconds = Math.max(1, (stalker.getWarningTicks() + 19) / 20);
        String counter = seconds + "s";
        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        // Each string is centred horizontally by halving the width left over after its own text
        // width.
        int messageX = (width - minecraft.f_91062_.m_92895_(MESSAGE)) / 2;
        int counterX = (width - minecraft.f_91062_.m_92895_(counter)) / 2;
        int y = height - 70;
        // A dark red copy one pixel down and right is drawn first so the bright red message sits
        // on top of it as a shadow. The counter goes 13 pixels below.
        event.getGuiGraphics().m_280056_(minecraft.f_91062_, MESSAGE, messageX + 1, y + 1, 0x660000, false);
        event.getGuiGraphics().m_280056_(minecraft.f_91062_, MESSAGE, messageX, y, 0xFF2020, false);
        event.getGuiGraphics().m_280056_(minecraft.f_91062_, counter, counterX, y + 13, 0xFFFFFF, false);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) {
            return;
        }

        WindowStalkerEntity stalker = findWindowStalker(player);
        if (stalker == null || !stalker.isChasing()) {
            return;
        }

        // Shake the camera while the stalker is chasing.
        double time = player.f_19797_ + event.getPartialTick();
        // Adding the partial tick makes the offsets change smoothly between ticks. Each axis uses
        // its own frequency and a small amplitude so the three angles never move in step.
        event.setYaw((float) (event.getYaw() + Math.sin(time * 2.2D) * 0.18D));
        event.setPitch((float) (event.getPitch() + Math.cos(time * 2.8D) * 0.12D));
        event.setRoll((float) (event.getRoll() + Math.sin(time * 3.4D) * 0.08D));
    }

    /**
     * Returns the live stalker with the smallest squared distance inside the player's box grown by
     * 96 on every side, or null when there is none.
     */
    private static WindowStalkerEntity findWindowStalker(LocalPlayer player) {
        return player.m_9236_()
                .m_6443_(WindowStalkerEntity.class, player.m_20191_().m_82400_(96.0D), LivingEntity::m_6084_)
                .stream()
                .min(Comparator.comparingDouble(player::m_20280_))
                .orElse(null);
    }

    /**
     * Registering the sound in effectSounds lets non-ambush ticks fade it and lets the end of the
     * tick handler prune it.
     */
    private static void playEffect(Minecraft minecraft, SoundEvent event, float volume) {
        FadingWindowEffectSound sound = new FadingWindowEffectSound(event, volume);
        effectSounds.add(sound);
        minecraft.m_91106_().m_120367_(sound);
    }

    private static final class WindowChaseMusic extends AbstractTickableSoundInstance {
        private static final int FADE_IN_TICKS = 10;
        private static final int FADE_OUT_TICKS = 30;
        private boolean fadingOut;

        private WindowChaseMusic() {
            super(ModSounds.WINDOW_CHASE.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            // Starting at 0.05 and adding 1/10 per tick reaches the 1.0 cap on the tenth tick.
            this.f_119573_ = 0.05F;
            this.f_119574_ = 1.0F;
        }

        @Override
        public void m_7788_() {
            if (fadingOut) {
                // Losing 1/30 per tick, a track at 1.0 falls silent and calls m_119609_ after
                // about 30 ticks.
                f_119573_ = Math.max(0.0F, f_119573_ - (1.0F / FADE_OUT_TICKS));
                if (f_119573_ <= 0.0F) {
                    m_119609_();
                }
                return;
            }
            f_119573_ = Math.min(1.0F, f_119573_ + (1.0F / FADE_IN_TICKS));
        }

        /**
         * Clearing the flag lets the same instance climb back to full volume from wherever its
         * fade had reached.
         */
        private void fadeIn() {
            fadingOut = false;
        }

        private void fadeOut() {
            fadingOut = true;
        }
    }

    private static final class FadingWindowEffectSound extends AbstractTickableSoundInstance {
        private static final int FADE_OUT_TICKS = 20;
        private final float maximumVolume;
        private boolean fadingOut;

        private FadingWindowEffectSound(SoundEvent event, float volume) {
            super(event, SoundSource.HOSTILE, RandomSource.m_216327_());
            this.f_119578_ = false;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.maximumVolume = volume;
            this.f_119573_ = volume;
            this.f_119574_ = 1.0F;
        }

        @Override
        public void m_7788_() {
            // Until fadeOut is called, the volume is held at the level given to the constructor.
            if (!fadingOut) {
                f_119573_ = maximumVolume;
                return;
            }
            // The step scales with maximumVolume, so any sound goes silent in about 20 ticks; for
            // example, 0.8 drops by 0.04 per tick.
            f_119573_ = Math.max(0.0F, f_119573_ - (maximumVolume / FADE_OUT_TICKS));
            if (f_119573_ <= 0.0F) {
                m_119609_();
            }
        }

        private void fadeOut() {
            fadingOut = true;
        }
    }

    private WindowStalkerWarningClient() {
    }
}
