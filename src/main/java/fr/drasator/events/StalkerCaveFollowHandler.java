/*
 * Once per player tick, rolls a small chance to spawn one StalkerEntity near a server player who
 * is either in a cave-like spot (isCave) or where m_45527_ holds at their position. NEXT_ROLL_TICK
 * stores each player's next roll time in level.m_46467_ ticks. It is cleared whenever the player
 * stops qualifying, so a full new interval starts when they qualify again.
 * StalkerSpawnData.get(level) supplies a spawned flag; once it is set, by a successful spawn or by
 * finding a stalker within 96 blocks, no further rolls happen. A roll that succeeds calls
 * findSpawnSpot, which scans behind and then beside the player, and spawnNearPlayer places and
 * adds the entity.
 */
package fr.drasator.events;

import fr.drasator.entity.StalkerEntity;
import fr.drasator.init.ModEntities;
import fr.drasator.world.StalkerSpawnData;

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

/**
 * Registered on the "drasator" mod event bus; every handler here is static and keeps its state in
 * static fields.
 */
@Mod.EventBusSubscriber(modid = "drasator")
public class StalkerCaveFollowHandler {

    /**
     * Maps a player UUID to the absolute m_46467_ tick of that player's next allowed roll. Entries
     * are removed rather than kept whenever the player leaves an eligible state.
     */
    private static final Map<UUID, Long> NEXT_ROLL_TICK = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Tick events arrive in two phases, so handling only END runs the roll logic once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        // These players return before any map change, so a pending roll time they already have is
        // kept.
        if (player.m_7500_() || player.m_5833_()) return;

        UUID playerId = player.m_20148_();
        // On the first day, or while a stalker is already active, the schedule is dropped so it
        // restarts from scratch afterwards.
        if (MonsterSpawnRules.isFirstDay(level) || MonsterSpawnRules.hasActiveMonsterOfType(level, ModEntities.STALKER.get())) {
            NEXT_ROLL_TICK.remove(playerId);
            return;
        }

        long now = level.m_46467_();
        StalkerSpawnData spawnData = StalkerSpawnData.get(level);
        if (spawnData.hasSpawned()) {
            NEXT_ROLL_TICK.remove(playerId);
            return;
        }
        boolean underground = isCave(level, player.m_20183_());
        boolean underOpenSky = level.m_45527_(player.m_20183_());
        // A player who is neither in a cave nor under m_45527_, for example under a roof above y
        // 56, loses their schedule.
        if (!underground && !underOpenSky) {
            NEXT_ROLL_TICK.remove(playerId);
            return;
        }

        int rollInterval = getRollInterval(level, underground);
        float spawnChance = getSpawnChance(level, underground);
        // Any stalker within 96 blocks counts as this player's spawn. The flag is set, and later
        // ticks then stop early at the hasSpawned check.
        if (hasActiveStalker(level, player)) {
            spawnData.markSpawned();
            NEXT_ROLL_TICK.put(playerId, now + rollInterval);
            return;
        }

        // The first eligible tick only schedules and never rolls. For example, underground at now
        // = 1000 the first roll comes at 5800.
        long nextRoll = NEXT_ROLL_TICK.computeIfAbsent(playerId, ignored -> now + rollInterval);
        if (nextRoll > now) {
            return;
        }

        // The next roll is rescheduled before rolling, so a failed roll or a spawn with no spot
        // both wait a full interval.
        NEXT_ROLL_TICK.put(playerId, now + rollInterval);
        // The roll succeeds only when the random float is below spawnChance, for example 0.00062
        // per 4800-tick roll underground.
        if (level.f_46441_.m_188501_() >= spawnChance) {
            return;
        }

