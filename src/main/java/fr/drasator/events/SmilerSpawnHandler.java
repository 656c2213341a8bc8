/*
 * Rolls, per player, for a Smiler spawn at a surface spot 24 to 48 blocks away in the player's
 * level. Each END-phase server player tick passes through the gating checks: the player checks,
 * MonsterSpawnRules.isFirstDay, m_46461_ and an existing Smiler. It then keeps a per-UUID
 * next-roll game time and, when that time is reached, asks DrasaTorEncounterManager.roll. A
 * placement that succeeds is reported back through recordSpawn, which also plays the spawn sound
 * at the player.
 */
package fr.drasator.events;

import fr.drasator.entity.SmilerEntity;
import fr.drasator.init.ModEntities;
import fr.drasator.init.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator")
public class SmilerSpawnHandler {
    /**
     * 900 game ticks between rolls for each player.
     */
    private static final int ROLL_INTERVAL = 900;
    private static final float SPAWN_CHANCE = 0.09f;
    private static final Map<UUID, Long> NEXT_ROLL_TICK = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }

        UUID uuid = player.m_20148_();
        if (MonsterSpawnRules.isFirstDay(level) || level.m_46461_() || MonsterSpawnRules.hasActiveMonsterOfType(level, ModEntities.SMILER.get())) {
            // Clearing the schedule while any gate holds means that, once it stops holding, a full
            // interval passes before the first roll.
            NEXT_ROLL_TICK.remove(uuid);
            return;
        }

        if (hasActiveSmiler(level)) {
            NEXT_ROLL_TICK.remove(uuid);
            return;
        }

        long now = level.m_46467_();
        // The first eligible tick only schedules a roll 900 ticks ahead instead of rolling at
        // once.
        long nextRoll = NEXT_ROLL_TICK.computeIfAbsent(uuid, ignored -> now + ROLL_INTERVAL);
        if (nextRoll > now) {
            return;
        }
        // The next roll is scheduled before rolling, so a failed roll or a failed placement still
        // waits a full interval.
        NEXT_ROLL_TICK.put(uuid, now + ROLL_INTERVAL);

        if (!DrasaTorEncounterManager.roll(level, player, DrasaTorEncounterManager.EncounterType.AGGRESSIVE, SPAWN_CHANCE)) {
            return;
        }

        if (spawnNearPlayer(level, player)) {
            DrasaTorEncounterManager.recordSpawn(level, DrasaTorEncounterManager.EncounterType.AGGRESSIVE);
        }
    }

    private static boolean spawnNearPlayer(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.m_20183_();
        for (int attempt = 0; attempt < 32; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // The sampled radius falls in the range 24 to 48.
            double distance = 24.0 + level.f_46441_.m_188500_() * 24.0;
            int x = center.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = center.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, center.m_123342_(), z));
            // The squared value is measured from the surface block, including the height
            // difference, and must lie between 24*24 = 576 and 48*48 = 2304. The spot must also
            // pass m_46805_ and the standing check.
            if (!level.m_46805_(surface) || surface.m_123331_(center) < 24 * 24 || surface.m_123331_(center) > 48 * 48 || !isStandingSpot(level, surface)) {
                continue;
            }

            SmilerEntity smiler = ModEntities.SMILER.get().m_20615_(level);
            if (smiler == null) {
                return false;
            }
            smiler.m_7678_(surface.m_123341_() + 0.5, surface.m_123342_(), surface.m_123343_() + 0.5, 0.0f, 0.0f);
            smiler.m_6518_(level, level.m_6436_(surface), MobSpawnType.TRIGGERED, null, null);
            level.m_7967_(smiler);
            // The sound plays at the player's position, not at the spawn point, at volume 2.0 and
            // pitch 1.0.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.SMILER_SPAWN.get(), SoundSource.HOSTILE, 2.0f, 1.0f);
            return true;
        }
        return false;
    }

    private static boolean hasActiveSmiler(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            // Looks for a Smiler passing m_6084_ within a box grown by 192 around any player in
            // this level.
            AABB area = player.m_20191_().m_82400_(192.0);
            if (!level.m_6443_(SmilerEntity.class, area, LivingEntity::m_6084_).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs two clear blocks with a supporting block below that passes m_60804_ and is not
     * Blocks.f_49990_.
     */
    private static boolean isStandingSpot(ServerLevel level, BlockPos feet) {
        BlockState feetState = level.m_8055_(feet);
        BlockState headState = level.m_8055_(feet.m_7494_());
        BlockState groundState = level.m_8055_(feet.m_7495_());
        return feetState.m_60795_() && headState.m_60795_() && !groundState.m_60795_() && !groundState.m_60713_(Blocks.f_49990_) && groundState.m_60804_(level, feet.m_7495_());
    }

    private SmilerSpawnHandler() {
    }
}
