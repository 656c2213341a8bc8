package fr.drasator.events;

import fr.drasator.init.ModSounds;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Pure atmosphere: a quiet sound somewhere around the player, even when there is
 * no threat at all. Never visual, never aggressive, and it never spawns an entity.
 */
@Mod.EventBusSubscriber(modid = "drasator")
public class AmbientScareHandler {
    /**
     * One counter per server level, so each level gets its own pass at its own interval.
     */
    private static final Map<ServerLevel, Integer> TIMERS = new WeakHashMap<>();

    private static final int NIGHT_INTERVAL = 300;
    private static final int DAY_INTERVAL   = 1200;

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.level instanceof ServerLevel lvl)) return;

        // one pass every DAY_INTERVAL level ticks by day, every NIGHT_INTERVAL level ticks at night
        int interval = lvl.m_46461_() ? DAY_INTERVAL : NIGHT_INTERVAL;
        if (TIMERS.merge(lvl, 1, Integer::sum) < interval) return;
        TIMERS.put(lvl, 0);

        for (ServerPlayer p : lvl.m_6907_()) {
            // Players for whom either check holds never hear a sound.
            if (p.m_7500_() || p.m_5833_()) continue;

            // During the day only players standing in darkness (low block light,
            // no sky access) hear anything.
            boolean dark = lvl.m_45517_(LightLayer.BLOCK, p.m_20183_()) <= 4
                    && !lvl.m_45527_(p.m_20183_());
            if (lvl.m_46461_() && !dark) {
                continue;
            }
            // 85% chance; a failed roll ends this pass for all remaining players
            if (lvl.f_46441_.m_188503_(100) >= 85) {
                return;
            }

            double ang = lvl.f_46441_.m_188500_() * Math.PI * 2;
            // Horizontal distance is 8 to 32 blocks. Offsets are truncated toward zero, e.g. angle
            // 0 and distance 20.7 give +20 on x.
            double dist = 8 + lvl.f_46441_.m_188500_() * 24;
            BlockPos origin = p.m_20183_()
                .m_7918_((int)(Math.cos(ang) * dist), 0, (int)(Math.sin(ang) * dist));
            // For a player under the open sky the height is replaced by the top of the
            // motion-blocking column; a player with no sky above hears it at their own height.
            if (lvl.m_45527_(p.m_20183_())) origin = lvl.m_5452_(Heightmap.Types.MOTION_BLOCKING, origin);
            // One pass in three shifts the spot by a further 0 to 2 blocks.
            if (lvl.f_46441_.m_188503_(3) == 0) {
                origin = origin.m_6630_(lvl.f_46441_.m_188503_(3));
            }

            int roll = lvl.f_46441_.m_188503_(100);
            // Weights: footsteps 25%, breath 20%, whisper 15%, crack 15%, creak 25%.
            SoundEvent sound = roll < 25 ? ModSounds.GHOST_FOOTSTEPS.get()
                             : roll < 45 ? ModSounds.GHOST_BREATH.get()
                             : roll < 60 ? ModSounds.GHOST_WHISPER.get()
                             : roll < 75 ? ModSounds.GHOST_CRACK.get()
                             : ModSounds.GHOST_WOOD_CREAK.get();

            // Volume ranges over 0.4–0.8 and pitch over 0.7–1.3.
            lvl.m_5594_(null, origin, sound, SoundSource.AMBIENT,
                0.4f + lvl.f_46441_.m_188501_() * 0.4f,
                0.7f + lvl.f_46441_.m_188501_() * 0.6f);
        }
    }
}
