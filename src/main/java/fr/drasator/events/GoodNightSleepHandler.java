/*
 * Controls sleeping on the server around Good Night sessions, keyed by player UUID in static sets
 * and maps that every level shares. Each level tick either wipes all state once it is day and no
 * session is left, or drops entries for players the server no longer has. While a session is
 * active, it also raises the sleeping-percentage rule above 100 to stop the night being skipped,
 * and holds the day time at the earliest time any active player recorded. The player tick,
 * wake-up, bed-check and bed-click handlers keep active players in bed and refuse beds to blocked
 * players. blockSleepForRestOfNight ends a player's session and blocks their sleep until morning.
 */
package fr.drasator.events;

import fr.drasator.entity.GoodNightEntity;
import fr.drasator.init.ModEntities;
import fr.drasator.network.ClientboundGoodNightSleepLockPacket;
import fr.drasator.network.ModNetworking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.entity.player.SleepingLocationCheckEvent;
import net.minecraftforge.event.entity.player.SleepingTimeCheckEvent;
import net.minecraftforge.event.level.SleepFinishedTimeEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "drasator")
public class GoodNightSleepHandler {
    // Good Night/sleep-skip interaction is intentionally disabled.
    private static final boolean GOOD_NIGHT_ENABLED = false;
    /**
     * A fraction of one, so .30f is a thirty percent chance.
     */
    private static final float GOOD_NIGHT_CHANCE = .30f;

    /**
     * Players in a session; whether this set is empty decides if the rule is raised and time is
     * held.
     */
    private static final Set<UUID> ACTIVE_PLAYERS = new HashSet<>();
    /**
     * Blocked for the rest of the night whatever the game time; cleared as soon as isSleepBlocked
     * or the level tick sees daytime.
     */
    private static final Set<UUID> BLOCKED_AFTER_GOOD_NIGHT = new HashSet<>();
    /**
     * Game time until which sleep is refused; blockSleepUntilMorning only ever moves it later.
     */
    private static final Map<UUID, Long> BLOCKED_UNTIL_GAME_TIME = new HashMap<>();
    private static final Map<UUID, BlockPos> ACTIVE_BEDS = new HashMap<>();
    /**
     * Cleared with the other maps on reset and when a session ends.
     */
    private static final Map<UUID, Integer> FORCE_SLEEP_TICKS = new HashMap<>();
    /**
     * Day time each player's session is held at; when several players are active, the smallest
     * value wins.
     */
    private static final Map<UUID, Long> ACTIVE_FROZEN_DAY_TIME = new HashMap<>();
    /**
     * Rule value from before it was raised, or null when nothing is raised; one value for all
     * levels.
     */
    private static Integer oldSleepingPercentage = null;

    private GoodNightSleepHandler() {}

    public static boolean isEnabled() {
        return GOOD_NIGHT_ENABLED;
    }

