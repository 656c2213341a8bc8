/*
 * Plays looping music and shows a dimmed screen with a shaking blue prompt while any StareEntity
 * in a box grown by 160 around the player reports isChasing. onClientTick owns one static
 * StareMusicSound. It starts one when none is active, cancels its fade while the chase continues,
 * and asks it to fade once the chase ends. The reference is dropped when the sound manager no
 * longer reports the sound as active. The render handler repeats the search every frame instead of
 * reading the tick's result.
 */
package fr.drasator.client;

import fr.drasator.entity.StareEntity;
import fr.drasator.init.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator", value = Dist.CLIENT)
public class StareMusicClient {
    private static StareMusicSound musicSound;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // A null player or f_91073_ counts as no chase, which fades any running music.
        boolean chasing = hasChasingStare(minecraft, player);

        if (chasing) {
            // A sound the engine dropped, e.g. on leaving the world, is no longer active.
            if (musicSound == null || !minecraft.m_91106_().m_120403_(musicSound)) {
                musicSound = new StareMusicSound();
                minecraft.m_91106_().m_120367_(musicSound);
            } else {
                musicSound.keepPlaying();
            }
            // Returning here keeps the fade branch below from running on a chase tick.
            return;
        }

        if (musicSound != null) {
            musicSound.fadeOut();
            if (!minecraft.m_91106_().m_120403_(musicSound)) {
                musicSound = null;
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (!hasChasingStare(minecraft, player) || minecraft.f_91080_ != null) {
            return;
        }

        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        float time = player.f_19797_ + minecraft.m_91296_();
        // The whole scaled screen is filled with 0x66000000 before the text, so the prompt is
        // drawn over it.
        event.getGuiGraphics().m_280509_(0, 0, width, height, 0x66000000);

        String message = "RUN TO THE LIGHT !";
        int textWidth = minecraft.f_91062_.m_92895_(message);
        int shakeX = Math.round((float) Math.sin(time * 2.8F) * 4.0F);
        int shakeY = Math.round((float) Math.cos(time * 4.1F) * 2.0F);
        int x = (width - textWidth) / 2 + shakeX;
        int y = height - 72 + shakeY;
        event.getGuiGraphics().m_280056_(minecraft.f_91062_, message, x + 1, y + 1, 0xFF124466, false);
        event.getGuiGraphics().m_280056_(minecraft.f_91062_, message, x, y, 0xFF3BA7FF, false);
    }

    private static boolean hasChasingStare(Minecraft minecraft, LocalPlayer player) {
        // Short-circuits before searching when there is no player or f_91073_, which also keeps
        // onRenderGui from reading f_19797_ on a null player.
        return player != null
                && minecraft.f_91073_ != null
                && !minecraft.f_91073_.m_6443_(
                StareEntity.class,
                player.m_20191_().m_82400_(160.0D),
                StareEntity::isChasing
        ).isEmpty();
    }

    private static class StareMusicSound extends AbstractTickableSoundInstance {
        private static final int FADE_OUT_TICKS = 40;

        private boolean fadingOut;
        private int fadeTimer;

        private StareMusicSound() {
            super(ModSounds.STARE_MUSIC.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.05F;
            this.f_119574_ = 1.0F;
            // f_119582_ is true here but false for the squatter cues, and no position is ever set
            // for this sound.
            this.f_119582_ = true;
        }

        @Override
        public void m_7788_() {
            if (fadingOut) {
                fadeTimer++;
                // Linear fade from 1.0 over 40 updates: after 10 updates f_119573_ is 0.75, and at
                // 40 m_119609_ is called.
                f_119573_ = Math.max(0.0F, 1.0F - fadeTimer / (float) FADE_OUT_TICKS);
                if (fadeTimer >= FADE_OUT_TICKS) {
                    m_119609_();
                }
            } else {
                // Climbs by 0.05 per update from 0.05, reaching 1.0 after 19 updates.
                f_119573_ = Math.min(1.0F, f_119573_ + 0.05F);
            }
        }

        /**
         * Cancels a fade but keeps the current f_119573_, so later updates ramp back up from that
         * value.
         */
        private void keepPlaying() {
            fadingOut = false;
            fadeTimer = 0;
        }

        private void fadeOut() {
            // The guard keeps the per-tick calls from onClientTick from restarting the fade timer.
            if (!fadingOut) {
                fadingOut = true;
                fadeTimer = 0;
            }
        }
    }

    private StareMusicClient() {
    }
}
