/*
 * Drives client-side effects for the nearest living OrimmyEntity: sounds, a screen flash, warning
 * text, camera shake and a periodic nuisance during a chase. onClientTick runs once per tick at
 * END, owns every sound instance and advances the static counters; onRenderGui and onCameraAngles
 * read those counters each frame and look the entity up again themselves. showScare alone sets
 * scareTicks and starts a scare sound. The spawn and chase sounds each start fading when the
 * entity they follow dies or changes chase state, so the tick handler only starts them, redirects
 * them or asks them to fade.
 */
package fr.drasator.client;

import fr.drasator.entity.OrimmyEntity;
import fr.drasator.init.ModSounds;

import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator", value = Dist.CLIENT)
public final class OrimmyClient {
    private static final ResourceLocation GLITCH_TEXTURE = new ResourceLocation("drasator", "textures/entity/entities/orimmy_glitch.png");
    private static final String WARNING_MESSAGE = "U stole my gem...";
    /**
     * spawnSound and chaseSound are kept across ticks so later ticks can redirect or fade the same
     * instance instead of stacking new ones; each goes back to null only once m_7801_ reports true
     * during a fade.
     */
    private static OrimmySpawnSound spawnSound;
    private static OrimmyScareSound scareSound;
    private static OrimmyChaseSound chaseSound;
    /**
     * Id of the entity that last got a spawn sound; it is never reset in this class, so a new
     * spawn sound needs an entity with a different m_19879_ value.
     */
    private static int lastSoundEntityId = -1;
    /**
     * Ticks left of the scare flash and shake, counted down once per client tick.
     */
    private static int scareTicks;
    /**
     * Ticks spent chasing, reset to 0 whenever no chase is seen; it sets the timing of the glitch
     * overlay in onRenderGui.
     */
    private static int chaseClientTicks;
    /**
     * Countdown to the next nuisance; starting from 200, one fires on the 201st chase tick, as
     * traced in tickNuisance.
     */
    private static int nuisanceTimer = 200;
    /**
     * Ticks left of a camera jerk; jerkYaw and jerkPitch are its offsets, applied in
     * onCameraAngles scaled by jerkTicks / 6.
     */
    private static int jerkTicks;
    private static float jerkYaw;
    private static float jerkPitch;

    private OrimmyClient() {
    }

