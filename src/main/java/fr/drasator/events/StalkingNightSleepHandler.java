/*
 * When a server player starts sleeping, may spawn one StalkingNightEntity after a chain of checks
 * passes: not the first day, no active StalkingNight, m_46461_ false, no nearby monsters, none
 * targeting this player, and a 0.52 AGGRESSIVE encounter roll. The spot search first tries a glass
 * block within 18 blocks that has open space outside it (variant 0). Failing that, it looks for a
 * two-block-tall cover block in the search direction with clear space beside it (variant 1,
 * possibly mirrored). placeManualSpawn runs the same search from the player's position and yaw,
 * but only positions and sets up an entity the caller provides. SpawnSpot carries the result
 * between these steps.
 */
package fr.drasator.events;

import fr.drasator.entity.StalkingNightEntity;
import fr.drasator.init.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator")
public class StalkingNightSleepHandler {

    @SubscribeEvent
    public static void onSleepInBed(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (MonsterSpawnRules.isFirstDay(level)
                || MonsterSpawnRules.hasActiveMonsterOfType(level, ModEntities.STALKING_NIGHT.get())) return;
        if (level.m_46461_()) return;
        if (hasNearbyMonsters(level, player) || hasActiveStalkingNight(level, player)) return;

        // The roll comes before the spot search, so a roll can pass even though no spot or entity
        // is found. recordSpawn is reached only after the entity is added.
        if (!DrasaTorEncounterManager.roll(level, player, DrasaTorEncounterManager.EncounterType.AGGRESSIVE, 0.52F)) {
            return;
        }

        BlockPos bedPos = event.getPos();
        // If the event gives no bed position, the player's own block position is used as the
        // search origin.
        if (bedPos == null) {
            bedPos = player.m_20183_();
        }

        Direction bedFacing = getBedFacing(level, bedPos);
        // The cover search uses m_122424_ of the bed's facing as its front direction.
        SpawnSpot spot = findSpawnSpot(level, bedPos, bedFacing.m_122424_());
        if (spot == null) return;

        StalkingNightEntity entity = ModEntities.STALKING_NIGHT.get().m_20615_(level);
        if (entity == null) return;

        entity.m_7678_(spot.x, spot.y, spot.z, 0.0F, 0.0F);
        entity.setupForPlayer(player, spot.variant, spot.mirrored);
        // m_6436_ is looked up at the block containing the spot, not at the bed.
        entity.m_6518_(level, level.m_6436_(BlockPos.m_274561_(spot.x, spot.y, spot.z)), MobSpawnType.TRIGGERED, null, null);
        level.m_7967_(entity);
        DrasaTorEncounterManager.recordSpawn(level, DrasaTorEncounterManager.EncounterType.AGGRESSIVE);
    }

    public static boolean placeManualSpawn(ServerLevel level, ServerPlayer player, StalkingNightEntity entity) {
        // Front comes from Direction.m_122364_ of the player's yaw, rather than from a bed.
        Direction front = Direction.m_122364_(player.m_146908_());
        SpawnSpot spot = findSpawnSpot(level, player.m_20183_(), front);
        if (spot == null) return false;

        entity.m_7678_(spot.x, spot.y, spot.z, 0.0F, 0.0F);
        entity.setupManualForPlayer(player, spot.variant, spot.mirrored);
        return true;
    }

    private static SpawnSpot findSpawnSpot(ServerLevel level, BlockPos originPos, Direction front) {
        // A window spot wins over any cover spot, whatever their distances.
        SpawnSpot windowSpot = findWindowSpot(level, originPos);
        if (windowSpot != null) {
            return windowSpot;
        }

        return findFieldOfViewHideSpot(level, originPos, front);
    }

