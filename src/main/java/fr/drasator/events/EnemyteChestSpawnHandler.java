/*
 * Places a chest holding one ENEMYTE item near a player's bed at random times and removes it if
 * the item is still inside when its lifetime ends. Each tick call first services the tracked
 * chests for this level, then, outside the first day and in the night or morning window, rolls
 * once per interval for each counted player who has no tracked chest. NEXT_ROLL_TICK and
 * ACTIVE_CHESTS are shared across all levels and keyed by player UUID, so a player has at most one
 * tracked chest, and each level only handles entries stored with its own dimension.
 */
package fr.drasator.events;

import fr.drasator.init.ModItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class EnemyteChestSpawnHandler {
    /**
     * Ticks between one player's rolls.
     */
    private static final int ROLL_INTERVAL = 1200;
    /**
     * Ticks a chest may keep its item before being removed.
     */
    private static final int CHEST_LIFETIME = 12000;
    /**
     * MIN_DISTANCE and MAX_DISTANCE bound how far from the bed a chest may stand; the height limit
     * bounds the vertical gap.
     */
    private static final int MIN_DISTANCE = 5;
    private static final int MAX_DISTANCE = 20;
    private static final int MAX_HEIGHT_DIFFERENCE_FROM_BED = 8;

    private static final Map<UUID, Long> NEXT_ROLL_TICK = new HashMap<>();
    private static final Map<UUID, ActiveChest> ACTIVE_CHESTS = new HashMap<>();

    public static void tick(ServerLevel level) {
        tickActiveChests(level);

        if (MonsterSpawnRules.isFirstDay(level)) {
            return;
        }

        // Returning here, before the player loop, leaves roll times unchanged during the
        // zero-chance window.
        float chance = getSquatterLikeChance(level);
        if (chance <= 0.0F) {
            return;
        }

        long now = level.m_46467_();
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_7500_() || player.m_5833_() || ACTIVE_CHESTS.containsKey(player.m_20148_())) {
                continue;
            }

            // A player with no entry rolls on the first eligible tick.
            long nextRoll = NEXT_ROLL_TICK.getOrDefault(player.m_20148_(), 0L);
            if (nextRoll > now) {
                continue;
            }

            // Scheduled before the roll, so a miss, a missing bed or no valid spot still waits the
            // full interval.
            NEXT_ROLL_TICK.put(player.m_20148_(), now + ROLL_INTERVAL);
            // Skips when the random float exceeds the chance; at 0.02 about one roll in fifty goes
            // on.
            if (level.f_46441_.m_188501_() > chance) {
                continue;
            }

            BlockPos bed = getPlayerBedInThisLevel(level, player);
            if (bed == null) {
                continue;
            }

            BlockPos chestPos = findChestSpot(level, bed);
            if (chestPos == null) {
                continue;
            }

            placeEnemyteChest(level, player.m_20148_(), chestPos, now);
        }
    }

    private static void tickActiveChests(ServerLevel level) {
        long now = level.m_46467_();
        Iterator<Map.Entry<UUID, ActiveChest>> iterator = ACTIVE_CHESTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ActiveChest> entry = iterator.next();
            ActiveChest active = entry.getValue();
            // Chests in other dimensions are left to that dimension's tick.
            if (!active.dimension.equals(level.m_46472_())) {
                continue;
            }

            if (level.m_7702_(active.pos) instanceof Container container) {
                // Once the item is taken, tracking stops and the chest is left in the world. Only
                // a chest still holding the item is removed when it expires, the item taken out
                // first so it vanishes rather than spilling onto the ground.
                if (!containsEnemyte(container)) {
                    iterator.remove();
                    continue;
                }

                if (now >= active.expiresAt) {
                    for (int i = 0; i < container.m_6643_(); i++) {
                        if (container.m_8020_(i).m_150930_(ModItems.ENEMYTE.get())) container.m_6836_(i, ItemStack.f_41583_);
                    }
                    level.m_7471_(active.pos, false);
                    iterator.remove();
                }
            } else {
                // A position whose block entity is no longer a container stops being tracked.
                iterator.remove();
            }
        }
    }

    private static void placeEnemyteChest(ServerLevel level, UUID playerId, BlockPos pos, long now) {
        Direction facing = Direction.Plane.HORIZONTAL.m_235690_(level.f_46441_);
        BlockState chest = Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, facing);
        level.m_7731_(pos, chest, 3);

        if (level.m_7702_(pos) instanceof Container container) {
            int slot = level.f_46441_.m_188503_(container.m_6643_());
            container.m_6836_(slot, new ItemStack(ModItems.ENEMYTE.get()));
            ACTIVE_CHESTS.put(playerId, new ActiveChest(level.m_46472_(), pos.m_7949_(), now + CHEST_LIFETIME));
        } else {
            level.m_7471_(pos, false);
        }
    }

    private static BlockPos findChestSpot(ServerLevel level, BlockPos bed) {
        int tries = 48;
        for (int i = 0; i < tries; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // nextInt(16) gives 0 to 15, so the distance runs from 5 to 20 inclusive.
            int distance = MIN_DISTANCE + level.f_46441_.m_188503_(MAX_DISTANCE - MIN_DISTANCE + 1);
            int x = bed.m_123341_() + (int)Math.round(Math.cos(angle) * distance);
            int z = bed.m_123343_() + (int)Math.round(Math.sin(angle) * distance);
            BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, bed.m_123342_(), z));
            // The squared distance is checked again against the surface position, whose height may
            // differ from the bed's. Example: distance 20 at 45 degrees rounds to 14 and 14,
            // squared 392; a height gap of 8 adds 64, giving 456, which is over 400, so that try
            // is rejected.
            if (Math.abs(surface.m_123342_() - bed.m_123342_()) <= MAX_HEIGHT_DIFFERENCE_FROM_BED
                    && surface.m_123331_(bed) >= MIN_DISTANCE * MIN_DISTANCE
                    && surface.m_123331_(bed) <= MAX_DISTANCE * MAX_DISTANCE
                    && isValidChestSpot(level, surface)) {
                return surface.m_7949_();
            }
        }
        return null;
    }

    private static boolean isValidChestSpot(ServerLevel level, BlockPos pos) {
        // Unloaded positions are skipped; the floor must pass the upper-face check, the spot and
        // the block above must both pass the empty check, and two listed block types are refused
        // as floor.
        if (!level.m_46805_(pos)) {
            return false;
        }
        BlockState floor = level.m_8055_(pos.m_7495_());
        BlockState here = level.m_8055_(pos);
        BlockState above = level.m_8055_(pos.m_7494_());
        return floor.m_60783_(level, pos.m_7495_(), Direction.UP)
                && here.m_60795_()
                && above.m_60795_()
                && !floor.m_60713_(Blocks.f_49990_)
                && !floor.m_60713_(Blocks.f_49991_);
    }

    private static boolean containsEnemyte(Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_150930_(ModItems.ENEMYTE.get())) {
                return true;
            }
        }
        return false;
    }

    private static BlockPos getPlayerBedInThisLevel(ServerLevel level, ServerPlayer player) {
        // The bed only counts if the player's respawn dimension is this level and the block there
        // is a BedBlock.
        if (!player.m_8963_().equals(level.m_46472_())) {
            return null;
        }
        BlockPos bed = player.m_8961_();
        if (bed != null && level.m_8055_(bed).m_60734_() instanceof BedBlock) {
            return bed.m_7949_();
        }
        return null;
    }

    private static float getSquatterLikeChance(ServerLevel level) {
        // floorMod keeps the wrapped time in 0 to 23999; 13000 to 23999 gives 0.02, 0 to 6000
        // gives 0.01, and 6001 to 12999 gives 0.
        long time = Math.floorMod(level.m_46468_(), 24_000L);
        if (time >= 13_000L && time <= 23_999L) {
            return 0.02F;
        }
        if (time >= 0L && time <= 6_000L) {
            return 0.01F;
        }
        return 0.0F;
    }

    private record ActiveChest(ResourceKey<Level> dimension, BlockPos pos, long expiresAt) {
    }

    private EnemyteChestSpawnHandler() {
    }
}