    @SubscribeEvent
    public static void onSleepInBed(PlayerSleepInBedEvent event) {
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;

        // With daylight and no session, everything is reset; this repeats on every daytime tick,
        // so each player in this level gets an unlock packet each time.
        if (level.m_46461_() && ACTIVE_PLAYERS.isEmpty()) {
            for (ServerPlayer player : level.m_6907_()) {
                unlockClient(player);
            }
            restoreSleepingPercentage(level);
            ACTIVE_PLAYERS.clear();
            BLOCKED_AFTER_GOOD_NIGHT.clear();
            BLOCKED_UNTIL_GAME_TIME.clear();
            ACTIVE_BEDS.clear();
            FORCE_SLEEP_TICKS.clear();
            ACTIVE_FROZEN_DAY_TIME.clear();
            return;
        }

        // Entries are dropped for players the server cannot find. The maps are shared by every
        // level, so a player in another level keeps theirs. isSleepBlocked may itself remove its
        // entry, so that map is walked over a copy of its keys.
        var players = level.m_7654_().m_6846_();
        // A UUID the player list cannot resolve counts as gone; players in other levels still
        // resolve and keep their entries.
        ACTIVE_PLAYERS.removeIf(uuid -> players.m_11259_(uuid) == null);
        BLOCKED_AFTER_GOOD_NIGHT.removeIf(uuid -> players.m_11259_(uuid) == null);
        for (UUID uuid : new HashSet<>(BLOCKED_UNTIL_GAME_TIME.keySet())) {
            Player player = players.m_11259_(uuid);
            // A blocked entry also goes once its player is no longer blocked, which covers daytime
            // and an elapsed end time.
            if (!(player instanceof ServerPlayer serverPlayer) || !isSleepBlocked(serverPlayer)) BLOCKED_UNTIL_GAME_TIME.remove(uuid);
        }
        ACTIVE_BEDS.keySet().removeIf(uuid -> players.m_11259_(uuid) == null);
        FORCE_SLEEP_TICKS.keySet().removeIf(uuid -> players.m_11259_(uuid) == null);
        ACTIVE_FROZEN_DAY_TIME.keySet().removeIf(uuid -> players.m_11259_(uuid) == null);
        // The rule is raised while any session is active and given back as soon as none is left.
        if (ACTIVE_PLAYERS.isEmpty()) {
            restoreSleepingPercentage(level);
        } else {
            blockNightSkip(level);
        }
        // Time is held only after pruning, so a player who has left can no longer pin the clock.
        freezeTimeForGoodNight(level);

        for (ServerPlayer player : level.m_6907_()) {
            keepPlayerInBed(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs after every level tick in the same server tick, so time stays held even for levels
        // whose own tick comes first.
        if (event.phase != TickEvent.Phase.END || ACTIVE_PLAYERS.isEmpty()) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            freezeTimeForGoodNight(level);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // A blocked player outside any session who is found sleeping is taken through the call
        // below, and keepPlayerInBed is skipped for that tick.
        if (!ACTIVE_PLAYERS.contains(player.m_20148_())
            && isSleepBlocked(player)
            && player.m_5803_()) {
            player.m_6145_(false, true);
            return;
        }

        keepPlayerInBed(player);
    }

    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Active players are put back into their recorded bed right after the wake-up event.
            keepPlayerInBed(player);
        }
    }

    @SubscribeEvent
    public static void onSleepingLocationCheck(SleepingLocationCheckEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Players in an active Good Night session keep sleeping regardless of the
        // vanilla bed location check.
        if (ACTIVE_PLAYERS.contains(player.m_20148_())) {
            event.setResult(Event.Result.ALLOW);
        }
    }