    // Picks the closest glass block with open, sky-exposed space on its far side.
    private static SpawnSpot findWindowSpot(ServerLevel level, BlockPos bedPos) {
        // The origin is the centre of the bed block raised by 0.6, and all horizontal distances
        // are measured from it.
        Vec3 origin = Vec3.m_82512_(bedPos).m_82520_(0.0D, 0.6D, 0.0D);
        int radius = 18;
        BlockPos bestGlass = null;
        Direction bestOutsideDirection = Direction.NORTH;
        double bestDistance = Double.MAX_VALUE;

        // Scans 37 × 37 columns, 4 layers high (y offset 0 to 3), which is 5476 positions.
        for (BlockPos glass : BlockPos.m_121940_(bedPos.m_7918_(-radius, 0, -radius), bedPos.m_7918_(radius, 3, radius))) {
            Vec3 toGlass = Vec3.m_82512_(glass).m_82546_(origin);
            Vec3 flatToGlass = new Vec3(toGlass.f_82479_, 0.0D, toGlass.f_82481_);
            // Positions within 2 blocks horizontally (squared distance under 4) are skipped.
            if (flatToGlass.m_82556_() < 4.0D) continue;

            double distance = flatToGlass.m_82553_();
            // The distance test runs before the block lookup, so farther positions never read
            // block states.
            if (distance >= bestDistance) continue;

            Vec3 directionToGlass = flatToGlass.m_82541_();
            if (!isGlass(level.m_8055_(glass))) continue;

            // The outward side is the dominant axis of the bed-to-glass vector. For example, dx =
            // 5 and dz = -2 gives EAST.
            Direction outsideDirection = nearestHorizontalDirection(directionToGlass);
            BlockPos outside = glass.m_121945_(outsideDirection);
            if (!isClear(level, outside) || !isClear(level, outside.m_7494_())) continue;
            if (!leadsOutside(level, outside, outsideDirection)) continue;

            bestGlass = glass.m_7949_();
            bestOutsideDirection = outsideDirection;
            bestDistance = distance;
        }

        if (bestGlass == null) return null;

        BlockPos outside = bestGlass.m_121945_(bestOutsideDirection);
        // y is the glass block's y, x and z are centred in the outside block, and the spot is
        // variant 0 and not mirrored.
        return new SpawnSpot(outside.m_123341_() + 0.5D, bestGlass.m_123342_(), outside.m_123343_() + 0.5D, 0, false, bestDistance);
    }

    /**
     * Checks 5 columns stepping 0 to 4 outward. A column counts only if it is clear two blocks
     * high and m_45527_ holds at either height; at least 2 columns must count.
     */
    private static boolean leadsOutside(ServerLevel level, BlockPos outside, Direction direction) {
        int openColumns = 0;
        for (int distance = 0; distance <= 4; distance++) {
            BlockPos column = outside.m_5484_(direction, distance);
            if (!isClear(level, column) || !isClear(level, column.m_7494_())) continue;
            if (level.m_45527_(column) || level.m_45527_(column.m_7494_())) {
                openColumns++;
            }
        }
        return openColumns >= 2;
    }

    private static SpawnSpot findFieldOfViewHideSpot(ServerLevel level, BlockPos bedPos, Direction fallbackFront) {
        Vec3 origin = Vec3.m_82512_(bedPos).m_82520_(0.0D, 0.6D, 0.0D);
        Vec3 flatLook = new Vec3(fallbackFront.m_122429_(), 0.0D, fallbackFront.m_122431_()).m_82541_();
        BlockPos bestCover = null;
        Direction bestSide = null;
        double bestDistance = Double.MAX_VALUE;
        int radius = 30;

        // viewRight is m_122427_ of the front direction and serves as the lateral axis for the
        // side test.
        Direction viewRight = fallbackFront.m_122427_();

        for (BlockPos center : BlockPos.m_121940_(bedPos.m_7918_(-radius, -1, -radius), bedPos.m_7918_(radius, 3, radius))) {
            Vec3 toCover = Vec3.m_82512_(center).m_82546_(origin);
            Vec3 flatToCover = new Vec3(toCover.f_82479_, 0.0D, toCover.f_82481_);
            double distance = flatToCover.m_82553_();
            // Cover must lie in a ring from 7 to 30 blocks out horizontally.
            if (distance < 7.0D || distance > 30.0D) continue;
            if (distance >= bestDistance) continue;

            Vec3 directionToCover = flatToCover.m_82541_();
            // A dot product of at least 0.28 keeps cover within about 74 degrees of the search
            // direction.
            if (flatLook.m_82526_(directionToCover) < 0.28D) continue;
            if (!isSmallPeekCover(level, center)) continue;

            Direction coverFront = nearestHorizontalDirection(directionToCover);
            double playerViewSide = flatToCover.m_82526_(new Vec3(viewRight.m_122429_(), 0.0D, viewRight.m_122431_()));
            // Cover must sit at least 1.25 blocks to one side of the search line. The sign of that
            // offset picks the peek side: positive gives coverFront.m_122428_, otherwise
            // m_122427_.
            if (Math.abs(playerViewSide) < 1.25D) continue;
            Direction peekSide = playerViewSide > 0.0D ? coverFront.m_122428_() : coverFront.m_122427_();
            if (!canPeekBehindCover(level, center, coverFront)) continue;
            if (!canBuildHidePeekSpot(level, center, peekSide)) continue;

            bestCover = center.m_7949_();
            bestSide = peekSide;
            bestDistance = distance;
        }

        if (bestCover == null || bestSide == null) return null;
        Vec3 toBestCover = Vec3.m_82512_(bestCover).m_82546_(origin);
        // Only the cover and side were kept during the scan, so the cover's front direction is
        // recomputed from its position.
        Direction coverFront = nearestHorizontalDirection(new Vec3(toBestCover.f_82479_, 0.0D, toBestCover.f_82481_).m_82541_());
        return buildHidePeekSpot(level, bestCover, coverFront, bestSide, bestDistance);
    }

