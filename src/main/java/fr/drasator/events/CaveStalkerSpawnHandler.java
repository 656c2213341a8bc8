/*
 * Decides, on each end-phase tick of a server-side player, whether to spawn a CaveStalkerEntity
 * somewhere around a player who stands in a cave. NEXT_ROLL_TICK holds each player's next roll
 * time. Any failed precondition deletes that entry, so the wait starts over once the conditions
 * hold again. When a roll comes due it is first rescheduled, then passes with chance SPAWN_CHANCE.
 * findSpawnSpot then searches a ring around the player, and the entity is placed, set up for the
 * player, initialised and added to the level.
 */
package fr.drasator.events;

import fr.drasator.entity.CaveStalkerEntity;
import fr.drasator.init.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator")
public final class CaveStalkerSpawnHandler {
    /**
     * Ticks between rolls. The first roll also waits this long after the conditions start to hold:
     * conditions met at now 5000 give a first roll at 6360.
     */
    private static final int ROLL_INTERVAL = 1360;
    /**
     * Only a random float above this value ends the roll, so values up to 0.26 pass, which is
     * about one roll in four.
     */
    private static final float SPAWN_CHANCE = 0.26F;
    /**
     * Bounds of the horizontal distance drawn for each attempt in findSpawnSpot.
     */
    private static final int MIN_DISTANCE = 24;
    private static final int MAX_DISTANCE = 44;
    /**
     * Keyed by player UUID. An entry exists only while the preconditions keep holding for that
     * player.
     */
    private static final Map<UUID, Long> NEXT_ROLL_TICK = new HashMap<UUID, Long>();

    private CaveStalkerSpawnHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for ServerPlayer instances goes on, so each player is handled once
        // per tick and only on the server.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_7500_() || player.m_5833_()) {
            return;
        }
        UUID playerId = player.m_20148_();
        // The timer is dropped on the first day, outside a cave, while any cave stalker counts as
        // active in the level, or while a living one is within 96 blocks. The next eligible tick
        // therefore waits a full interval again.
        if (MonsterSpawnRules.isFirstDay(level) || !isCave(level, player.m_20183_()) || MonsterSpawnRules.hasActiveMonsterOfType(level, ModEntities.CAVE_STALKER.get()) || hasActiveNear(level, player)) {
            NEXT_ROLL_TICK.remove(playerId);
            return;
        }

        long now = level.m_46467_();
        // On the first eligible tick this stores now + ROLL_INTERVAL, so the check below returns
        // until that time is reached.
        long nextRoll = NEXT_ROLL_TICK.computeIfAbsent(playerId, ignored -> now + ROLL_INTERVAL);
        if (nextRoll > now) {
            return;
        }
        // Rescheduling comes before the chance check, so a failed roll, a missing spot or a null
        // entity still costs a full interval.
        NEXT_ROLL_TICK.put(playerId, now + ROLL_INTERVAL);
        if (level.f_46441_.m_188501_() > SPAWN_CHANCE) {
            return;
        }

        // A null spot means all 64 attempts failed; the roll is spent anyway.
        BlockPos spawnPos = findSpawnSpot(level, player);
        if (spawnPos == null) {
            return;
        }

        CaveStalkerEntity caveStalker = ModEntities.CAVE_STALKER.get().m_20615_(level);
        if (caveStalker == null) {
            return;
        }
        // Adding 0.5 to x and z centres the mob on the block.
        caveStalker.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, 0.0F, 0.0F);
        caveStalker.setupFor(player);
        // Runs after setupFor and before the entity is added, with MobSpawnType.TRIGGERED and no
        // extra spawn data.
        caveStalker.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.TRIGGERED, null, null);
        level.m_7967_(caveStalker);
    }

    /**
     * Each of up to 64 attempts picks a random angle and distance, then scans the column from 8
     * below to 8 above the player's y. It returns the first block that passes m_46805_,
     * isStandingSpot and isCave, or null.
     */
    private static BlockPos findSpawnSpot(ServerLevel level, ServerPlayer player) {
        BlockPos origin = player.m_20183_();
        for (int attempt = 0; attempt < 64; ++attempt) {
            // full turn in float precision
            double angle = level.f_46441_.m_188500_() * ((float)Math.PI * 2.0F);
            int distance = Mth.m_216271_(level.f_46441_, MIN_DISTANCE, MAX_DISTANCE);
            // Angle 0 at distance 30 gives x = origin + 30 and z = origin + 0.
            int x = origin.m_123341_() + Mth.m_14107_(Math.cos(angle) * distance);
            int z = origin.m_123343_() + Mth.m_14107_(Math.sin(angle) * distance);
            // Lower offsets are tried first, so the lowest valid spot in a column wins.
            for (int yOffset = -8; yOffset <= 8; ++yOffset) {
                BlockPos candidate = new BlockPos(x, origin.m_123342_() + yOffset, z);
                if (level.m_46805_(candidate) && isStandingSpot(level, candidate) && isCave(level, candidate)) {
                    return candidate.m_7949_();
                }
            }
        }
        return null;
    }

    private static boolean hasActiveNear(ServerLevel level, ServerPlayer player) {
        // Grows the player's box by 96 on every side and keeps only cave stalkers that pass
        // LivingEntity::m_6084_.
        AABB area = player.m_20191_().m_82400_(96.0D);
        return !level.m_6443_(CaveStalkerEntity.class, area, LivingEntity::m_6084_).isEmpty();
    }

    private static boolean isCave(ServerLevel level, BlockPos pos) {
        // All three tests must pass. A block at y 40 with sky light 0 passes if m_45527_ is false,
        // while any block above y 56 fails.
        return pos.m_123342_() <= 56 && !level.m_45527_(pos) && level.m_45517_(LightLayer.SKY, pos) <= 1;
    }

    /**
     * The feet and head blocks must pass m_60795_. The block below must not pass it, must not be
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
}