    @SubscribeEvent
    public static void onSleepingTimeCheck(SleepingTimeCheckEvent event) {
        // Active players may always sleep; blocked players are refused; everyone else gets the
        // default check.
        if (ACTIVE_PLAYERS.contains(event.getEntity().m_20148_())) {
            event.setResult(Event.Result.ALLOW);
            return;
        }

        if (event.getEntity() instanceof ServerPlayer player && isSleepBlocked(player)) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onSleepFinished(SleepFinishedTimeEvent event) {
        // Levels with no active session keep the vanilla time addition; otherwise day time only
        // moves forward one tick, for example 18000 becomes 18001.
        if (!(event.getLevel() instanceof ServerLevel level) || ACTIVE_PLAYERS.isEmpty()) return;

        // Vanilla would normally skip to the next valid sleep time. For slept-through
        // Good Night sessions, keep the night moving instead of jumping to morning.
        event.setTimeAddition(level.m_46468_() + 1);
    }

    @SubscribeEvent
    public static void onRightClickBed(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Cheap checks come first, and the block is read only for a player in a server level.
        if (!(player.m_9236_() instanceof ServerLevel)) return;

        BlockState state = player.m_9236_().m_8055_(event.getPos());
        if (!(state.m_60734_() instanceof BedBlock)) return;
        // Only beds are refused, and only to blocked players; any other click goes through
        // unchanged.
        if (!isSleepBlocked(player)) return;

        denySleep(player);
        player.m_6145_(false, true);
        event.setCanceled(true);
        // Cancelling with FAIL stops the bed being used after the refusal.
        event.setCancellationResult(InteractionResult.FAIL);
    }

    /**
     * Removes the player from every session map before blocking them, then gives the rule back; if
     * other sessions remain, the next level tick raises it again.
     */
    public static void blockSleepForRestOfNight(ServerPlayer player) {
        ACTIVE_PLAYERS.remove(player.m_20148_());
        ACTIVE_BEDS.remove(player.m_20148_());
        FORCE_SLEEP_TICKS.remove(player.m_20148_());
        ACTIVE_FROZEN_DAY_TIME.remove(player.m_20148_());
        BLOCKED_AFTER_GOOD_NIGHT.add(player.m_20148_());
        blockSleepUntilMorning(player);
        restoreSleepingPercentage(player.m_284548_());
        unlockClient(player);
    }

    private static void blockNightSkip(ServerLevel level) {
        var gameRules = level.m_46469_();
        var rule = gameRules.m_46170_(GameRules.f_151486_);
        // The first raise saves the original value, so later calls do not save 101 over it.
        if (oldSleepingPercentage == null) oldSleepingPercentage = rule.m_46288_();
        // 101 can never be reached, so sleeping never skips the night; values already above 100
        // are left as they are.
        if (rule.m_46288_() <= 100) rule.m_151489_(101, level.m_7654_());
    }

    private static void restoreSleepingPercentage(ServerLevel level) {
        // Nothing is raised, so there is nothing to give back.
        if (oldSleepingPercentage == null) return;

        var rule = level.m_46469_().m_46170_(GameRules.f_151486_);
        rule.m_151489_(oldSleepingPercentage, level.m_7654_());
        oldSleepingPercentage = null;
    }

    private static void freezeTimeForGoodNight(ServerLevel level) {
        if (ACTIVE_PLAYERS.isEmpty()) return;

        // Long.MAX_VALUE marks that no time has been found; times of 18000 and 17500 give 17500,
        // and with no active player in this level or no recorded time the clock is left alone.
        long frozenTime = Long.MAX_VALUE;
        for (UUID uuid : ACTIVE_PLAYERS) {
            Player player = level.m_46003_(uuid);
            if (player == null) continue;

            Long playerFrozenTime = ACTIVE_FROZEN_DAY_TIME.get(uuid);
            if (playerFrozenTime == null) continue;

            if (playerFrozenTime < frozenTime) {
                frozenTime = playerFrozenTime;
            }
        }

        if (frozenTime != Long.MAX_VALUE) {
            level.m_8615_(frozenTime);
        }
    }

    private static boolean hasNearbyMonsters(ServerLevel level, ServerPlayer player) {
        // The box reaches 8 blocks sideways and 5 up and down; a squared distance under 64 also
        // keeps the monster within 8 blocks, and GoodNightEntity never counts.
        AABB dangerZone = player.m_20191_().m_82377_(8.0, 5.0, 8.0);
        return !level.m_6443_(Monster.class, dangerZone,
            monster -> !(monster instanceof GoodNightEntity)
                && monster.m_6084_()
                && monster.m_20280_(player) < 64.0
        ).isEmpty();
    }

    private static void spawnGoodNight(ServerLevel level, ServerPlayer player, BlockPos bedPos) {
        Direction bedFacing = getBedFacing(level, bedPos);
        // The entity appears on the side opposite the bed's facing, found by findFrontSpot.
        Direction entryDirection = bedFacing.m_122424_();
        BlockPos spawnPos = findFrontSpot(level, bedPos, entryDirection);

        double spawnX = spawnPos.m_123341_() + 0.5;
        double spawnZ = spawnPos.m_123343_() + 0.5;
        // The entity is set to go from 2.75 below the player's height up to 0.65 below it.
        double fromY = player.m_20186_() - 2.75;
        double toY = player.m_20186_() - 0.65;

        GoodNightEntity goodNight = ModEntities.GOOD_NIGHT.get().m_20615_(level);
        // If no entity could be made, nothing is spawned and the client is not locked.
        if (goodNight == null) return;

        goodNight.m_7678_(spawnX, fromY, spawnZ, 0, 0);
        goodNight.setupForPlayer(player, fromY, toY);
        goodNight.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.TRIGGERED, null, null);
        level.m_7967_(goodNight);
        lockClient(player);
    }