    private static SpawnSpot buildHidePeekSpot(ServerLevel level, BlockPos cover, Direction front, Direction side, double distance) {
        if (!canBuildHidePeekSpot(level, cover, side)) return null;

        // The spot lies 1.18 blocks into the side column and 0.06 back toward the origin. For
        // example, cover (10,64,5) with side EAST and front NORTH gives x = 11.68 and z = 5.56.
        double x = cover.m_123341_() + 0.5D + side.m_122429_() * 1.18D - front.m_122429_() * 0.06D;
        double z = cover.m_123343_() + 0.5D + side.m_122431_() * 1.18D - front.m_122431_() * 0.06D;
        // mirrored is true only when the peek side equals m_122427_ of the cover front.
        boolean mirrored = side == front.m_122427_();
        return new SpawnSpot(x, cover.m_123342_(), z, 1, mirrored, distance);
    }

    private static boolean canBuildHidePeekSpot(ServerLevel level, BlockPos cover, Direction side) {
        BlockPos sideSpace = cover.m_121945_(side);
        return isClear(level, sideSpace)
                && isClear(level, sideSpace.m_7494_())
                && isClear(level, sideSpace.m_6630_(2));
    }

    private static boolean canPeekBehindCover(ServerLevel level, BlockPos cover, Direction front) {
        // The space two blocks high may be either directly beyond the cover or one block further.
        BlockPos behind = cover.m_121945_(front);
        return (isClear(level, behind) && isClear(level, behind.m_7494_()))
                || (isClear(level, behind.m_121945_(front)) && isClear(level, behind.m_121945_(front).m_7494_()));
    }

    /**
     * Two stacked cover blocks with a clear block on top, so the cover is exactly two blocks tall.
     */
    private static boolean isSmallPeekCover(ServerLevel level, BlockPos center) {
        if (!isCoverBlock(level, center)) return false;
        if (!isCoverBlock(level, center.m_7494_())) return false;
        if (!isClear(level, center.m_6630_(2))) return false;
        return true;
    }

    private static boolean isCoverBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        // Blocks in tag f_13035_ or f_13106_ are rejected. Otherwise Block.m_49916_ of the block's
        // m_60812_ shape decides.
        if (state.m_204336_(BlockTags.f_13035_) || state.m_204336_(BlockTags.f_13106_)) return false;
        return Block.m_49916_(state.m_60812_(level, pos));
    }

    private static Direction nearestHorizontalDirection(Vec3 vector) {
        // Ties go to the z axis, and a zero vector gives SOUTH.
        if (Math.abs(vector.f_82479_) > Math.abs(vector.f_82481_)) {
            return vector.f_82479_ >= 0.0D ? Direction.EAST : Direction.WEST;
        }
        return vector.f_82481_ >= 0.0D ? Direction.SOUTH : Direction.NORTH;
    }

    private static boolean isClear(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60795_();
    }

    private static boolean isGlass(BlockState state) {
        return state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_50185_)
                || state.m_60713_(Blocks.f_152498_)
                || state.m_204336_(BlockTags.f_13049_);
    }

    private static Direction getBedFacing(ServerLevel level, BlockPos bedPos) {
        BlockState state = level.m_8055_(bedPos);
        if (state.m_61138_(BedBlock.f_54117_)) {
            return state.m_61143_(BedBlock.f_54117_);
        }
        // Without the BedBlock property, falls back to Direction.m_122364_(0.0D).
        return Direction.m_122364_(0.0D);
    }

    private static boolean hasNearbyMonsters(ServerLevel level, ServerPlayer player) {
        // The box is grown by 8, 5 and 8. The filter also requires a squared distance under 64, so
        // effectively within 8 blocks, and ignores StalkingNightEntity.
        AABB dangerZone = player.m_20191_().m_82377_(8.0D, 5.0D, 8.0D);
        return !level.m_6443_(Monster.class, dangerZone, monster -> !(monster instanceof StalkingNightEntity)
                && monster.m_6084_()
                && monster.m_20280_(player) < 64.0D).isEmpty();
    }

    private static boolean hasActiveStalkingNight(ServerLevel level, Player player) {
        // Only StalkingNight entities whose targets(player) is true within the 64-block box block
        // a new spawn.
        return !level.m_6443_(StalkingNightEntity.class, player.m_20191_().m_82400_(64.0D), entity -> entity.targets(player)).isEmpty();
    }

    private StalkingNightSleepHandler() {
    }

    /**
     * variant is 0 for a window spot and 1 for a cover spot. mirrored is set only by
     * buildHidePeekSpot.
     */
    private record SpawnSpot(double x, double y, double z, int variant, boolean mirrored, double distance) {
    }
}