    /**
     * Arms a 120-tick flash and shake and plays a new scare sound; if m_91106_ returns null the
     * sound is skipped but the ticks are still set. A second call restarts the count at 120 and
     * replaces the scareSound reference.
     */
    public static void showScare() {
        scareTicks = 120;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91106_() != null) {
            scareSound = new OrimmyScareSound();
            minecraft.m_91106_().m_120367_(scareSound);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each counter moves once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (scareTicks > 0) scareTicks--;
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer localPlayer = minecraft.f_91074_;
        // Null when there is no player or world, which sends the code below into its fade and
        // reset paths.
        OrimmyEntity nearestOrimmy = localPlayer == null || minecraft.f_91073_ == null ? null : findRelevantOrimmy(localPlayer);
        boolean chasing = nearestOrimmy != null && nearestOrimmy.isChasing();
        // A new spawn sound starts only for a non-chasing entity whose id differs from the last
        // one, and only when no spawn sound is live, so one entity never starts it twice.
        if (nearestOrimmy != null && !chasing && (spawnSound == null || spawnSound.m_7801_()) && lastSoundEntityId != nearestOrimmy.m_19879_()) {
            lastSoundEntityId = nearestOrimmy.m_19879_();
            spawnSound = new OrimmySpawnSound(nearestOrimmy);
            minecraft.m_91106_().m_120367_(spawnSound);
        } else if (nearestOrimmy != null && spawnSound != null && !chasing) {
            spawnSound.keepFollowing(nearestOrimmy);
        } else if (spawnSound != null) {
            spawnSound.fadeOut();
            if (spawnSound.m_7801_()) {
                spawnSound = null;
            }
        }
        // During a chase the chase sound is started or kept on the nearest entity, and the
        // nuisance countdown advances.
        if (chasing) {
            chaseClientTicks++;
            if (chaseSound == null || chaseSound.m_7801_()) {
                chaseSound = new OrimmyChaseSound(nearestOrimmy);
                minecraft.m_91106_().m_120367_(chaseSound);
            } else {
                chaseSound.keepPlaying(nearestOrimmy);
            }
            tickNuisance(minecraft, localPlayer);
        } else {
            chaseClientTicks = 0;
            nuisanceTimer = 200;
            if (chaseSound != null) {
                chaseSound.fadeOut();
                if (chaseSound.m_7801_()) {
                    chaseSound = null;
                }
            }
        }
        // jerkTicks counts down even when no chase is active, so a jerk that has started plays out
        // over its six ticks.
        if (jerkTicks > 0) jerkTicks--;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer localPlayer = minecraft.f_91074_;
        // Nothing is drawn while f_91080_ is non-null or without a player and a world.
        if (localPlayer == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null) return;
        OrimmyEntity orimmy = findRelevantOrimmy(localPlayer);
        boolean showWarning = orimmy != null && orimmy.getWarningTicks() > 0;
        boolean chasing = orimmy != null && orimmy.isChasing();
        // Early exit when no effect is active: no spawn effect, no scare, no warning and no chase.
        if ((orimmy == null || orimmy.getSpawnEffectTicks() <= 0) && scareTicks <= 0 && !showWarning && !chasing) return;

        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        // The flash follows whichever countdown is longer. Alpha is 110 plus the ticks, capped at
        // 230: 120 scare ticks give 230, 60 give 170, 1 gives 111, so it thins as the count runs
        // out; shifting by 24 puts alpha in the top byte and leaves the low 24 bits zero.
        int flashTicks = Math.max(scareTicks, orimmy == null ? 0 : orimmy.getSpawnEffectTicks());
        if (flashTicks > 0) {
            int alpha = Math.min(230, 110 + flashTicks);
            event.getGuiGraphics().m_280509_(0, 0, width, height, alpha << 24);
        }

        if (showWarning) {
            // Adding the partial tick to f_19797_ keeps the sway smooth between ticks; the text is
            // centred, swayed up to 3 pixels sideways and 2 up or down, and sits 70 pixels above
            // the bottom edge.
            float time = localPlayer.f_19797_ + minecraft.m_91296_();
            int textWidth = minecraft.f_91062_.m_92895_(WARNING_MESSAGE);
            int x = (width - textWidth) / 2 + Math.round((float) Math.sin(time * 7.5F) * 3.0F);
            int y = height - 70 + Math.round((float) Math.cos(time * 9.0F) * 2.0F);
            // The 0x3900 copy is drawn first, one pixel down and right, so the 0x20FF48 text lands
            // on top of it.
            event.getGuiGraphics().m_280056_(minecraft.f_91062_, WARNING_MESSAGE, x + 1, y + 1, 0x3900, false);
            event.getGuiGraphics().m_280056_(minecraft.f_91062_, WARNING_MESSAGE, x, y, 0x20FF48, false);
        }
        // The glitch texture fills the screen while chaseClientTicks % 100 is below 4; the counter
        // is already 1 on the first chase tick, so the first burst lasts 3 ticks (1 to 3) and
        // later ones 4 ticks (100 to 103, 200 to 203).
        if (chasing && chaseClientTicks % 100 < 4) {
            event.getGuiGraphics().m_280163_(GLITCH_TEXTURE, 0, 0, 0.0F, 0.0F, width, height, width, height);
        }
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer localPlayer = minecraft.f_91074_;
        if (localPlayer == null || minecraft.f_91073_ == null) return;
        OrimmyEntity orimmy = findRelevantOrimmy(localPlayer);
        boolean chasing = orimmy != null && orimmy.isChasing();
        // Shake runs for a spawn effect, a scare or a chase; unlike onRenderGui, the warning alone
        // does not trigger it.
        if ((orimmy == null || orimmy.getSpawnEffectTicks() <= 0) && scareTicks <= 0 && !chasing) return;

        double time = localPlayer.f_19797_ + event.getPartialTick();
        // A chase shakes at 22% of full strength, so the yaw swing of 0.55 shrinks to about 0.121.
        double strength = chasing ? 0.22D : 1.0D;
        event.setYaw((float) (event.getYaw() + Math.sin(time * 9.0D) * 0.55D * strength));
        event.setPitch((float) (event.getPitch() + Math.cos(time * 11.0D) * 0.42D * strength));
        event.setRoll((float) (event.getRoll() + Math.sin(time * 13.0D) * 0.24D * strength));

        // The jerk is added after the sway and scales linearly with the ticks left: 6 apply the
        // full offsets, 3 apply half, 1 applies a sixth.
        if (jerkTicks > 0) {
            float amount = jerkTicks / 6.0F;
            event.setYaw(event.getYaw() + jerkYaw * amount);
            event.setPitch(event.getPitch() + jerkPitch * amount);
        }
    }

