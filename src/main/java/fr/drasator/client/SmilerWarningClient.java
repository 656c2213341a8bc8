/*
 * Client effects for the nearest living SmilerEntity. While the player looks at it and it is not
 * chasing: a warning line, camera sway, a narrowed field of view and a look sound. While it
 * chases: a different line, a pulsing overlay and music. onClientTick owns the two sound instances
 * and fades each in or out per tick; the render, camera and FOV handlers each look the entity up
 * again and test SmilerEntity.playerLooks themselves.
 */
package fr.drasator.client;

import fr.drasator.entity.SmilerEntity;
import fr.drasator.init.ModSounds;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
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
public class SmilerWarningClient {
    private static final String LOOK_MESSAGE = "DONT LOOK AT HIM";
    private static final String CHASE_MESSAGE = "Good luck...";
    /**
     * Kept across ticks so an existing instance can be faded back in instead of replaced; each is
     * set to null only once it reports m_7801_.
     */
    private static SmilerLookSound lookSound;
    private static SmilerMusicSound musicSound;

    private SmilerWarningClient() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        SmilerEntity smiler = player == null || minecraft.f_91073_ == null ? null : findRelevantSmiler(minecraft, player);
        // Looking counts only while not chasing, so playerLooks and chasing are never both
        // true.
        boolean playerLooks = smiler != null && !smiler.isChasing() && SmilerEntity.playerLooks(player, smiler);
        boolean chasing = smiler != null && smiler.isChasing();
        // A live look sound is reused through fadeIn, so looking away briefly and back reverses
        // its fade instead of restarting it.
        if (playerLooks) {
            if (lookSound == null || lookSound.m_7801_()) {
                lookSound = new SmilerLookSound();
                minecraft.m_91106_().m_120367_(lookSound);
            } else {
                lookSound.fadeIn();
            }
        } else if (lookSound != null) {
            // fadeOut is called on every tick spent looking away; the reference is dropped only
            // after the sound ends.
            lookSound.fadeOut();
            if (lookSound.m_7801_()) lookSound = null;
        }
        if (chasing) {
            if (musicSound == null || musicSound.m_7801_()) {
                musicSound = new SmilerMusicSound();
                minecraft.m_91106_().m_120367_(musicSound);
            } else {
                musicSound.fadeIn();
            }
        } else if (musicSound != null) {
            musicSound.fadeOut();
            if (musicSound.m_7801_()) musicSound = null;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null) return;
        SmilerEntity smiler = findRelevantSmiler(minecraft, player);
        if (smiler == null) return;
        // Matches playerLooks or chasing from onClientTick: text shows while the player looks
        // before a chase and for the whole chase.
        boolean show = !smiler.isChasing() && SmilerEntity.playerLooks(player, smiler) || smiler.isChasing();
        if (!show) return;

        String message = smiler.isChasing() ? CHASE_MESSAGE : LOOK_MESSAGE;
        float time = player.f_19797_ + minecraft.m_91296_();
        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        int textWidth = minecraft.f_91062_.m_92895_(message);
        // Shake is stronger while looking: x sways up to 5 pixels and y up to 3; during a chase x
        // sways up to 3 and y stays at 2 because of the max.
        int strength = smiler.isChasing() ? 3 : 5;
        int shakeX = Math.round((float) Math.sin(time * 3.7F) * strength);
        int shakeY = Math.round((float) Math.cos(time * 5.1F) * Math.max(2, strength - 2));
        int x = (width - textWidth) / 2 + shakeX;
        int y = height - 68 + shakeY;

