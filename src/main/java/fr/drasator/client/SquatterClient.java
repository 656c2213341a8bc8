/*
 * Drives client effects for the nearest living SquatterEntity in a box grown by 80 around the
 * local player, based on its phase: looping music in PHASE_SCARE_1, a one-time escape cue in the
 * fleeing, escape and digging phases, and a repeating item cue while stealing. onClientTick keeps
 * one static instance per cue. It starts an instance when none is running, retargets a running one
 * to the current squatter, or asks it to fade when its phase ends. Each instance's m_7788_ does
 * its own fading. The input and camera handlers look up the squatter again on their own, then
 * cancel movement in the freeze phases or sway the camera from PHASE_SCARE_2 up.
 */
package fr.drasator.client;

import fr.drasator.entity.SquatterEntity;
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
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator", value = Dist.CLIENT)
public final class SquatterClient {
    /**
     * The cue instances live across ticks so a running sound can be retargeted or faded instead of
     * restarted; each field is cleared once its sound has finished.
     */
    private static SquatterMusicSound musicSound;
    private static SquatterMusicSound escapeSound;
    private static SquatterItemSound itemSound;
    /**
     * Id of the squatter whose escape cue was last started; -1 means none. It is reset only on a
     * tick with no squatter and no escape cue.
     */
    private static int lastEscapeEntityId = -1;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase makes this run once per client tick rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // With no player or no f_91073_ the squatter is null, which turns every cue off so they
        // fade.
        SquatterEntity squatter = player == null || minecraft.f_91073_ == null ? null : findRelevantSquatter(player);
        boolean shouldPlayMusic = squatter != null && squatter.getPhase() == SquatterEntity.PHASE_SCARE_1;
        boolean shouldPlayEscape = squatter != null && isEscapePhase(squatter.getPhase());
        boolean shouldPlayItem = squatter != null && squatter.getPhase() == SquatterEntity.PHASE_STEALING;

        if (shouldPlayMusic) {
            // A music instance reporting m_7801_ is replaced; otherwise the running one follows
            // this tick's squatter and any fade in progress is cancelled.
            if (musicSound == null || musicSound.m_7801_()) {
                musicSound = new SquatterMusicSound(squatter, ModSounds.SQUATTER_MUSIC.get(), 1.35F, true);
                minecraft.m_91106_().m_120367_(musicSound);
            } else {
                musicSound.keepPlaying(squatter);
            }
        } else if (musicSound != null) {
            // fadeOut can be called on every tick because it starts its timer only once; the field
            // is dropped when m_7801_ reports true, so a later PHASE_SCARE_1 starts a fresh
            // instance.
            musicSound.fadeOut();
            if (musicSound.m_7801_()) {
                musicSound = null;
            }
        }

        if (shouldPlayEscape) {
            // The escape sound plays only once per squatter entity. A sound that played to its end
            // is no longer active, though it never reports m_7801_().
            if ((escapeSound == null || !minecraft.m_91106_().m_120403_(escapeSound)) && squatter.m_19879_() != lastEscapeEntityId) {
                lastEscapeEntityId = squatter.m_19879_();
                escapeSound = new SquatterMusicSound(squatter, ModSounds.SQUATTER_ESCAPE.get(), 1.45F, false);
                minecraft.m_91106_().m_120367_(escapeSound);
            } else if (escapeSound != null && minecraft.m_91106_().m_120403_(escapeSound)) {
                escapeSound.keepPlaying(squatter);
            }
        } else if (escapeSound != null) {
            escapeSound.fadeOut();
            if (!minecraft.m_91106_().m_120403_(escapeSound)) {
                escapeSound = null;
            }
        } else if (squatter == null) {
            // Forgetting the id here lets the escape cue play again for that id after a tick with
            // no squatter found.
            lastEscapeEntityId = -1;
        }

        if (shouldPlayItem) {
            // The item cue does not loop, so while stealing continues a new instance is started
            // once the old one is no longer active.
            if (itemSound == null || !minecraft.m_91106_().m_120403_(itemSound)) {
                itemSound = new SquatterItemSound(squatter);
                minecraft.m_91106_().m_120367_(itemSound);
            } else {
                itemSound.keepPlaying(squatter);
            }
        } else if (itemSound != null) {
            itemSound.fadeOut();
            if (!minecraft.m_91106_().m_120403_(itemSound)) {
                itemSound = null;
            }
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null || !shouldFreezePlayer(player)) {
            return;
        }

