/*
 * Runs a one-time reaction when a server player first carries an ENEMYTE stack, then keeps
 * periodic Orimmy spawn rolls going for that player in low, covered positions. Player ticks detect
 * the item, set a persistent tag so the reaction fires once, send the first chat line and queue a
 * Sequence under the player's UUID. Server ticks advance every queued Sequence, sending the second
 * line at tick 26 and the last line plus the scare at tick 52. The same server tick counts down a
 * per-player timer for tagged players in cave positions and rolls a spawn through
 * DrasaTorEncounterManager. Both maps are static and live only in memory, while the tag is stored
 * in the player's persistent data.
 */
package fr.drasator.events;

import fr.drasator.entity.OrimmyEntity;
import fr.drasator.init.ModEntities;
import fr.drasator.init.ModItems;
import fr.drasator.network.ClientboundOrimmyScarePacket;
import fr.drasator.network.ModNetworking;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "drasator")
public final class OrimmyEnemyteHandler {
    /**
     * Once this persistent flag is set, onPlayerTick never queues a sequence for the player again,
     * and tickUnlockedCaveSpawns treats the player as eligible for spawns.
     */
    private static final String TRIGGERED_TAG = "drasator_orimmy_enemyte_triggered";
    /**
     * 13 * 2 = 26 ticks between chat lines, so the second line comes at tick 26 and the final one
     * at tick 52.
     */
    private static final int MESSAGE_DELAY_TICKS = 13 * 2;
    /**
     * 32 * 20 = 640 ticks of countdown between spawn rolls for one player.
     */
    private static final int SPAWN_INTERVAL = 32 * 20;
    private static final float SPAWN_CHANCE = 0.055f;
    private static final Map<UUID, Sequence> SEQUENCES = new HashMap<>();
    /**
     * A missing entry means the countdown starts from SPAWN_INTERVAL.
     */
    private static final Map<UUID, Integer> SPAWN_TIMERS = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // The tag is checked before hasEnemyte, so players who are already triggered skip the
        // inventory scan on every tick.
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_5833_() || player.getPersistentData().m_128471_(TRIGGERED_TAG) || !hasEnemyte(player)) {
            return;
        }

        // The tag is set before the sequence is queued, so the next tick returns at the tag check
        // and cannot queue a second sequence.
        player.getPersistentData().m_128379_(TRIGGERED_TAG, true);
        player.m_213846_(Component.m_237113_("<Orimmy> You stole my gem...").m_130940_(ChatFormatting.DARK_PURPLE));
        // The level key string is captured now, and findPlayer only looks in that level. If the
        // player leaves it before tick 52, the sequence is dropped.
        SEQUENCES.put(player.m_20148_(), new Sequence(player.m_20148_(), level.m_46472_().m_135782_().toString()));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Sequences advance before the spawn countdown on each server tick.
        tickSequences();
        tickUnlockedCaveSpawns();
    }

    private static void tickSequences() {
        Iterator<Map.Entry<UUID, Sequence>> iterator = SEQUENCES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Sequence> entry = iterator.next();
            Sequence sequence = entry.getValue();
            // The counter is incremented before any check, so the first server tick after queueing
            // counts as tick 1.
            sequence.ticks++;
            ServerPlayer player = findPlayer(entry.getKey(), sequence.dimension);
            // If the player is not found in the recorded level, the sequence is removed through
            // the iterator, which avoids a ConcurrentModificationException, and the remaining chat
            // lines are never sent.
            if (player == null) {
                iterator.remove();
                continue;
            }

            if (sequence.ticks == MESSAGE_DELAY_TICKS) {
                player.m_213846_(Component.m_237113_("<Orimmy> Now you Will").m_130940_(ChatFormatting.DARK_PURPLE));
                // The sequence stays queued until the final step at MESSAGE_DELAY_TICKS * 2.
                continue;
            }
            if (sequence.ticks == MESSAGE_DELAY_TICKS * 2) {
                player.m_213846_(Component.m_237113_("<Orimmy> ").m_130940_(ChatFormatting.DARK_PURPLE)
                        .m_7220_(Component.m_237113_("PAY").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)));
                playOrimmyScare(player);
                // Removing the entry here makes the scare play exactly once per sequence.
                iterator.remove();
            }
        }
    }

    private static void tickUnlockedCaveSpawns() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        for (ServerLevel level : server.m_129785_()) {
            // While MonsterSpawnRules reports an active Orimmy in this level, the level's players
            // are skipped without touching their timers, so their countdowns pause instead of
            // resetting.
            if (MonsterSpawnRules.hasActiveMonsterOfType(level, ModEntities.ORIMMY.get())) {
                continue;
            }
            for (ServerPlayer player : level.m_6907_()) {
                // If any condition fails, the timer is cleared, so re-entering a cave restarts the
                // full countdown instead of resuming.
                if (player.m_7500_() || player.m_5833_() || !player.getPersistentData().m_128471_(TRIGGERED_TAG) || !isCave(level, player.m_20183_())) {
                    SPAWN_TIMERS.remove(player.m_20148_());
                    continue;
                }

                UUID uuid = player.m_20148_();
                // Trace: the first eligible tick reads 640 and stores 639, and the tick that reads
                // 1 stores 0. The next tick reads 0 and rolls, so a roll comes after 641 eligible
                // ticks.
                int timer = SPAWN_TIMERS.getOrDefault(uuid, SPAWN_INTERVAL);
                if (timer > 0) {
                    SPAWN_TIMERS.put(uuid, timer - 1);
                    continue;
                }

                // The timer is reset before rolling, so a failed roll or a failed spawn still
                // waits a full interval.
                SPAWN_TIMERS.put(uuid, SPAWN_INTERVAL);
                // Because of short-circuiting, spawnOrimmy runs only when the roll succeeds, and
                // recordSpawn runs only when an entity was actually added.
                if (DrasaTorEncounterManager.roll(level, player, DrasaTorEncounterManager.EncounterType.AGGRESSIVE, SPAWN_CHANCE) && spawnOrimmy(player)) {
                    DrasaTorEncounterManager.recordSpawn(level, DrasaTorEncounterManager.EncounterType.AGGRESSIVE);
                    // This allows at most one Orimmy spawn per level per server tick. Later
                    // players in the list keep their timers as they are.
                    break;
                }
            }
        }
    }

    /**
     * Returns null when no player with this UUID is in the level whose key string matches the
     * stored one.
     */
    private static ServerPlayer findPlayer(UUID uuid, String dimension) {
        for (ServerLevel level : ServerLifecycleHooks.getCurrentServer().m_129785_()) {
            if (!level.m_46472_().m_135782_().toString().equals(dimension)) {
                continue;
            }
            Player player = level.m_46003_(uuid);
            if (player instanceof ServerPlayer serverPlayer) {
                return serverPlayer;
            }
        }
        return null;
    }

    private static boolean hasEnemyte(ServerPlayer player) {
        // Checks every stack in the inventory's f_35974_ list first, then the separate m_21206_
        // stack.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(ModItems.ENEMYTE.get())) {
                return true;
            }
        }
        return player.m_21206_().m_150930_(ModItems.ENEMYTE.get());
    }

    private static boolean spawnOrimmy(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        BlockPos spawnPos = findSpawnPos(level, player.m_20183_());
        if (spawnPos == null) {
            // With no suitable spot in range, Orimmy is placed at the player's own block position.
            spawnPos = player.m_20183_();
        }

        OrimmyEntity orimmy = ModEntities.ORIMMY.get().m_20615_(level);
        if (orimmy == null) {
            // A null entity returns false, so the caller does not record a spawn.
            return false;
        }

        // The entity is centred on the block (+0.5 on x and z) and faces the player's yaw plus 180
        // degrees.
        orimmy.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, player.m_146908_() + 180.0f, 0.0f);
        orimmy.setupFor(player);
        orimmy.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.NATURAL, null, null);
        level.m_7967_(orimmy);
        return true;
    }

    private static void playOrimmyScare(ServerPlayer player) {
        // 60 * 2 = 120 ticks at amplifier 0, with both boolean flags false.
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60 * 2, 0, false, false));
        // The scare packet goes only to this player's client.
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundOrimmyScarePacket());
    }

    /**
     * Walks square rings from Chebyshev distance 9 to 16, checking up to nine heights per column
     * from y+3 down to y-5. The first match wins, so nearer rings and higher spots are preferred.
     * Ring 9 alone has 19*19 - 17*17 = 72 columns.
     */
    private static BlockPos findSpawnPos(ServerLevel level, BlockPos playerPos) {
        for (int distance = 9; distance <= 16; distance++) {
            for (int x = -distance; x <= distance; x++) {
                for (int z = -distance; z <= distance; z++) {
                    // Skips interior cells, so only each ring's perimeter is tested.
                    if (Math.abs(x) != distance && Math.abs(z) != distance) {
                        continue;
                    }
                    for (int y = 3; y >= -5; y--) {
                        BlockPos pos = playerPos.m_7918_(x, y, z);
                        if (isStandingSpot(level, pos) && isCave(level, pos)) {
                            return pos.m_7949_();
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean isCave(ServerLevel level, BlockPos pos) {
        // A position is a cave when its y is at most 56 and m_45527_ is false for it.
        return pos.m_123342_() <= 56 && !level.m_45527_(pos);
    }

    /**
     * Requires the feet and head blocks to pass m_60795_, and the block below to fail it, not be
     * Blocks.f_49990_ and pass m_60804_.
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

    /**
     * Per-player progress of the chat sequence. ticks starts at 0 and is advanced only by
     * tickSequences.
     */
    private static final class Sequence {
        private final UUID playerUuid;
        private final String dimension;
        private int ticks;

        private Sequence(UUID playerUuid, String dimension) {
            this.playerUuid = playerUuid;
            this.dimension = dimension;
        }
    }

    private OrimmyEnemyteHandler() {
    }
}