        if (smiler.isChasing()) {
            // The chase overlay alpha pulses slowly between about 81 and 129 (105 ± 24).
            int alpha = 105 + Math.round((float) Math.sin(time * 0.45F) * 24.0F);
            event.getGuiGraphics().m_280509_(0, 0, width, height, alpha << 24);
        }
        // The 0x770000 copy goes first, one pixel down and right, so the 0xFF2020 text sits over
        // it.
        event.getGuiGraphics().m_280056_(minecraft.f_91062_, message, x + 1, y + 1, 0x770000, false);
        event.getGuiGraphics().m_280056_(minecraft.f_91062_, message, x, y, 0xFF2020, false);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) return;
        SmilerEntity smiler = findRelevantSmiler(minecraft, player);
        // Sway applies only while looking and not chasing, with smaller swings than in
        // OrimmyClient.
        if (smiler == null || smiler.isChasing() || !SmilerEntity.playerLooks(player, smiler)) return;

        double time = player.f_19797_ + event.getPartialTick();
        event.setYaw((float) (event.getYaw() + Math.sin(time * 2.9D) * 0.28D));
        event.setPitch((float) (event.getPitch() + Math.cos(time * 4.1D) * 0.20D));
        event.setRoll((float) (event.getRoll() + Math.sin(time * 5.3D) * 0.12D));
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) return;
        SmilerEntity smiler = findRelevantSmiler(minecraft, player);
        if (smiler == null || smiler.isChasing() || !SmilerEntity.playerLooks(player, smiler)) return;
        // Narrows the view to 42% with a floor of 22: 70 becomes 29.4, and 50 would give 21, which
        // is raised to 22.
        event.setFOV(Math.max(22.0D, event.getFOV() * 0.42D));
    }

    /**
     * Linear scan for the smallest m_20280_; strict < keeps the earlier entry on ties, and an
     * empty list gives null. f_91073_ is used directly, so callers check it first.
     */
    private static SmilerEntity findRelevantSmiler(Minecraft minecraft, LocalPlayer player) {
        List<SmilerEntity> nearby = minecraft.f_91073_.m_6443_(SmilerEntity.class, player.m_20191_().m_82400_(160.0D), LivingEntity::m_6084_);
        SmilerEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (SmilerEntity smiler : nearby) {
            double distance = smiler.m_20280_(player);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = smiler;
            }
        }
        return best;
    }

    /**
     * Starts at 1.0; while fading out it drops 1/20 per tick, so it goes from full to 0 in 20
     * ticks and then calls m_119609_, and after fadeIn it climbs back at the same rate.
     */
    private static class SmilerLookSound extends AbstractTickableSoundInstance {
        private static final int FADE_TICKS = 20;
        private boolean fadingOut;

        private SmilerLookSound() {
            super(ModSounds.SMILER_LOOK.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119573_ = 1.0F;
            this.f_119574_ = 1.0F;
        }

        @Override
        public void m_7788_() {
            if (fadingOut) {
                f_119573_ = Math.max(0.0F, f_119573_ - 1.0F / FADE_TICKS);
                if (f_119573_ <= 0.0F) m_119609_();
                return;
            }
            f_119573_ = Math.min(1.0F, f_119573_ + 1.0F / FADE_TICKS);
        }

        /**
         * fadeIn and fadeOut only set the flag, so calling them on every tick adds nothing beyond
         * the first call.
         */
        private void fadeIn() {
            fadingOut = false;
        }

        private void fadeOut() {
            fadingOut = true;
        }
    }

    /**
     * Starts at 0.05 and gains 1/20 per tick, reaching 1.0 after 19 ticks; fading out drops 1/40
     * per tick, so it takes 40 ticks from full, or about 20 from 0.5, before m_119609_ is called.
     */
    private static class SmilerMusicSound extends AbstractTickableSoundInstance {
        private static final int FADE_IN_TICKS = 20;
        private static final int FADE_OUT_TICKS = 40;
        private boolean fadingOut;

        private SmilerMusicSound() {
            super(ModSounds.SMILER_MUSIC.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119573_ = 0.05F;
            this.f_119574_ = 1.0F;
        }

        @Override
        public void m_7788_() {
            if (fadingOut) {
                f_119573_ = Math.max(0.0F, f_119573_ - 1.0F / FADE_OUT_TICKS);
                if (f_119573_ <= 0.0F) m_119609_();
                return;
            }
            f_119573_ = Math.min(1.0F, f_119573_ + 1.0F / FADE_IN_TICKS);
        }

        private void fadeIn() {
            fadingOut = false;
        }

        private void fadeOut() {
            fadingOut = true;
        }
    }
}