    /**
     * Post-decrement makes the calls that see 200 down to 1 return early and the one that sees 0
     * fire, after which the timer goes back to 200, so a nuisance fires every 201 chase ticks. One
     * random branch arms a six-tick camera jerk; the other opens an InventoryScreen, but only when
     * f_91080_ is null.
     */
    private static void tickNuisance(Minecraft minecraft, LocalPlayer localPlayer) {
        if (nuisanceTimer-- > 0) return;
        nuisanceTimer = 200;
        if (RandomSource.m_216327_().m_188499_()) {
            jerkTicks = 6;
            jerkYaw = (RandomSource.m_216327_().m_188501_() - 0.5F) * 11.0F;
            jerkPitch = -4.5F - RandomSource.m_216327_().m_188501_() * 4.0F;
        } else if (minecraft.f_91080_ == null) {
            minecraft.m_91152_(new InventoryScreen(localPlayer));
        }
    }

    /**
     * Returns the living Orimmy with the smallest m_20280_ inside the box built from m_20191_ with
     * 96.0, or null when the query finds none.
     */
    private static OrimmyEntity findRelevantOrimmy(LocalPlayer localPlayer) {
        AABB range = localPlayer.m_20191_().m_82400_(96.0D);
        return localPlayer.m_9236_().m_6443_(OrimmyEntity.class, range, LivingEntity::m_6084_).stream().min(Comparator.comparingDouble(localPlayer::m_20280_)).orElse(null);
    }

    /**
     * Sound that follows one Orimmy and rises toward MAX_VOLUME, then falls to zero over
     * FADE_OUT_TICKS once fadeOut is called or its entity dies or starts chasing.
     */
    private static final class OrimmySpawnSound extends AbstractTickableSoundInstance {
        private static final int FADE_OUT_TICKS = 50;
        private static final float MAX_VOLUME = 0.42F;
        private OrimmyEntity orimmy;
        private boolean fadingOut;
        private int fadeTimer;

        private OrimmySpawnSound(OrimmyEntity orimmy) {
            super(ModSounds.ORIMMY_SPAWN.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
            this.orimmy = orimmy;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            // Starts at 0.05 and gains 0.02 per tick, reaching MAX_VOLUME after 19 ticks (0.05 +
            // 18 × 0.02 = 0.41, then capped at 0.42).
            this.f_119573_ = 0.05F;
            this.f_119574_ = 0.82F;
            this.f_119582_ = false;
            updatePosition();
        }

        @Override
        public void m_7788_() {
            // The entity check comes before the fade step, so a fade it triggers counts its first
            // tick in the same call.
            if (orimmy == null || !orimmy.m_6084_() || orimmy.isChasing()) {
                fadeOut();
            } else {
                updatePosition();
            }
            if (fadingOut) {
                fadeTimer++;
                // Linear fall from MAX_VOLUME: fadeTimer 25 gives 0.21, and 50 gives 0 and calls
                // m_119609_.
                f_119573_ = Math.max(0.0F, MAX_VOLUME * (1.0F - (float) fadeTimer / FADE_OUT_TICKS));
                if (fadeTimer >= FADE_OUT_TICKS) m_119609_();
            } else {
                f_119573_ = Math.min(MAX_VOLUME, f_119573_ + 0.02F);
            }
        }

        @Override
        public Attenuation m_7438_() {
            return Attenuation.NONE;
        }

        /**
         * Retargets the sound and cancels any fade; the rise then resumes from the current level,
         * not from 0.05.
         */
        private void keepFollowing(OrimmyEntity orimmy) {
            this.orimmy = orimmy;
            this.fadingOut = false;
            this.fadeTimer = 0;
            updatePosition();
        }

        /**
         * A fade already running keeps its fadeTimer, which matters because onClientTick calls
         * this every tick.
         */
        private void fadeOut() {
            if (!fadingOut) {
                fadingOut = true;
                fadeTimer = 0;
            }
        }

        /**
         * Copies the entity's m_20185_, m_20186_ and m_20189_ values; with a null entity the last
         * ones stay.
         */
        private void updatePosition() {
            if (orimmy == null) return;
            f_119575_ = orimmy.m_20185_();
            f_119576_ = orimmy.m_20186_();
            f_119577_ = orimmy.m_20189_();
        }
    }