        if (spawnNearPlayer(level, player)) {
            spawnData.markSpawned();
        }
    }

    /**
     * Returns false when no spot is found or entity creation returns null. Otherwise it centres
     * the entity on the block's x and z at the spot's y, calls startIdleFor before m_6518_, and
     * adds the entity with m_7967_.
     */
    private static boolean spawnNearPlayer(ServerLevel level, ServerPlayer player) {
        BlockPos spawnPos = findSpawnSpot(level, player);
        if (spawnPos == null) return false;

        StalkerEntity stalker = ModEntities.STALKER.get().m_20615_(level);
        if (stalker == null) return false;

        stalker.m_7678_(
                spawnPos.m_123341_() + 0.5D,
                spawnPos.m_123342_(),
                spawnPos.m_123343_() + 0.5D,
                0.0F,
                0.0F);
        stalker.startIdleFor(player);
        stalker.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.TRIGGERED, null, null);
        level.m_7967_(stalker);
        return true;
    }

    // Searches behind the player first, then to both sides a bit further out.
    private static BlockPos findSpawnSpot(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.m_20252_(1.0F);
        // Uses the horizontal opposite of the look vector and ignores its vertical part.
        Vec3 behind = new Vec3(-look.f_82479_, 0.0D, -look.f_82481_);
        // Looking almost straight up or down leaves a near-zero vector, so +z is used instead of
        // normalising it.
        if (behind.m_82556_() < 0.001D) {
            behind = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            behind = behind.m_82541_();
        }

        int baseY = player.m_20183_().m_123342_();
        // Checks 13 distances, 12 to 24 blocks, and at each one 7 heights within 3 of the player's
        // feet. The first match is returned, so nearer spots win.
        for (double distance = 12.0D; distance <= 24.0D; distance += 1.0D) {
            int x = (int) Math.floor(player.m_20185_() + behind.f_82479_ * distance);
            int z = (int) Math.floor(player.m_20189_() + behind.f_82481_ * distance);

            for (int yOffset = -3; yOffset <= 3; yOffset++) {
                BlockPos pos = new BlockPos(x, baseY + yOffset, z);
                if (isStandingSpot(level, pos) && isNatureOrCave(level, pos)) {
                    return pos.m_7949_();
                }
            }
        }

        // The side pass starts two blocks further out. At each distance it tries side -1 and then
        // +1, with sideVec being behind turned a quarter turn.
        for (double distance = 14.0D; distance <= 26.0D; distance += 1.0D) {
            for (int side = -1; side <= 1; side += 2) {
                Vec3 sideVec = new Vec3(-behind.f_82481_ * side, 0.0D, behind.f_82479_ * side);
                int x = (int) Math.floor(player.m_20185_() + sideVec.f_82479_ * distance);
                int z = (int) Math.floor(player.m_20189_() + sideVec.f_82481_ * distance);

                for (int yOffset = -3; yOffset <= 3; yOffset++) {
                    BlockPos pos = new BlockPos(x, baseY + yOffset, z);
                    if (isStandingSpot(level, pos) && isNatureOrCave(level, pos)) {
                        return pos.m_7949_();
                    }
                }
            }
        }

        return null;
    }

    private static boolean hasActiveStalker(ServerLevel level, ServerPlayer player) {
        // Any StalkerEntity in the m_82400_(96.0D) box counts, whatever its state or target.
        AABB area = player.m_20191_().m_82400_(96.0D);
        return !level.m_45976_(StalkerEntity.class, area).isEmpty();
    }

    private static boolean isNatureOrCave(ServerLevel level, BlockPos pos) {
        return level.m_45527_(pos) || isCave(level, pos);
    }

    /**
     * Paired with getSpawnChance: 4800 ticks underground, otherwise 9600 when m_46461_ is true and
     * 7200 when it is false.
     */
    private static int getRollInterval(ServerLevel level, boolean underground) {
        if (underground) {
            return 4800;
        }

        return level.m_46461_() ? 9600 : 7200;
    }

    private static float getSpawnChance(ServerLevel level, boolean underground) {
        if (underground) {
            return 0.00062F;
        }

        return level.m_46461_() ? 0.00024F : 0.00048F;
    }

    /**
     * A cave needs all three conditions: y at most 56, no m_45527_ at the position, and sky light
     * of 1 or less.
     */
    private static boolean isCave(ServerLevel level, BlockPos pos) {
        return pos.m_123342_() <= 56
                && !level.m_45527_(pos)
                && level.m_45517_(LightLayer.SKY, pos) <= 1;
    }

    /**
     * Needs m_60795_ at the feet and head blocks. The ground must fail m_60795_, must not be
     * Blocks.f_49990_, and must pass m_60804_.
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

    private StalkerCaveFollowHandler() {
    }
}