        // The event's input is overwritten only while a freeze phase holds; any other phase leaves
        // the input as it was computed.
        event.getInput().f_108566_ = 0.0F;
        event.getInput().f_108567_ = 0.0F;
        event.getInput().f_108572_ = false;
        event.getInput().f_108573_ = false;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) {
            return;
        }

        SquatterEntity squatter = findRelevantSquatter(player);
        // Relies on numeric phase order: every phase value at or above PHASE_SCARE_2 gets the
        // sway, not only PHASE_SCARE_2 itself.
        if (squatter == null || squatter.getPhase() < SquatterEntity.PHASE_SCARE_2) {
            return;
        }

        // Using f_19797_ plus the partial tick makes the sway move smoothly between ticks; offsets
        // stay within ±0.16 yaw, ±0.12 pitch and ±0.08 roll, each at its own frequency.
        double time = player.f_19797_ + event.getPartialTick();
        event.setYaw((float) (event.getYaw() + Math.sin(time * 5.2D) * 0.16D));
        event.setPitch((float) (event.getPitch() + Math.cos(time * 6.1D) * 0.12D));
        event.setRoll((float) (event.getRoll() + Math.sin(time * 7.4D) * 0.08D));
    }

    /**
     * Collects the SquatterEntity instances in the player's m_20191_ box grown by 80 that pass
     * m_6084_, and picks the one with the smallest m_20280_ from the player; null when none match.
     */
    private static SquatterEntity findRelevantSquatter(LocalPlayer player) {
        return player.m_9236_().m_6443_(
                SquatterEntity.class,
                player.m_20191_().m_82400_(80.0D),
                LivingEntity::m_6084_
        ).stream()
                .min(Comparator.comparingDouble(player::m_20280_))
                .orElse(null);
    }

    /**
     * Because all three phases share the escape cue, moving between them keeps the same instance
     * playing.
     */
    private static boolean isEscapePhase(int phase) {
        return phase == SquatterEntity.PHASE_FLEEING || phase == SquatterEntity.PHASE_ESCAPE || phase == SquatterEntity.PHASE_DIGGING;
    }

    private static boolean shouldFreezePlayer(LocalPlayer player) {
        SquatterEntity squatter = findRelevantSquatter(player);
        if (squatter == null) {
            return false;
        }

        int phase = squatter.getPhase();
        return phase == SquatterEntity.PHASE_FROZEN || phase == SquatterEntity.PHASE_SCARE_1 || phase == SquatterEntity.PHASE_SCARE_2;
    }

    /**
     * Used by both the music cue and the escape cue, each with its own maxVolume (1.35 and 1.45)
     * and looping flag.
     */
    private static final class SquatterMusicSound extends AbstractTickableSoundInstance {
        private static final int FADE_OUT_TICKS = 35;

        private SquatterEntity squatter;
        private boolean fadingOut;
        private int fadeTimer;
        private final float maxVolume;

        private SquatterMusicSound(SquatterEntity squatter, SoundEvent sound, float maxVolume, boolean looping) {
            super(sound, SoundSource.HOSTILE, RandomSource.m_216327_());
            this.squatter = squatter;
            this.f_119578_ = looping;
            this.f_119579_ = 0;
            // Starts at 0.05 and climbs by 0.07 per update; for music it reaches the 1.35 cap on
            // update 19 (0.05 + 19 × 0.07 = 1.38, clamped).
            this.f_119573_ = 0.05F;
            this.maxVolume = maxVolume;
            this.f_119574_ = 1.0F;
            this.f_119582_ = false;
            this.updatePosition();
        }

        @Override
        public void m_7788_() {
            // A missing or dead squatter starts the fade here, even without a fadeOut call from
            // onClientTick.
            if (squatter == null || !squatter.m_6084_()) {
                fadeOut();
            } else {
                updatePosition();
            }

            if (fadingOut) {
                fadeTimer++;
                // Linear fade from maxVolume: with 1.35, after 7 of 35 updates f_119573_ is 1.35 ×
                // 0.8 = 1.08, and at 35 m_119609_ is called.
                f_119573_ = Math.max(0.0F, maxVolume * (1.0F - fadeTimer / (float) FADE_OUT_TICKS));
                if (fadeTimer >= FADE_OUT_TICKS) {
                    m_119609_();
                }
            } else {
                f_119573_ = Math.min(maxVolume, f_119573_ + 0.07F);
            }
        }

        /**
         * Cancels a fade at its current f_119573_, so the sound ramps back up instead of
         * restarting.
         */
        private void keepPlaying(SquatterEntity squatter) {
            this.squatter = squatter;
            this.fadingOut = false;
            this.fadeTimer = 0;
            this.updatePosition();
        }

        private void fadeOut() {
            // The guard stops repeated calls from resetting fadeTimer, so a fade started on one
            // tick carries on across later ticks.
            if (!fadingOut) {
                fadingOut = true;
                fadeTimer = 0;
            }
        }

        private void updatePosition() {
            if (squatter == null) {
                return;
            }

            f_119575_ = squatter.m_20185_();
            f_119576_ = squatter.m_20186_();
            f_119577_ = squatter.m_20189_();
        }
    }

    /**
     * Stealing cue: it starts at f_119573_ 1.8, fires an extra one-shot every 40 updates while
     * stealing goes on, and otherwise fades over 12 updates.
     */
    private static final class SquatterItemSound extends AbstractTickableSoundInstance {
        private static final int REPLAY_INTERVAL_TICKS = 40;
        private static final int FADE_OUT_TICKS = 12;

        private SquatterEntity squatter;
        private boolean fadingOut;
        private int fadeTimer;
        private int replayTimer;

        private SquatterItemSound(SquatterEntity squatter) {
            super(ModSounds.SQUATTER_ITEM.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
            this.squatter = squatter;
            this.f_119578_ = false;
            this.f_119579_ = 0;
            this.f_119573_ = 1.8F;
            this.f_119574_ = 1.0F;
            this.f_119582_ = false;
            this.updatePosition();
        }

        @Override
        public void m_7788_() {
            // Unlike the music cue, leaving PHASE_STEALING also starts the fade.
            if (squatter == null || !squatter.m_6084_() || squatter.getPhase() != SquatterEntity.PHASE_STEALING) {
                fadeOut();
            } else {
                updatePosition();
            }

            if (fadingOut) {
                fadeTimer++;
                // Fade from 1.8: after 6 of 12 updates f_119573_ is 0.9; the return below stops
                // replays during the fade.
                f_119573_ = Math.max(0.0F, 1.8F * (1.0F - fadeTimer / (float) FADE_OUT_TICKS));
                if (fadeTimer >= FADE_OUT_TICKS) {
                    m_119609_();
                }
                return;
            }

            replayTimer++;
            // Every 40 updates a separate one-shot plays through f_91073_.m_7785_ at the
            // squatter's position, with pitch 0.92 plus 0.16 times m_188501_ from a new
            // RandomSource, so repeats vary.
            if (replayTimer >= REPLAY_INTERVAL_TICKS) {
                replayTimer = 0;
                Minecraft minecraft = Minecraft.m_91087_();
                if (minecraft.m_91106_() != null && squatter != null && squatter.m_6084_()) {
                    minecraft.f_91073_.m_7785_(
                            squatter.m_20185_(),
                            squatter.m_20186_(),
                            squatter.m_20189_(),
                            ModSounds.SQUATTER_ITEM.get(),
                            SoundSource.HOSTILE,
                            1.8F,
                            0.92F + RandomSource.m_216327_().m_188501_() * 0.16F,
                            false
                    );
                }
            }
        }

        private void keepPlaying(SquatterEntity squatter) {
            this.squatter = squatter;
            this.fadingOut = false;
            this.fadeTimer = 0;
            this.updatePosition();
        }

        private void fadeOut() {
            if (!fadingOut) {
                fadingOut = true;
                fadeTimer = 0;
            }
        }

        private void updatePosition() {
            if (squatter == null) {
                return;
            }

            f_119575_ = squatter.m_20185_();
            f_119576_ = squatter.m_20186_();
            f_119577_ = squatter.m_20189_();
        }
    }

    private SquatterClient() {
    }
}
