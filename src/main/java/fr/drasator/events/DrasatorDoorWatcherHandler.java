/*
 * Stages rare door encounters from server player ticks. Every 140 ticks per player, a chance roll
 * and several world checks decide whether to place a DrasatorEntity just past a listed wooden door
 * that no counted player is looking at, turned toward the player, and then open that door and any
 * matching neighbour door. While such an entity is alive within 5 blocks of a door, right-clicks
 * on that door are cancelled if the door is open. placeManualSpawn reuses the same placement
 * geometry for an entity it is given. Per-player state sits in two static maps keyed by UUID.
 */
package fr.drasator.events;

import fr.drasator.entity.DrasatorEntity;
import fr.drasator.init.ModEntities;
import fr.drasator.init.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator")
public class DrasatorDoorWatcherHandler {
    /**
     * Counted in END-phase player ticks, so one step per tick: a check runs on every 140th tick a
     * player is counted.
     */
    private static final int CHECK_INTERVAL = 140;
    /**
     * Passed as the probability to DrasaTorEncounterManager.roll on each interval check.
     */
    private static final float SPAWN_CHANCE = 0.0036F;
    /**
     * At 0 the stored deadline is the spawn tick itself, so the test at the cooldown check passes
     * again on the next interval; a positive value delays the next roll by that many ticks.
     */
    private static final int COOLDOWN = 0;

    /**
     * Ticks counted since the player's last interval check; removed while spawning is suppressed.
     */
    private static final Map<UUID, Integer> CHECK_TIMERS = new HashMap<>();
    /**
     * Game time before which the player's interval checks stop short of the roll.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Either half of a door resolves to its lower half; a block that is not a listed wooden
        // door gives null and the click is left alone.
        BlockPos door = getLowerDoorPos(level, event.getPos());
        if (door == null || !hasActiveDoorWatcherNearDoor(level, door)) {
            return;
        }

        BlockState state = level.m_8055_(door);
        // Cancelled only when the door has the open-state property and it is true, so a closed
        // door near the entity can still be clicked.
        if (state.m_61138_(DoorBlock.f_52727_) && state.m_61143_(DoorBlock.f_52727_)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The tick event fires for both phases; taking only END keeps the counter at one step per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Players who fail either of the two player flag checks are skipped without touching their
        // counter, so it resumes where it stopped.
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_7500_() || player.m_5833_()) {
            return;
        }

        UUID uuid = player.m_20148_();
        // On the first day, or while any DRASATOR entity is active, the per-player counter is
        // dropped. Counting then restarts from zero.
        if (MonsterSpawnRules.isFirstDay(level) || MonsterSpawnRules.hasActiveMonsterOfType(level, ModEntities.DRASATOR.get())) {
            CHECK_TIMERS.remove(uuid);
            return;
        }

        // Example: after 139 stored ticks, this tick makes 140, which is not below the interval,
        // so the counter resets and the checks below run.
        int timer = CHECK_TIMERS.getOrDefault(uuid, 0) + 1;
        if (timer < CHECK_INTERVAL) {
            CHECK_TIMERS.put(uuid, timer);
            return;
        }
        // Reset before any further check, so a failed roll or missing door still waits another
        // full interval.
        CHECK_TIMERS.put(uuid, 0);

        if (COOLDOWNS.getOrDefault(uuid, 0L) > level.m_46467_()) {
            return;
        }
        if (!DrasaTorEncounterManager.roll(level, player, DrasaTorEncounterManager.EncounterType.AGGRESSIVE, SPAWN_CHANCE)) {
            return;
        }
        // A check on the block at the player's position can also stop the spawn.
        if (level.m_45527_(player.m_20183_())) {
            return;
        }
        // Any living DrasatorEntity within 96 blocks of any player in this level blocks a new one,
        // so at most one is staged at a time.
        if (hasAnyActiveDoorWatcher(level)) {
            return;
        }
        // If any counted player sees any lower door half in their own scan box, nothing spawns,
        // even for a door near another player.
        if (hasDoorInAnyPlayerView(level)) {
            return;
        }

        BlockPos door = findDoorOutsideView(level, player);
        if (door == null) {
            return;
        }

        if (!spawnDoorWatcher(level, player, door)) {
            return;
        }
        // Cooldown and encounter record are written only when an entity was actually added.
        COOLDOWNS.put(uuid, level.m_46467_() + COOLDOWN);
        DrasaTorEncounterManager.recordSpawn(level, DrasaTorEncounterManager.EncounterType.AGGRESSIVE);
    }

    /**
     * Without a two-block wall beside the door, handOffset is 0 and nothing spawns; false then
     * tells the caller that no encounter is to be recorded. placeManualSpawn uses a fallback instead.
     */
    private static boolean spawnDoorWatcher(ServerLevel level, ServerPlayer player, BlockPos door) {
        Direction towardPlayer = directionFromDoorToPlayer(door, player);
        int bodySide = findBodySide(level, door, towardPlayer);
        int handOffset = findHandOffset(level, door, towardPlayer, bodySide);
        if (handOffset == 0) {
            return false;
        }

        Vec3 handPosition = getHandPosition(door, towardPlayer, handOffset);
        // Door centre moved 1.05 blocks away from the player and down half a block; with the
        // player east, towardPlayer is EAST and the entity stands at x minus 1.05.
        Vec3 spawn = Vec3.m_82512_(door).m_82520_(towardPlayer.m_122429_() * -1.05, -0.5, towardPlayer.m_122431_() * -1.05);
        DrasatorEntity drasator = ModEntities.DRASATOR.get().m_20615_(level);
        if (drasator == null) {
            return false;
        }

        // The same yaw goes into the position call and each separate rotation setter and field, so
        // all agree and the entity faces the player.
        float yaw = yawForDirection(towardPlayer);
        drasator.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, yaw, 0.0F);
        drasator.m_146922_(yaw);
        drasator.m_5616_(yaw);
        drasator.f_19859_ = yaw;
        drasator.setupDoorWatching(player, bodySide, handOffset, handPosition.f_82479_, handPosition.f_82480_, handPosition.f_82481_);
        drasator.m_6518_(level, level.m_6436_(door), MobSpawnType.TRIGGERED, null, null);
        level.m_7967_(drasator);
        // The knock plays even if the door is already open; the opening sound plays only if at
        // least one leaf changed state.
        level.m_5594_(null, door, ModSounds.KNOCK.get(), SoundSource.HOSTILE, 1.0F, 1.0F);

