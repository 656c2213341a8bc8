/*
 * Holds the placement logic for a Phase1 entity that stands behind a column of solid blocks near a
 * player and peeks out to one side. The player tick handler filters to server-side END ticks and,
 * while NATURAL_SPAWN_ENABLED is false, only clears that player's NEXT_ROLL_TICK entry.
 * spawnNearBlock samples surface points 10 to 15 blocks away, and findPeekSpot searches around
 * each one for a column that passes isPhase1Cover. It then picks the standing spot on the far side
 * of that column from the player. PeekSpot carries the chosen feet, cover, exact x and z, and
 * mirror flag into the entity setup.
 */
package fr.drasator.events;

import fr.drasator.entity.Phase1Entity;
import fr.drasator.init.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
public final class Phase1SpawnHandler {
    // Natural spawns of Phase1 are switched off by this flag.
    private static final boolean NATURAL_SPAWN_ENABLED = false;
    /**
     * 20 * 60 = 1200 ticks.
     */
    private static final int ROLL_INTERVAL = 20 * 60;
    private static final float SPAWN_CHANCE = 0.03f;
    private static final Map<UUID, Long> NEXT_ROLL_TICK = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || !(player.m_9236_() instanceof ServerLevel level)
                || player.m_7500_()
                || player.m_5833_()) {
            return;
        }
        if (!NATURAL_SPAWN_ENABLED) {
            // Removing the entry each tick keeps the map empty while natural spawns are off.
            NEXT_ROLL_TICK.remove(player.m_20148_());
            return;
        }
    }

    @SuppressWarnings("unused")
    private static void spawnNearBlock(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.m_20183_();
        // Up to 96 random samples are tried. Each failed sample moves on to the next, and only a
        // null entity ends the search early.
        int attempts = 96;

        for (int i = 0; i < attempts; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // The distance falls in the range 10 to 15. For example, angle 0 and distance 12 give
            // x + 12 and z + 0.
            double distance = 10.0 + level.f_46441_.m_188500_() * 5.0;
            int x = playerPos.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = playerPos.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            // The sample column's y is replaced by the heightmap top, so findPeekSpot searches
            // around the surface and not at the player's height.
            BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, playerPos.m_123342_(), z));
            PeekSpot spot = findPeekSpot(level, surface, playerPos);
            if (spot == null) {
                continue;
            }

            Phase1Entity phase1 = ModEntities.PHASE1.get().m_20615_(level);
            if (phase1 == null) {
                return;
            }

            // The entity uses the fractional x and z from PeekSpot with yaw 0. Only y comes from
            // the feet block.
            phase1.m_7678_(spot.x, spot.feet.m_123342_(), spot.z, 0.0f, 0.0f);
            phase1.setMirrored(spot.mirrored);
            phase1.markPlacedAtPeekSpot();
            phase1.setPeekCover(spot.cover);
            // Spawn finalisation runs before the target player is set, and the entity is added to
            // the level last.
            phase1.m_6518_(level, level.m_6436_(spot.feet), MobSpawnType.TRIGGERED, null, null);
            phase1.setTargetPlayer(player);
            level.m_7967_(phase1);
            return;
        }
    }

    private static PeekSpot findPeekSpot(ServerLevel level, BlockPos center, BlockPos playerPos) {
        // Scans a 7 x 6 x 7 box, from -3 to 3 horizontally and -2 to 3 vertically, which is 294
        // positions. It returns at the first cover that yields a standing spot.
        for (BlockPos cover : BlockPos.m_121940_(center.m_7918_(-3, -2, -3), center.m_7918_(3, 3, 3))) {
            if (!isPhase1Cover(level, cover)) {
                continue;
            }

            Direction playerSide = horizontalDirectionToward(cover, playerPos);
            // The feet go on the opposite side of the cover from the player, so the cover sits
            // between them.
            Direction behind = playerSide.m_122424_();
            // The first peek side is one of the player side's two neighbours (m_122427_ or
            // m_122428_), chosen at random. The other one is tried second.
            Direction firstPeekSide = level.f_46441_.m_188499_() ? playerSide.m_122427_() : playerSide.m_122428_();
            for (int sideIndex = 0; sideIndex < 2; sideIndex++) {
                Direction peekSide = sideIndex == 0 ? firstPeekSide : firstPeekSide.m_122424_();
                BlockPos feet = cover.m_121945_(behind);
                if (isStandingSpot(level, feet)) {
                    // x and z move 0.34 against peekSide's step from the block centre. For a
                    // peekSide with x step 1 and z step 0, x becomes feet.x + 0.16.
                    return new PeekSpot(
                            feet.m_7949_(),
                            cover.m_7949_(),
                            feet.m_123341_() + 0.5 - peekSide.m_122429_() * 0.34,
                            feet.m_123343_() + 0.5 - peekSide.m_122431_() * 0.34,
                            peekSide == playerSide.m_122427_()
                    );
                }
            }
        }
        return null;
    }

    /**
     * When |dx| equals |dz|, the x axis wins. Identical positions give EAST.
     */
    private static Direction horizontalDirectionToward(BlockPos from, BlockPos to) {
        int dx = to.m_123341_() - from.m_123341_();
        int dz = to.m_123343_() - from.m_123343_();
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0 ? Direction.EAST : Direction.WEST;
        }
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static boolean isSolidCover(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && !state.m_60713_(Blocks.f_49990_) && state.m_60804_(level, pos);
    }

    private static boolean isPhase1Cover(ServerLevel level, BlockPos pos) {
        // The tower check runs before the neighbour scan.
        if (!isValidClimbTower(level, pos)) {
            return false;
        }

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (isStandingSpot(level, pos.m_121945_(direction))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidClimbTower(ServerLevel level, BlockPos base) {
        int towerHeight = getClimbTowerHeight(level, base);
        // A column qualifies if it has at least three solid blocks, two open blocks on top, no
        // solid blocks beside its upper parts, and a standing spot next to its base.
        return towerHeight >= 3
                && hasOpenLanding(level, base, towerHeight)
                && hasClearTowerSides(level, base, towerHeight)
                && hasStandingSide(level, base);
    }

    private static int getClimbTowerHeight(ServerLevel level, BlockPos base) {
        int height = 0;
        // Counts consecutive solid blocks upward starting at the base itself, capped at 12. A
        // non-solid base gives 0.
        while (height < 12 && isSolidCover(level, base.m_6630_(height))) {
            height++;
        }
        return height;
    }

    private static boolean hasOpenLanding(ServerLevel level, BlockPos base, int towerHeight) {
        // The landing is the first non-solid block above the column, so this only needs to check
        // that block and the one above it.
        BlockPos landing = base.m_6630_(towerHeight);
        return level.m_8055_(landing).m_60795_() && level.m_8055_(landing.m_7494_()).m_60795_();
    }

    private static boolean hasClearTowerSides(ServerLevel level, BlockPos base, int towerHeight) {
        // Starts at y = 1, so blocks beside the base are allowed. For a height of 4, this is 3
        // levels times 4 directions, or 12 checks.
        for (int y = 1; y < towerHeight; y++) {
            BlockPos part = base.m_6630_(y);
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                if (isSolidCover(level, part.m_121945_(direction))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean hasStandingSide(ServerLevel level, BlockPos base) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (isStandingSpot(level, base.m_121945_(direction))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isStandingSpot(ServerLevel level, BlockPos feet) {
        BlockState feetState = level.m_8055_(feet);
        BlockState headState = level.m_8055_(feet.m_7494_());
        BlockState topState = level.m_8055_(feet.m_6630_(2));
        BlockState groundState = level.m_8055_(feet.m_7495_());
        // Unlike the plain two-block check, this needs three open blocks, m_45527_ true two blocks
        // up, and a support block below that is not Blocks.f_49990_ and passes m_60804_.
        return feetState.m_60795_()
                && headState.m_60795_()
                && topState.m_60795_()
                && level.m_45527_(feet.m_6630_(2))
                && !groundState.m_60795_()
                && !groundState.m_60713_(Blocks.f_49990_)
                && groundState.m_60804_(level, feet.m_7495_());
    }

    private static boolean hasActivePhase1(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            // Searches a box grown by 192 around each player in the level and counts only Phase1
            // entities that pass m_6084_.
            AABB area = player.m_20191_().m_82400_(192.0);
            if (!level.m_6443_(Phase1Entity.class, area, LivingEntity::m_6084_).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    private static Long nextRollTickAfterInterval(long gameTime, UUID playerUuid) {
        return gameTime + ROLL_INTERVAL;
    }

    private Phase1SpawnHandler() {
    }

    /**
     * Immutable result of findPeekSpot. Its fields are read directly by spawnNearBlock.
     */
    private static final class PeekSpot {
        private final BlockPos feet;
        private final BlockPos cover;
        private final double x;
        private final double z;
        private final boolean mirrored;

        private PeekSpot(BlockPos feet, BlockPos cover, double x, double z, boolean mirrored) {
            this.feet = feet;
            this.cover = cover;
            this.x = x;
            this.z = z;
            this.mirrored = mirrored;
        }
    }
}
