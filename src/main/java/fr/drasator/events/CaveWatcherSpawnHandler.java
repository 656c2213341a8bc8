/*
 * Spawns a CaveWatcherEntity just behind a player in a cave, from the END tick of each server-side
 * player. It uses the same per-player roll timer as the cave stalker, but the chance is decided by
 * DrasaTorEncounterManager as an AGGRESSIVE encounter. A spawn that actually happens is reported
 * back through recordSpawn, which sets the shared cooldowns. A watcher near the player that is
 * watching that player pushes the timer back instead of clearing it.
 */
package fr.drasator.events;

import fr.drasator.entity.CaveWatcherEntity;
import fr.drasator.init.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator")
public class CaveWatcherSpawnHandler {
    /**
     * Ticks between rolls per player, counted from the last reschedule.
     */
    private static final int ROLL_INTERVAL = 1260;
    /**
     * Base chance handed to DrasaTorEncounterManager.roll, which scales it and caps the result at
     * 0.85.
     */
    private static final float SPAWN_CHANCE = 0.30F;
    /**
     * Per-player time of the next roll. It is removed on the first day, outside caves, or while a
     * watcher counts as active in the level.
     */
    private static final Map<UUID, Long> NEXT_ROLL_TICK = new HashMap<UUID, Long>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_7500_() || player.m_5833_()) {
            return;
        }
        UUID playerId = player.m_20148_();
        if (MonsterSpawnRules.isFirstDay(level) || MonsterSpawnRules.hasActiveMonsterOfType(level, ModEntities.CAVE_WATCHER.get())) {
            NEXT_ROLL_TICK.remove(playerId);
            return;
        }

        // now is read before the cave check but is only used after it.
        long now = level.m_46467_();
        if (!isCave(level, player.m_20183_())) {
            NEXT_ROLL_TICK.remove(playerId);
            return;
        }

        // Refreshed on every tick while a watcher watches this player within 48 blocks. If one was
        // last seen at tick 8000, the next roll comes no sooner than 9260.
        if (hasActiveWatcher(level, player)) {
            NEXT_ROLL_TICK.put(playerId, now + ROLL_INTERVAL);
            return;
        }

        long nextRoll = NEXT_ROLL_TICK.computeIfAbsent(playerId, checkedPlayerId -> now + ROLL_INTERVAL);
        if (nextRoll > now) {
            return;
        }
        // Rescheduled before the manager's roll, so a refusal for cooldown or nightly limit still
        // waits a full interval.
        NEXT_ROLL_TICK.put(playerId, now + ROLL_INTERVAL);
        // The manager may refuse because of global or aggressive cooldowns or nightly caps, and
        // otherwise scales SPAWN_CHANCE by its fear level.
        if (!DrasaTorEncounterManager.roll(level, player, DrasaTorEncounterManager.EncounterType.AGGRESSIVE, SPAWN_CHANCE)) {
            return;
        }
        // Cooldowns and nightly counts start only when a watcher was really added; a failed spot
        // search leaves them unchanged.
        if (spawnBehindPlayer(level, player)) {
            DrasaTorEncounterManager.recordSpawn(level, DrasaTorEncounterManager.EncounterType.AGGRESSIVE);
        }
    }

    /**
     * Returns false with nothing changed when no spot is found or the factory returns null.
     */
    private static boolean spawnBehindPlayer(ServerLevel level, ServerPlayer player) {
        BlockPos spawnPos = findBehindPlayerSpot(level, player);
        if (spawnPos == null) {
            return false;
        }

        CaveWatcherEntity watcher = ModEntities.CAVE_WATCHER.get().m_20615_(level);
        if (watcher == null) {
            return false;
        }
        watcher.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, 0.0F, 0.0F);
        watcher.setupFor(player);
        watcher.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.TRIGGERED, null, null);
        level.m_7967_(watcher);
        return true;
    }

    /**
     * Walks away from the player along the negated horizontal look direction and returns the first
     * valid spot, or null.
     */
    private static BlockPos findBehindPlayerSpot(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.m_20252_(1.0F);
        Vec3 behind = new Vec3(-look.f_82479_, 0.0D, -look.f_82481_);
        // Looking nearly straight up or down leaves almost no horizontal part, so +z is used
        // instead of normalising a near-zero vector.
        if (behind.m_82556_() < 0.001D) {
            behind = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            behind = behind.m_82541_();
        }

        int baseY = player.m_20183_().m_123342_();
        // Distances 2.2, 2.55 and so on up to about 5.0 give nine steps, nearest first.
        for (double distance = 2.2D; distance <= 5.2D; distance += 0.35D) {
            // At player x 10.5 with behind (1, 0, 0) and distance 2.2, x = floor(12.7) = 12.
            int x = (int)Math.floor(player.m_20185_() + behind.f_82479_ * distance);
            int z = (int)Math.floor(player.m_20189_() + behind.f_82481_ * distance);
            // At each distance the order is the player's level, one below, then one and two above,
            // so level ground is preferred.
            for (int yOffset = 0; yOffset >= -1; --yOffset) {
                BlockPos pos = new BlockPos(x, baseY + yOffset, z);
                if (isStandingSpot(level, pos) && isCave(level, pos)) {
                    return pos.m_7949_();
                }
            }
            for (int yOffset = 1; yOffset <= 2; ++yOffset) {
                BlockPos pos = new BlockPos(x, baseY + yOffset, z);
                if (isStandingSpot(level, pos) && isCave(level, pos)) {
                    return pos.m_7949_();
                }
            }
        }
        return null;
    }

    private static boolean hasActiveWatcher(ServerLevel level, ServerPlayer player) {
        // Counts only watchers within 48 blocks whose isWatchingFor returns true for this player,
        // so watchers tied to other players do not delay this one.
        AABB area = player.m_20191_().m_82400_(48.0D);
        return !level.m_6443_(CaveWatcherEntity.class, area, watcher -> watcher.isWatchingFor(player)).isEmpty();
    }

    /**
     * Same cave test as the stalker handler: y at most 56, m_45527_ false and sky light no higher
     * than 1.
     */
    private static boolean isCave(ServerLevel level, BlockPos pos) {
        return pos.m_123342_() <= 56 && !level.m_45527_(pos) && level.m_45517_(LightLayer.SKY, pos) <= 1;
    }

    /**
     * Air-like feet and head blocks above a ground block that is not air-like, not
     * Blocks.f_49990_, and passes m_60804_.
     */
    private static boolean isStandingSpot(ServerLevel level, BlockPos feet) {
        BlockState feetState = level.m_8055_(feet);
        BlockState headState = level.m_8055_(feet.m_7494_());
        BlockState groundState = level.m_8055_(feet.m_7495_());
        return feetState.m_60795_()
                && headState.m_60795_()
                && !groundState.m_60795_()
                && !groundState.m_60713_(Blocks.f_49990_)
                && groundState.m_60804_(level, feet.m_7495_());
    }

    private CaveWatcherSpawnHandler() {
    }
}