    private static void lockClient(ServerPlayer player) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new ClientboundGoodNightSleepLockPacket(true));
    }

    private static void unlockClient(ServerPlayer player) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new ClientboundGoodNightSleepLockPacket(false));
    }

    private static void blockSleepUntilMorning(ServerPlayer player) {
        // End time is the current game time plus the ticks to morning; a later end time already
        // stored is kept.
        long endTime = player.m_9236_().m_46467_() + ticksUntilMorning(player.m_284548_());
        Long currentEndTime = BLOCKED_UNTIL_GAME_TIME.get(player.m_20148_());
        if (currentEndTime == null || currentEndTime < endTime) {
            BLOCKED_UNTIL_GAME_TIME.put(player.m_20148_(), endTime);
        }
    }

    private static boolean isSleepBlocked(ServerPlayer player) {
        // Daylight lifts both kinds of block and clears their entries.
        if (player.m_9236_().m_46461_()) {
            BLOCKED_AFTER_GOOD_NIGHT.remove(player.m_20148_());
            BLOCKED_UNTIL_GAME_TIME.remove(player.m_20148_());
            return false;
        }

        if (BLOCKED_AFTER_GOOD_NIGHT.contains(player.m_20148_())) {
            return true;
        }

        Long blockedUntil = BLOCKED_UNTIL_GAME_TIME.get(player.m_20148_());
        if (blockedUntil == null) return false;
        // With a stored end time of 30000, game time 29999 is still blocked and 30000 clears the
        // entry.
        if (player.m_9236_().m_46467_() < blockedUntil) return true;

        BLOCKED_UNTIL_GAME_TIME.remove(player.m_20148_());
        return false;
    }

    private static long ticksUntilMorning(ServerLevel level) {
        // floorMod keeps the value between 0 and 23999 even when day time is negative; before
        // 12542 only 20 ticks are given, while 18000 gives 24000 - 18000 + 40 = 6040.
        long timeOfDay = Math.floorMod(level.m_46468_(), 24000L);
        if (timeOfDay < 12542L) {
            return 20L;
        }
        return 24000L - timeOfDay + 40L;
    }

    private static void denySleep(ServerPlayer player) {
        player.m_5661_(Component.m_237113_("u can't sleep"), true);
        // The refusal shows the message and deals 2.0 damage.
        player.m_6469_(player.m_269291_().m_269425_(), 2.0F);
    }

    private static Direction getBedFacing(ServerLevel level, BlockPos bedPos) {
        BlockState bedState = level.m_8055_(bedPos);
        if (bedState.m_61138_(BedBlock.f_54117_)) {
            return bedState.m_61143_(BedBlock.f_54117_);
        }
        return Direction.m_122364_(0);
    }

    private static void keepPlayerInBed(ServerPlayer player) {
        if (!ACTIVE_PLAYERS.contains(player.m_20148_())) return;

        BlockPos bedPos = ACTIVE_BEDS.get(player.m_20148_());
        // Without a recorded bed, the player is left where they are.
        if (bedPos == null) return;

        // A player who is not sleeping is put back into the recorded bed on each call.
        if (!player.m_5803_()) {
            player.m_5802_(bedPos);
        }
    }

    private static BlockPos findFrontSpot(ServerLevel level, BlockPos bedPos, Direction direction) {
        // Tries 2, 3 and 4 blocks out and takes the first spot where both it and the block above
        // pass m_60795_; if none pass, the spot 2 blocks out is used anyway.
        for (int distance = 2; distance <= 4; ++distance) {
            BlockPos candidate = bedPos.m_5484_(direction, distance);
            if (level.m_8055_(candidate).m_60795_() && level.m_8055_(candidate.m_7494_()).m_60795_()) {
                return candidate;
            }
        }
        return bedPos.m_5484_(direction, 2);
    }
}