    /**
     * Scare sound started by showScare; its tick method is empty, so the values set in the
     * constructor hold for its whole life.
     */
    private static final class OrimmyScareSound extends AbstractTickableSoundInstance {
        private OrimmyScareSound() {
            super(ModSounds.ORIMMY_SPAWN.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
            this.f_119578_ = false;
            this.f_119579_ = 0;
            this.f_119573_ = 0.9F;
            this.f_119574_ = 0.82F;
            this.f_119582_ = true;
        }

        @Override
        public void m_7788_() {
        }

        @Override
        public Attenuation m_7438_() {
            return Attenuation.NONE;
        }
    }

    /**
     * Same follow-and-fade scheme as OrimmySpawnSound, but it fades when its entity dies or stops
     * chasing, and it rises to 1.55 instead of MAX_VOLUME.
     */
    private static final class OrimmyChaseSound extends AbstractTickableSoundInstance {
        private static final int FADE_OUT_TICKS = 40;
        private OrimmyEntity orimmy;
        private boolean fadingOut;
        private int fadeTimer;

        private OrimmyChaseSound(OrimmyEntity orimmy) {
            super(ModSounds.ORIMMY_CHASE.get(), SoundSource.HOSTILE, RandomSource.m_216327_());
            this.orimmy = orimmy;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            // Gains 0.05 per tick from 0.05, reaching the 1.55 cap after 30 ticks.
            this.f_119573_ = 0.05F;
            this.f_119574_ = 1.0F;
            this.f_119582_ = false;
            updatePosition();
        }

        @Override
        public void m_7788_() {
            if (orimmy == null || !orimmy.m_6084_() || !orimmy.isChasing()) {
                fadeOut();
            } else {
                updatePosition();
            }
            if (fadingOut) {
                fadeTimer++;
                // Falls from 1.55 over 40 ticks: fadeTimer 20 gives 0.775, and at 40 the instance
                // ends.
                f_119573_ = Math.max(0.0F, 1.55F * (1.0F - (float) fadeTimer / FADE_OUT_TICKS));
                if (fadeTimer >= FADE_OUT_TICKS) m_119609_();
            } else {
                f_119573_ = Math.min(1.55F, f_119573_ + 0.05F);
            }
        }

        @Override
        public Attenuation m_7438_() {
            return Attenuation.NONE;
        }

        /**
         * Retargets and cancels any fade; onClientTick calls it on every chase tick.
         */
        private void keepPlaying(OrimmyEntity orimmy) {
            this.orimmy = orimmy;
            this.fadingOut = false;
            this.fadeTimer = 0;
            updatePosition();
        }

        /**
         * As in the spawn sound, a fade already running keeps its timer.
         */
        private void fadeOut() {
            if (!fadingOut) {
                fadingOut = true;
                fadeTimer = 0;
            }
        }

        private void updatePosition() {
            if (orimmy == null) return;
            f_119575_ = orimmy.m_20185_();
            f_119576_ = orimmy.m_20186_();
            f_119577_ = orimmy.m_20189_();
        }
    }
}