        if (openDoor(level, door)) {
            level.m_5594_(null, door, ModSounds.DOOR_OPEN.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        }
        return true;
    }

    /**
     * Searches within 18 blocks of the entity's current position. It only moves, turns and sets up
     * the given entity and opens the door; adding it to the level and playing sounds are left to
     * the caller. False only when no door is found.
     */
    public static boolean placeManualSpawn(ServerLevel level, ServerPlayer player, DrasatorEntity drasator) {
        BlockPos door = findNearestDoor(level, drasator.m_20183_(), 18);
        if (door == null) {
            return false;
        }

        Direction towardPlayer = directionFromDoorToPlayer(door, player);
        int bodySide = findBodySide(level, door, towardPlayer);
        int handOffset = findHandOffset(level, door, towardPlayer, bodySide);
        if (handOffset == 0) {
            // Without a wall the hand sits one step toward bodySide, which gives the closer 0.36
            // side distance in getHandPosition.
            handOffset = bodySide >= 0 ? 1 : -1;
        }

        Vec3 handPosition = getHandPosition(door, towardPlayer, handOffset);
        Vec3 spawn = Vec3.m_82512_(door).m_82520_(towardPlayer.m_122429_() * -1.05, -0.5, towardPlayer.m_122431_() * -1.05);
        float yaw = yawForDirection(towardPlayer);
        drasator.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, yaw, 0.0F);
        drasator.m_146922_(yaw);
        drasator.m_5616_(yaw);
        drasator.f_19859_ = yaw;
        drasator.setupDoorWatching(player, bodySide, handOffset, handPosition.f_82479_, handPosition.f_82480_, handPosition.f_82481_);
        openDoor(level, door);
        return true;
    }

    private static BlockPos findNearestDoor(ServerLevel level, BlockPos center, int radius) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // Scans a box 37 wide, 12 tall, 37 deep; both halves of a door resolve to the same lower
        // position, so each door is compared once per half by squared distance.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -5, -radius), center.m_7918_(radius, 6, radius))) {
            BlockPos door = getLowerDoorPos(level, pos);
            if (door == null) {
                continue;
            }
            double distance = door.m_123331_(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = door.m_7949_();
            }
        }
        return best;
    }

    /**
     * Opens the given door, then each horizontal neighbour that is a matching lower door; the
     * result is true if any leaf changed.
     */
    private static boolean openDoor(ServerLevel level, BlockPos door) {
        boolean opened = openSingleDoor(level, door);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos neighbor = door.m_121945_(direction);
            if (isMatchingDoubleDoor(level, door, neighbor)) {
                opened |= openSingleDoor(level, neighbor);
            }
        }
        return opened;
    }

    private static boolean openSingleDoor(ServerLevel level, BlockPos door) {
        BlockState lowerState = level.m_8055_(door);
        if (!isWoodDoor(lowerState) || !lowerState.m_61138_(DoorBlock.f_52727_)) {
            return false;
        }

        // An already open door reports false, which keeps the opening sound from playing.
        if (lowerState.m_61143_(DoorBlock.f_52727_)) {
            return false;
        }

        level.m_7731_(door, lowerState.m_61124_(DoorBlock.f_52727_, true), 10);
        // The upper half is set on its own so both halves show the same state.
        BlockPos upper = door.m_7494_();
        BlockState upperState = level.m_8055_(upper);
        if (isWoodDoor(upperState) && upperState.m_61138_(DoorBlock.f_52727_)) {
            level.m_7731_(upper, upperState.m_61124_(DoorBlock.f_52727_, true), 10);
        }
        return true;
    }

    private static boolean isMatchingDoubleDoor(ServerLevel level, BlockPos firstDoor, BlockPos secondDoor) {
        BlockState firstState = level.m_8055_(firstDoor);
        BlockState secondState = level.m_8055_(secondDoor);
        if (!isWoodDoor(firstState) || !isWoodDoor(secondState)) {
            return false;
        }

        if (firstState.m_61138_(DoorBlock.f_52730_) && firstState.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) {
            return false;
        }
        if (secondState.m_61138_(DoorBlock.f_52730_) && secondState.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) {
            return false;
        }

        // Both must be listed wooden doors, neither an upper half, and both must carry equal
        // values of the third door property.
        return firstState.m_61138_(DoorBlock.f_52726_)
                && secondState.m_61138_(DoorBlock.f_52726_)
                && firstState.m_61143_(DoorBlock.f_52726_) == secondState.m_61143_(DoorBlock.f_52726_);
    }

    private static BlockPos getLowerDoorPos(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!isWoodDoor(state)) {
            return null;
        }
        if (state.m_61138_(DoorBlock.f_52730_) && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
            // Steps down one block without checking that the block below is a door.
            return pos.m_7495_();
        }
        return pos;
    }

    private static Vec3 getHandPosition(BlockPos door, Direction towardPlayer, int handOffset) {
        // The sign of handOffset picks one horizontal side or the other. Example: towardPlayer
        // EAST and offset 2 give the door centre plus 0.56 east, 0.42 to that side and 0.22 up, on
        // the player's side of the door, while the body stands on the far side.
        Direction side = handOffset > 0 ? towardPlayer.m_122427_() : towardPlayer.m_122428_();
        double sideDistance = Math.abs(handOffset) >= 2 ? 0.42 : 0.36;
        return Vec3.m_82512_(door)
                .m_82520_(side.m_122429_() * sideDistance, 0.22, side.m_122431_() * sideDistance)
                .m_82520_(towardPlayer.m_122429_() * 0.56, 0.0, towardPlayer.m_122431_() * 0.56);
    }

    private static float yawForDirection(Direction direction) {
        // Uses the game's yaw convention, 0 facing south and 90 facing west, so the entity faces
        // toward the player; vertical directions cannot come from directionFromDoorToPlayer.
        return switch (direction) {
            case NORTH -> 180.0F;
            case SOUTH -> 0.0F;
            case WEST -> 90.0F;
            case EAST -> -90.0F;
            default -> 0.0F;
        };
    }

    private static BlockPos findDoorOutsideView(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.m_20183_();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // Box 21 by 8 by 21 around the player; upper halves are skipped, and the nearest door not
        // in view wins by squared distance.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-10, -3, -10), center.m_7918_(10, 4, 10))) {
            BlockState state = level.m_8055_(pos);
            if (!isWoodDoor(state) || (state.m_61138_(DoorBlock.f_52730_) && state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER)) {
                continue;
            }
            if (isInPlayerView(player, pos)) {
                continue;
            }
            double distance = pos.m_123331_(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }
        return best;
    }

    private static boolean hasDoorInPlayerView(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-10, -3, -10), center.m_7918_(10, 4, 10))) {
            BlockState state = level.m_8055_(pos);
            if (!isWoodDoor(state) || (state.m_61138_(DoorBlock.f_52730_) && state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER)) {
                continue;
            }
            if (isInPlayerView(player, pos)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasDoorInAnyPlayerView(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_7500_() || player.m_5833_()) {
                continue;
            }
            if (hasDoorInPlayerView(level, player)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when the right-hand wall exists; a left wall alone and no wall both give 1.
     */
    private static int findBodySide(ServerLevel level, BlockPos door, Direction towardPlayer) {
        Direction right = towardPlayer.m_122427_();
        Direction left = towardPlayer.m_122428_();
        if (hasTwoBlockHandWall(level, door, right)) {
            return -1;
        }
        if (hasTwoBlockHandWall(level, door, left)) {
            return 1;
        }
        return 1;
    }

    /**
     * Left is checked first, so with walls on both sides the result is -2. Paired with
     * findBodySide: right wall only gives body -1 and hand 2, left only gives body 1 and hand -2,
     * none gives body 1 and hand 0.
     */
    private static int findHandOffset(ServerLevel level, BlockPos door, Direction towardPlayer, int bodySide) {
        Direction right = towardPlayer.m_122427_();
        Direction left = towardPlayer.m_122428_();

        if (hasTwoBlockHandWall(level, door, left)) {
            return -2;
        }
        if (hasTwoBlockHandWall(level, door, right)) {
            return 2;
        }
        return 0;
    }

    private static boolean hasTwoBlockHandWall(ServerLevel level, BlockPos door, Direction side) {
        // Both the block one step and the block two steps to that side must count as wall.
        return isHandWallBlock(level, door.m_121945_(side))
                && isHandWallBlock(level, door.m_5484_(side, 2));
    }

    private static boolean isHandWallBlock(ServerLevel level, BlockPos pos) {
        // A column counts if either the block at that level or the one above passes.
        return isSolidWall(level, pos) || isSolidWall(level, pos.m_7494_());
    }

    private static boolean isSolidWall(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Needs both block-state checks to pass at that position.
        return !state.m_60795_() && state.m_60804_(level, pos);
    }

    private static Direction directionFromDoorToPlayer(BlockPos door, Player player) {
        double dx = player.m_20185_() - (door.m_123341_() + 0.5);
        double dz = player.m_20189_() - (door.m_123343_() + 0.5);
        // The dominant horizontal axis wins, with ties going to x: dx 3 and dz -3 give EAST.
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0.0 ? Direction.EAST : Direction.WEST;
        }
        return dz >= 0.0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static boolean isInPlayerView(ServerPlayer player, BlockPos pos) {
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        Vec3 toDoor = Vec3.m_82512_(pos).m_82546_(player.m_146892_());
        // An eye almost at the door centre counts as seeing it, which also avoids normalising a
        // near-zero vector.
        if (toDoor.m_82556_() < 0.01) {
            return true;
        }
        // A dot product above 0.35 means within about 69.5 degrees of the look direction; blocks
        // in between are not tested, so a wall does not hide a door.
        return look.m_82526_(toDoor.m_82541_()) > 0.35;
    }

    private static boolean hasActiveDoorWatcher(ServerLevel level, ServerPlayer player) {
        AABB area = player.m_20191_().m_82400_(24.0);
        return !level.m_6443_(DrasatorEntity.class, area, LivingEntity::m_6084_).isEmpty();
    }

    private static boolean hasAnyActiveDoorWatcher(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            // Each player's bounding box is grown by 96 blocks on every side before the search.
            AABB area = player.m_20191_().m_82400_(96.0);
            if (!level.m_6443_(DrasatorEntity.class, area, LivingEntity::m_6084_).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasActiveDoorWatcherNearDoor(ServerLevel level, BlockPos door) {
        // The door's one-block box grown by 5 gives an 11 by 11 by 11 search area.
        AABB area = new AABB(door).m_82400_(5.0);
        return !level.m_6443_(DrasatorEntity.class, area, LivingEntity::m_6084_).isEmpty();
    }

    private static boolean isWoodDoor(BlockState state) {
        // Only these ten block types count as doors for every scan, click check and opening in
        // this handler.
        return state.m_60713_(Blocks.f_50154_)
                || state.m_60713_(Blocks.f_50484_)
                || state.m_60713_(Blocks.f_50485_)
                || state.m_60713_(Blocks.f_50486_)
                || state.m_60713_(Blocks.f_50487_)
                || state.m_60713_(Blocks.f_50488_)
                || state.m_60713_(Blocks.f_220853_)
                || state.m_60713_(Blocks.f_271169_)
                || state.m_60713_(Blocks.f_50671_)
                || state.m_60713_(Blocks.f_50672_);
    }

    private DrasatorDoorWatcherHandler() {
    }
}
