/*
 * Runs the timed spawning of the mod's custom monsters from the server-side level tick. tick keeps
 * one counter per level for each timed monster. When a counter reaches its interval, tick resets
 * it and calls that monster's spawn method. Each spawn method stops if one is already active,
 * rolls its chances, walks the players in list order and spawns at most one entity, near the first
 * player whose checks and position search succeed. The cave stalker instead runs every tick as a
 * per-player state machine held in UUID-keyed sets and a delay map: it arms while the player has a
 * screen open underground and resets once the screen closes.
 */
package fr.drasator.events;

import fr.drasator.entity.CaveStalkerEntity;
import fr.drasator.entity.SquatterEntity;
import fr.drasator.entity.TreeStalkerEntity;
import fr.drasator.entity.WindowStalkerEntity;
import fr.drasator.entity.YellingCreatureEntity;
import fr.drasator.init.ModEntities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the event bus for mod id drasator, so the static tick handler receives every level
 * tick without being instantiated.
 */
@Mod.EventBusSubscriber(modid = "drasator")
public class SpawnHandler {

    /**
     * Each counter is kept per ServerLevel, so every level's tick advances only its own and gets
     * its own attempts.
     */
    private static final Map<ServerLevel, Integer> treeStalkerTimer = new WeakHashMap<>();
    /**
     * Compared against the day or the night interval, whichever applies on the current tick, so
     * one count serves both.
     */
    private static final Map<ServerLevel, Integer> windowStalkerTimer = new WeakHashMap<>();
    private static final Map<ServerLevel, Integer> squatterTimer = new WeakHashMap<>();
    private static final Map<ServerLevel, Integer> yellingCreatureTimer = new WeakHashMap<>();

    /**
     * Ticks between tree stalker attempts: 1600 ticks is 80 seconds at the game's 20 ticks per
     * second.
     */
    private static final int TREE_STALKER_INTERVAL = 1600;
    /**
     * The window stalker is tried more often by day (1100 ticks) than by night (1360), though its
     * per-player chance is lower by day.
     */
    private static final int WINDOW_STALKER_DAY_INTERVAL = 1100;
    private static final int WINDOW_STALKER_NIGHT_INTERVAL = 1360;
    /**
     * Players whose current screen opening is used up for the cave stalker, either because one
     * spawned or because the 55% roll failed; cleared when the screen closes.
     */
    private static final Set<UUID> CAVE_INTERFACE_SPAWNED = new HashSet<>();
    /**
     * Players flagged open through setInventoryInterfaceOpen; hasOpenInterface counts them as
     * having a screen open even when their container menu is the inventory menu.
     */
    private static final Set<UUID> CAVE_INVENTORY_OPEN = new HashSet<>();
    /**
     * Remaining countdown ticks per player; an entry exists only from the first delay check after
     * a passed roll until the spawn or the screen closing.
     */
    private static final Map<UUID, Integer> CAVE_INTERFACE_DELAY = new HashMap<>();
    /**
     * Players whose 55% roll passed for the current opening, so the roll is not repeated on later
     * ticks.
     */
    private static final Set<UUID> CAVE_INTERFACE_ROLL_PASSED = new HashSet<>();

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // The event fires in both the START and END phases; handling only END advances each
        // counter once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Client-side levels are ignored; the pattern also binds the server level used by all the
        // spawn helpers.
        if (!(event.level instanceof ServerLevel lvl)) return;

        // Tree Stalker — naturel, +arbres
        if (treeStalkerTimer.merge(lvl, 1, Integer::sum) >= TREE_STALKER_INTERVAL) {
            treeStalkerTimer.put(lvl, 0);
            spawnTreeStalker(lvl);
        }

        // Window Stalker — naturel, près des fenêtres
        int windowStalkerInterval = lvl.m_46461_() ? WINDOW_STALKER_DAY_INTERVAL : WINDOW_STALKER_NIGHT_INTERVAL;
        if (windowStalkerTimer.merge(lvl, 1, Integer::sum) >= windowStalkerInterval) {
            windowStalkerTimer.put(lvl, 0);
            spawnWindowStalker(lvl);
        }

        // On the first day only the tree and window stalkers run. The squatter and yelling
        // counters do not advance, and cave state is still cleared so nothing carries over.
        if (MonsterSpawnRules.isFirstDay(lvl)) {
            clearClosedCaveInterfaces(lvl);
            return;
        }

        // Squatter attempts come every 1200 ticks and yelling creature attempts every 3600, both
        // counted only after the first day.
        if (squatterTimer.merge(lvl, 1, Integer::sum) >= 1200) {
            squatterTimer.put(lvl, 0);
            spawnSquatter(lvl);
        }

        if (yellingCreatureTimer.merge(lvl, 1, Integer::sum) >= 3600) {
            yellingCreatureTimer.put(lvl, 0);
            spawnYellingCreature(lvl);
        }

        // The chest spawner is ticked only after the first day, because the early return above
        // skips it.
        EnemyteChestSpawnHandler.tick(lvl);

        // Inventory ambush: its roll and delay pace it, so it is tried on every tick.
        spawnCaveStalker(lvl, true);

        // Réinitialise l'état des joueurs dont l'interface est fermée
        clearClosedCaveInterfaces(lvl);
    }

    // ════════════════════════════════════════════════════════════════════════
    // TREE STALKER
    // ════════════════════════════════════════════════════════════════════════

    private static void spawnTreeStalker(ServerLevel lvl) {
        // Two guards apply: the shared monster rule, then a local check for a living tree stalker
        // within 192 blocks of any player.
        if (MonsterSpawnRules.hasActiveMonsterOfType(lvl, ModEntities.TREE_STALKER.get())) return;
        if (hasActiveTreeStalker(lvl)) return;

        // The night chance is higher; it is handed to the per-player encounter roll rather than
        // rolled here.
        float chance = lvl.m_46461_() ? 0.60f : 0.68f;

        for (Player p : lvl.m_6907_()) {
            // Players in creative or spectator mode are skipped.
            if (p.m_7500_() || p.m_5833_()) continue;
            if (!(p instanceof ServerPlayer sp)) continue;
            if (!DrasaTorEncounterManager.roll(
                    lvl, sp, DrasaTorEncounterManager.EncounterType.SILHOUETTE, chance)) continue;

            // Eighteen attempts per player; the first 14 require a log nearby and the last 4
            // accept any dry surface.
            for (int t = 0; t < 18; t++) {
                boolean preferTree = t < 14;
                double angle = lvl.f_46441_.m_188500_() * Math.PI * 2;
                // Random direction at 18 to 60 blocks horizontally, starting from the player's
                // block at the player's height.
                double dist  = 18 + lvl.f_46441_.m_188500_() * 42;
                BlockPos sample = p.m_20183_().m_7918_(
                        (int) (Math.cos(angle) * dist),
                        0,
                        (int) (Math.sin(angle) * dist));

                BlockPos surf = lvl.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sample);
                // The heightmap can move the spot up or down, and the squared distance is 3D, so
                // the 18-block minimum is checked again on the final surface.
                if (surf.m_123331_(p.m_20183_()) < 18 * 18) continue;

                if (lvl.m_8055_(surf).m_60713_(Blocks.f_49990_)) continue;
                // near scans 21 by 21 columns from the surface level up to 4 blocks above it.
                if (preferTree && !near(lvl, surf, 10, SpawnHandler::isTreeLog)) continue;

                TreeStalkerEntity treeStalker = ModEntities.TREE_STALKER.get().m_20615_(lvl);
                if (treeStalker == null) continue;
                // Centred on the block and raised 0.1 above its base.
                treeStalker.m_7678_(surf.m_123341_() + 0.5, surf.m_123342_() + 0.1,
                          surf.m_123343_() + 0.5, 0f, 0f);
                treeStalker.m_6518_(lvl, lvl.m_6436_(surf),
                        MobSpawnType.NATURAL, null, null);
                lvl.m_7967_(treeStalker);
                DrasaTorEncounterManager.recordSpawn(
                        lvl, DrasaTorEncounterManager.EncounterType.SILHOUETTE);
                // At most one tree stalker per call; if all attempts fail for one player, the loop
                // moves on to the next player.
                return;
            }
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // WINDOW STALKER
    // ════════════════════════════════════════════════════════════════════════

    private static void spawnWindowStalker(ServerLevel lvl) {
        if (MonsterSpawnRules.hasActiveMonsterOfType(lvl, ModEntities.WINDOW_STALKER.get())) return;
        if (hasActiveWindowStalker(lvl)) return;

        // Per-player chance passed to the encounter roll, 2.4% by day and 5.2% by night.
        float chance = lvl.m_46461_() ? 0.024f : 0.052f;

        for (Player p : lvl.m_6907_()) {
            if (p.m_7500_() || p.m_5833_()) continue;
            if (!(p instanceof ServerPlayer sp)) continue;
            // Only players with a framed window within 24 blocks horizontally are eligible.
            if (!nearWindow(lvl, p.m_20183_(), 24)) continue;
            if (!DrasaTorEncounterManager.roll(
                    lvl, sp, DrasaTorEncounterManager.EncounterType.SILHOUETTE, chance)) continue;

            // Spawn à la position du joueur
            WindowStalkerEntity windowStalker = ModEntities.WINDOW_STALKER.get().m_20615_(lvl);
            if (windowStalker == null) continue;
            // The stalker is placed on the player's own block rather than at a searched position.
            BlockPos playerPos = p.m_20183_();
            windowStalker.m_7678_(playerPos.m_123341_() + 0.5, playerPos.m_123342_(),
                      playerPos.m_123343_() + 0.5,
                      0f, 0f);
            windowStalker.m_6518_(lvl, lvl.m_6436_(playerPos),
                    MobSpawnType.NATURAL, null, null);
            lvl.m_7967_(windowStalker);
            DrasaTorEncounterManager.recordSpawn(
                    lvl, DrasaTorEncounterManager.EncounterType.SILHOUETTE);
            return;
        }
    }

    /**
     * True as soon as any living tree stalker lies within 192 blocks of any player's bounding box;
     * false when there are no players.
     */
    private static boolean hasActiveTreeStalker(ServerLevel lvl) {
        for (Player p : lvl.m_6907_()) {
            if (!lvl.m_6443_(
                    TreeStalkerEntity.class,
                    p.m_20191_().m_82400_(192),
                    LivingEntity::m_6084_).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as for the tree stalker with a 96-block reach, so a stalker farther from every
     * player no longer blocks a new one.
     */
    private static boolean hasActiveWindowStalker(ServerLevel lvl) {
        for (Player p : lvl.m_6907_()) {
            if (!lvl.m_6443_(
                    WindowStalkerEntity.class,
                    p.m_20191_().m_82400_(96),
                    LivingEntity::m_6084_).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static void spawnYellingCreature(ServerLevel lvl) {
        if (MonsterSpawnRules.hasActiveMonsterOfType(lvl, ModEntities.YELLING_CREATURE.get())) return;
        // Two stages use the same chance: a level-wide roll here, then the per-player encounter
        // roll. The first stage alone passes about once in 21 calls, roughly once an hour at one
        // call per 3600 ticks.
        float chance = 0.048f;
        if (lvl.f_46441_.m_188501_() > chance) return;

        for (Player player : lvl.m_6907_()) {
            if (!(player instanceof ServerPlayer sp)) continue;
            if (player.m_7500_() || player.m_5833_()) continue;
            if (!DrasaTorEncounterManager.roll(
                    lvl, sp, DrasaTorEncounterManager.EncounterType.AGGRESSIVE, chance)) {
                continue;
            }

            // Yields null when all 80 position attempts fail; the next player is then tried.
            BlockPos spawnPos = findYellingCreatureSpawnPos(lvl, player);
            if (spawnPos == null) continue;

            YellingCreatureEntity yellingCreature = ModEntities.YELLING_CREATURE.get().m_20615_(lvl);
            if (yellingCreature == null) continue;

            yellingCreature.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0f, 0f);
            yellingCreature.setupForPlayer(sp);
            yellingCreature.m_6518_(lvl, lvl.m_6436_(spawnPos), MobSpawnType.NATURAL, null, null);
            lvl.m_7967_(yellingCreature);
            DrasaTorEncounterManager.recordSpawn(lvl, DrasaTorEncounterManager.EncounterType.AGGRESSIVE);
            return;
        }
    }

    private static void spawnSquatter(ServerLevel lvl) {
        if (MonsterSpawnRules.hasActiveMonsterOfType(lvl, ModEntities.SQUATTER.get())) return;

        float chance = getSquatterSpawnChance(lvl);
        // A chance of zero, from mid-morning to dusk, stops the attempt. Otherwise the same chance
        // drives this level roll and each player's encounter roll.
        if (chance <= 0.0f || lvl.f_46441_.m_188501_() > chance) return;

        for (Player player : lvl.m_6907_()) {
            if (!(player instanceof ServerPlayer sp)) continue;
            if (player.m_7500_() || player.m_5833_()) continue;
            if (!DrasaTorEncounterManager.roll(
                    lvl, sp, DrasaTorEncounterManager.EncounterType.AGGRESSIVE, chance)) {
                continue;
            }

            // The bed comes from the player's respawn point and must lie in this level and still
            // be a bed.
            BlockPos bed = getPlayerBedInThisLevel(lvl, sp);
            if (bed == null) continue;

            double bedDist = bed.m_123331_(player.m_20183_());
            // Squared distances: the player must be 20 to 50 blocks from the bed, so someone at
            // home or far away is skipped.
            if (bedDist < 20.0 * 20.0 || bedDist > 50.0 * 50.0) continue;

            // The chain must hold: a door near the bed, then a container near that door, before
            // the bed spot is checked.
            BlockPos door = findDoor(lvl, bed, 24);
            if (door == null) continue;

            BlockPos chest = findChest(lvl, door, 28);
            if (chest == null) continue;

            BlockPos spawnPos = findSquatterBedSpawnPos(lvl, bed);
            if (spawnPos == null) continue;

            SquatterEntity squatter = ModEntities.SQUATTER.get().m_20615_(lvl);
            if (squatter == null) continue;

            // Raised 0.58 above the bed block's base so the squatter sits on the bed.
            squatter.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 0.58,
                    spawnPos.m_123343_() + 0.5, 0f, 0f);
            squatter.setupForPlayer(sp, bed);
            squatter.m_6518_(lvl, lvl.m_6436_(spawnPos), MobSpawnType.NATURAL, null, null);
            lvl.m_7967_(squatter);
            DrasaTorEncounterManager.recordSpawn(lvl, DrasaTorEncounterManager.EncounterType.AGGRESSIVE);
            return;
        }
    }

    private static BlockPos findYellingCreatureSpawnPos(ServerLevel lvl, Player player) {
        BlockPos playerPos = player.m_20183_();

        // Up to 80 random points on a ring 22 to 56 blocks from the player; the first valid spot
        // wins.
        for (int attempt = 0; attempt < 80; attempt++) {
            double angle = lvl.f_46441_.m_188500_() * Math.PI * 2;
            double dist  = 22.0 + lvl.f_46441_.m_188500_() * 34.0;
            int x = playerPos.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
            int z = playerPos.m_123343_() + (int) Math.round(Math.sin(angle) * dist);
            BlockPos sample = new BlockPos(x, playerPos.m_123342_(), z);

            // The first 24 attempts try the surface first; every attempt then falls through to the
            // underground search at the same column.
            if (attempt < 24) {
                BlockPos surf = lvl.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sample);
                if (surf.m_123331_(playerPos) >= 20.0 * 20.0
                        && isYellingCreatureStandingSpot(lvl, surf)) {
                    return surf.m_7949_();
                }
            }

            // The vertical window is 28 blocks each side of the player, kept 1 above the build
            // floor and 5 below the ceiling. For example, a player at y 64 gives 36 to 92.
            int minY = Math.max(lvl.m_141937_() + 1, playerPos.m_123342_() - 28);
            int maxY = Math.min(lvl.m_151558_() - 5, playerPos.m_123342_() + 28);
            // The window can be empty only close to the build limits; that attempt is then
            // skipped.
            if (minY > maxY) continue;

            // Starts at a random height in the window and alternates up and down by up to 16
            // blocks; offset 0 is checked only once, on the upward branch.
            int startY = minY + lvl.f_46441_.m_188503_(maxY - minY + 1);
            for (int offset = 0; offset <= 16; offset++) {
                int upY = startY + offset;
                if (upY <= maxY) {
                    BlockPos up = new BlockPos(sample.m_123341_(), upY, sample.m_123343_());
                    // The 20-block minimum is a 3D squared distance, so a spot far below the
                    // player can pass even when close horizontally.
                    if (up.m_123331_(playerPos) >= 20.0 * 20.0
                            && isYellingCreatureStandingSpot(lvl, up)) {
                        return up.m_7949_();
                    }
                }

                int downY = startY - offset;
                if (offset > 0 && downY >= minY) {
                    BlockPos down = new BlockPos(sample.m_123341_(), downY, sample.m_123343_());
                    if (down.m_123331_(playerPos) >= 20.0 * 20.0
                            && isYellingCreatureStandingSpot(lvl, down)) {
                        return down.m_7949_();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Valid when the block below is solid, not air, not water and holds no fluid, and the four
     * blocks from pos upward are air with no fluid.
     */
    private static boolean isYellingCreatureStandingSpot(ServerLevel lvl, BlockPos pos) {
        BlockState ground = lvl.m_8055_(pos.m_7495_());
        if (ground.m_60795_() || ground.m_60713_(Blocks.f_49990_) || !ground.m_60819_().m_76178_()) return false;
        if (!ground.m_60804_(lvl, pos.m_7495_())) return false;

        for (int y = 0; y < 4; y++) {
            BlockState state = lvl.m_8055_(pos.m_6630_(y));
            if (!state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60713_(Blocks.f_49990_)) return false;
        }
        return true;
    }

    private static void spawnCaveStalker(ServerLevel lvl, boolean reliableTrigger) {
        // With false nothing spawns; the only caller in this class passes true.
        if (!reliableTrigger) return;
        if (MonsterSpawnRules.hasActiveMonsterOfType(lvl, ModEntities.CAVE_STALKER.get())) return;

        for (Player p : lvl.m_6907_()) {
            // Only spectators are skipped here; creative players can still trigger it.
            if (p.m_5833_()) continue;
            if (!hasOpenInterface(p)) continue;
            // Order matters: the roll runs before the delay, so the countdown starts only after a
            // passed roll. Any earlier failed condition pauses the countdown, because the delay
            // check is not reached.
            if (CAVE_INTERFACE_SPAWNED.contains(p.m_20148_())) continue;
            if (!isUnderground(lvl, p.m_20183_())) continue;
            if (!interfaceRollPassed(lvl, p)) continue;
            if (!interfaceDelayFinished(lvl, p)) continue;

            BlockPos spawnPos = findCaveSpawnPos(lvl, p, reliableTrigger);
            if (spawnPos == null) continue;

            CaveStalkerEntity caveStalker = ModEntities.CAVE_STALKER.get().m_20615_(lvl);
            if (caveStalker == null) continue;

            // Abaisse le spawn de 1.35 bloc sous la position trouvée
            clearCaveStalkersNear(lvl, p);
            double spawnY = spawnPos.m_123342_() - 1.35D;
            caveStalker.m_7678_(spawnPos.m_123341_() + 0.5, spawnY,
                      spawnPos.m_123343_() + 0.5, 0f, 0f);
            caveStalker.m_6518_(lvl, lvl.m_6436_(spawnPos),
                    MobSpawnType.NATURAL, null, null);
            lvl.m_7967_(caveStalker);
            // Marks the opening as used, so no second spawn happens until the screen closes and
            // the state is cleared.
            CAVE_INTERFACE_SPAWNED.add(p.m_20148_());
            CAVE_INTERFACE_DELAY.remove(p.m_20148_());
            return;
        }
    }

    /**
     * Clears all three cave states for each player in this level with no screen open. The
     * inventory flag set is left alone, so a flagged player stays open until
     * setInventoryInterfaceOpen(false).
     */
    private static void clearClosedCaveInterfaces(ServerLevel lvl) {
        for (Player p : lvl.m_6907_()) {
            if (!hasOpenInterface(p)) {
                CAVE_INTERFACE_SPAWNED.remove(p.m_20148_());
                CAVE_INTERFACE_DELAY.remove(p.m_20148_());
                CAVE_INTERFACE_ROLL_PASSED.remove(p.m_20148_());
            }
        }
    }

    /**
     * Called from outside this class; closing also resets all cave state at once rather than
     * waiting for the next tick.
     */
    public static void setInventoryInterfaceOpen(Player player, boolean open) {
        if (open) {
            CAVE_INVENTORY_OPEN.add(player.m_20148_());
        } else {
            CAVE_INVENTORY_OPEN.remove(player.m_20148_());
            CAVE_INTERFACE_SPAWNED.remove(player.m_20148_());
            CAVE_INTERFACE_DELAY.remove(player.m_20148_());
            CAVE_INTERFACE_ROLL_PASSED.remove(player.m_20148_());
        }
    }

    /**
     * A screen counts as open when the current container menu is not the same object as the
     * player's inventory menu, or when the player is flagged.
     */
    private static boolean hasOpenInterface(Player p) {
        return p.f_36096_ != p.f_36095_
                || CAVE_INVENTORY_OPEN.contains(p.m_20148_());
    }

    private static boolean interfaceDelayFinished(ServerLevel lvl, Player p) {
        UUID id = p.m_20148_();
        // The delay is 20 to 140 ticks, since nextInt(121) gives 0 to 120. With 20 it counts down
        // 20, 19, ... 1, 0 and returns true on the 21st call.
        int delay = CAVE_INTERFACE_DELAY.computeIfAbsent(id, ignored ->
                20 + lvl.f_46441_.m_188503_(121));

        if (delay > 0) {
            CAVE_INTERFACE_DELAY.put(id, delay - 1);
            return false;
        }
        return true;
    }

    private static boolean interfaceRollPassed(ServerLevel lvl, Player p) {
        UUID id = p.m_20148_();
        // A passed roll is remembered, so later ticks skip straight to the delay.
        if (CAVE_INTERFACE_ROLL_PASSED.contains(id)) return true;
        if (CAVE_INTERFACE_DELAY.containsKey(id)) return false;

        // 55% of openings pass; the rest are consumed below.
        if (lvl.f_46441_.m_188501_() < 0.55f) {
            CAVE_INTERFACE_ROLL_PASSED.add(id);
            return true;
        }

        // Ratio consomme une fois par interface, meme s'il ne se declenche pas.
        CAVE_INTERFACE_SPAWNED.add(id);
        return false;
    }

    private static BlockPos findCaveSpawnPos(ServerLevel lvl, Player p, boolean reliableTrigger) {
        BlockPos c = p.m_20183_();

        Vec3 look = p.m_20252_(1.0F);
        // Horizontal perpendicular to the look direction, (-lookZ, lookX): looking along +X gives
        // (0, 1), one block toward +Z per step.
        double rightX = -look.f_82481_;
        double rightZ = look.f_82479_;

        // Looking straight up or down leaves almost no horizontal component, so +X is used as the
        // side direction instead.
        if (rightX * rightX + rightZ * rightZ < 0.001) {
            rightX = 1.0;
            rightZ = 0.0;
        }

        // Three fallbacks in order: a dark side spot the player can see; then any free underground
        // side spot, if it is in shadow, with no sight check; then the nearest visible shadow spot
        // in a box around the player.
        if (reliableTrigger) {
            BlockPos first = findInterfaceSideSpot(lvl, p, c, rightX, rightZ, true);
            if (first != null) return first;
            BlockPos lit = findInterfaceSideSpot(lvl, p, c, rightX, rightZ, false);
            if (lit != null && isInterfaceShadow(lvl, lit)) return lit;
            return findNearestInterfaceShadow(lvl, p, c);
        }

        for (int t = 0; t < 36; t++) {
            double side = (t % 2 == 0) ? 1.0 : -1.0;
            double dist = 4.0 + lvl.f_46441_.m_188500_() * 10.0;
            double forwardNoise = (lvl.f_46441_.m_188500_() - 0.5) * 8.0;

            int x = c.m_123341_() + (int) Math.round(rightX * side * dist
                    + look.f_82479_ * forwardNoise);
            int y = c.m_123342_() - 3 + lvl.f_46441_.m_188503_(7);
            int z = c.m_123343_() + (int) Math.round(rightZ * side * dist
                    + look.f_82481_ * forwardNoise);
            BlockPos pos = new BlockPos(x, y, z);

            if (!isStandingSpot(lvl, pos)) continue;
            if (!isDarkCave(lvl, pos)) continue;
            return pos;
        }

        return isStandingSpot(lvl, c) ? c : null;
    }

    private static BlockPos findInterfaceSideSpot(ServerLevel lvl, Player p, BlockPos c,
                                                  double rightX, double rightZ,
                                                  boolean requiredShadow) {
        // Distances 2 to 10 are tried, the +side before the -side at each distance. The spot also
        // moves ahead by 2.5 + 0.45 × dist, so dist 4 gives 4 blocks sideways and 4.3 ahead.
        for (int dist = 2; dist <= 10; dist++) {
            for (int i = 0; i < 2; i++) {
                double side = (i == 0) ? 1.0 : -1.0;
                double forward = 2.5 + dist * 0.45D;
                int x = c.m_123341_() + (int) Math.round(rightX * side * dist
                        + p.m_20252_(1.0F).f_82479_ * forward);
                int z = c.m_123343_() + (int) Math.round(rightZ * side * dist
                        + p.m_20252_(1.0F).f_82481_ * forward);

                // The spot's height is the lowest free one within 2 blocks of the player's height.
                BlockPos pos = findInterfaceY(lvl, x, c.m_123342_(), z);
                if (pos == null) continue;
                if (!isUnderground(lvl, pos)) continue;
                // The shadow and sight checks apply only when requiredShadow is true; otherwise a
                // free underground spot is enough.
                if (requiredShadow && !isInterfaceShadow(lvl, pos)) continue;
                if (requiredShadow && !canPlayerSeeSpawnSpot(lvl, p, pos)) continue;
                return pos;
            }
        }
        return null;
    }

    private static BlockPos findNearestInterfaceShadow(ServerLevel lvl, Player p, BlockPos c) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Scans 21 × 5 × 21 = 2205 positions. m_7949_ takes a fixed copy, because this iteration
        // reuses one mutable position.
        for (BlockPos pos : BlockPos.m_121940_(c.m_7918_(-10, -2, -10), c.m_7918_(10, 2, 10))) {
            BlockPos feet = pos.m_7949_();
            // Only feet and head space are checked, with no ground below.
            if (!isSideSpaceFree(lvl, feet)) continue;
            if (!isUnderground(lvl, feet)) continue;
            if (!isInterfaceShadow(lvl, feet)) continue;
            if (!canPlayerSeeSpawnSpot(lvl, p, feet)) continue;
            double d = feet.m_123331_(c);
            // Keeps the smallest squared distance; on ties the first one found stays.
            if (d < bestDist) {
                bestDist = d;
                best = feet;
            }
        }
        return best;
    }

    // Première hauteur libre (pieds + tête) entre -2 et +2 autour de centerY
    private static BlockPos findInterfaceY(ServerLevel lvl, int x, int centerY, int z) {
        for (int dy = -2; dy <= 2; dy++) {
            BlockPos pos = new BlockPos(x, centerY + dy, z);
            if (isSideSpaceFree(lvl, pos)) return pos;
        }
        return null;
    }

    private static boolean hasCaveStalkerNear(ServerLevel lvl, Player p) {
        AABB box = p.m_20191_().m_82400_(36);
        return !lvl.m_45976_(CaveStalkerEntity.class, box).isEmpty();
    }

    /**
     * Each cave stalker found in the 36-block box is discarded.
     */
    private static void clearCaveStalkersNear(ServerLevel lvl, Player p) {
        AABB box = p.m_20191_().m_82400_(36);
        for (CaveStalkerEntity caveStalker : lvl.m_45976_(CaveStalkerEntity.class, box)) {
            caveStalker.m_146870_();
        }
    }

    /**
     * Scans x, then y from -2 to +4, then z, and returns the first door in that order rather than
     * the nearest. At radius 24 that is up to 16807 blocks. The mutable position is copied before
     * it is returned.
     */
    private static BlockPos findDoor(ServerLevel lvl, BlockPos c, int radius) {
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -2; y <= 4; y++) {
                for (int z = -radius; z <= radius; z++) {
                    mutable.m_122178_(c.m_123341_() + x, c.m_123342_() + y, c.m_123343_() + z);
                    BlockState state = lvl.m_8055_(mutable);
                    if (isWoodDoor(state)) return mutable.m_7949_();
                }
            }
        }
        return null;
    }

    /**
     * Any block entity that is a Container counts, not only chests. At radius 28, with y from -4
     * to +5, up to 32490 blocks are checked.
     */
    private static BlockPos findChest(ServerLevel lvl, BlockPos c, int radius) {
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -4; y <= 5; y++) {
                for (int z = -radius; z <= radius; z++) {
                    mutable.m_122178_(c.m_123341_() + x, c.m_123342_() + y, c.m_123343_() + z);
                    if (lvl.m_7702_(mutable) instanceof Container) {
                        return mutable.m_7949_();
                    }
                }
            }
        }
        return null;
    }

    private static BlockPos findSquatterSpawnPos(ServerLevel lvl, Player player) {
        BlockPos c = player.m_20183_();
        for (int t = 0; t < 30; t++) {
            double angle = lvl.f_46441_.m_188500_() * Math.PI * 2;
            double dist = 26.0 + lvl.f_46441_.m_188500_() * 24.0;
            BlockPos sample = c.m_7918_((int) Math.round(Math.cos(angle) * dist), 0,
                    (int) Math.round(Math.sin(angle) * dist));
            BlockPos surf = lvl.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sample);
            if (surf.m_123331_(c) < 24.0 * 24.0 || surf.m_123331_(c) > 54.0 * 54.0) continue;
            if (!isStandingSpot(lvl, surf)) continue;
            if (lvl.m_8055_(surf).m_60713_(Blocks.f_49990_)) continue;
            return surf.m_7949_();
        }
        return null;
    }

    private static float getSquatterSpawnChance(ServerLevel lvl) {
        // floorMod folds the ever-growing day time into 0 to 23999 and stays non-negative. For
        // example, 38000 folds to 14000 and gives 0.024; 6001 to 12999 gives 0.
        long time = Math.floorMod(lvl.m_46468_(), 24000L);
        if (time >= 13000 && time <= 23999) return 0.024f;
        if (time >= 0 && time <= 6000) return 0.012f;
        return 0.0f;
    }

    private static BlockPos getPlayerBedInThisLevel(ServerLevel lvl, ServerPlayer player) {
        // A respawn point in another dimension yields null, as do a missing point and a point that
        // no longer holds a bed.
        if (!player.m_8963_().equals(lvl.m_46472_())) return null;
        BlockPos bed = player.m_8961_();
        if (bed == null || !(lvl.m_8055_(bed).m_60734_() instanceof BedBlock)) return null;
        return bed.m_7949_();
    }

    private static BlockPos findSquatterBedSpawnPos(ServerLevel lvl, BlockPos bed) {
        // The bed is re-checked, then the two blocks above it need empty collision shapes for the
        // squatter to fit.
        if (!(lvl.m_8055_(bed).m_60734_() instanceof BedBlock)) return null;

        BlockPos above = bed.m_7494_();
        BlockState aboveState = lvl.m_8055_(above);
        if (!aboveState.m_60812_(lvl, above).m_83281_()) return null;
        if (!lvl.m_8055_(above.m_7494_()).m_60812_(lvl, above.m_7494_()).m_83281_()) return null;
        return bed.m_7949_();
    }

    // ─── Détections environnement ────────────────────────────────────────────

    private static boolean near(ServerLevel lvl, BlockPos c, int r,
                                Predicate<BlockState> pred) {
        // Scans a square of radius r from c's level up to 4 blocks above it; radius 10 gives 2205
        // blocks, and the search stops at the first match.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = -r; x <= r; x++)
            for (int y = 0; y <= 4; y++)
                for (int z = -r; z <= r; z++) {
                    m.m_122178_(c.m_123341_() + x, c.m_123342_() + y, c.m_123343_() + z);
                    if (pred.test(lvl.m_8055_(m))) return true;
                }
        return false;
    }

    /**
     * Scans a 49 × 14 × 49 box for r = 24, from 5 below to 8 above c. Each window block found must
     * also have a frame on both sides along one axis.
     */
    private static boolean nearWindow(ServerLevel lvl, BlockPos c, int r) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = -r; x <= r; x++) {
            for (int y = -5; y <= 8; y++) {
                for (int z = -r; z <= r; z++) {
                    m.m_122178_(c.m_123341_() + x, c.m_123342_() + y, c.m_123343_() + z);
                    if (isWindowBlock(lvl.m_8055_(m)) && hasWindowSideFrame(lvl, m.m_7949_())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A run of window blocks counts as framed if solid blocks close it on both sides, east and
     * west or north and south.
     */
    private static boolean hasWindowSideFrame(ServerLevel lvl, BlockPos windowPos) {
        return hasFrameAlongAxis(lvl, windowPos, Direction.EAST, Direction.WEST)
                || hasFrameAlongAxis(lvl, windowPos, Direction.NORTH, Direction.SOUTH);
    }

    private static boolean hasFrameAlongAxis(ServerLevel lvl, BlockPos windowPos,
                                             Direction a, Direction b) {
        return reachesSolidFrame(lvl, windowPos, a)
                && reachesSolidFrame(lvl, windowPos, b);
    }

    /**
     * Walks up to 8 blocks, skipping window blocks; the first other block decides. Pane, pane,
     * stone gives true; pane then air gives false; 8 window blocks in a row give false.
     */
    private static boolean reachesSolidFrame(ServerLevel lvl, BlockPos windowPos, Direction dir) {
        BlockPos.MutableBlockPos m = windowPos.m_122032_();
        for (int i = 1; i <= 8; i++) {
            m.m_122173_(dir);
            BlockState state = lvl.m_8055_(m);
            if (isWindowBlock(state)) {
                continue;
            }
            return !state.m_60795_()
                    && state.m_60819_().m_76178_()
                    && state.m_60804_(lvl, m);
        }
        return false;
    }

    private static boolean isDarkCave(ServerLevel lvl, BlockPos pos) {
        return pos.m_123342_() <= 48
                && !lvl.m_45527_(pos)
                && lvl.m_45517_(LightLayer.BLOCK, pos) <= 3
                && lvl.m_45517_(LightLayer.SKY, pos) <= 1;
    }

    private static boolean isCaveArea(ServerLevel lvl, BlockPos pos) {
        return pos.m_123342_() <= 48
                && !lvl.m_45527_(pos)
                && lvl.m_45517_(LightLayer.SKY, pos) <= 1;
    }

    /**
     * Any position at or below y 56 with no view of the sky counts, including a roofed room on the
     * surface at that height.
     */
    private static boolean isUnderground(ServerLevel lvl, BlockPos pos) {
        return pos.m_123342_() <= 56 && !lvl.m_45527_(pos);
    }

    /**
     * Allows block light up to 8, so lit caves still count, while sky light must be at most 1 and
     * the sky must not be visible.
     */
    private static boolean isInterfaceShadow(ServerLevel lvl, BlockPos pos) {
        return lvl.m_45517_(LightLayer.BLOCK, pos) <= 8
                && lvl.m_45517_(LightLayer.SKY, pos) <= 1
                && !lvl.m_45527_(pos);
    }

    /**
     * Casts a ray from the player's eyes to a point 1.2 blocks above the point built from pos,
     * blocked by collision shapes and ignoring fluids. It counts as visible if nothing is hit or
     * the hit block is within squared distance 2 of the spot, for example a block next to it.
     */
    private static boolean canPlayerSeeSpawnSpot(ServerLevel lvl, Player p, BlockPos pos) {
        Vec3 from = p.m_146892_();
        Vec3 to = Vec3.m_82512_(pos).m_82520_(0.0D, 1.2D, 0.0D);
        BlockHitResult hit = lvl.m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        return hit.m_6662_() == HitResult.Type.MISS
                || hit.m_82425_().m_123331_(pos) <= 2.0D;
    }

    /**
     * Needs air at feet and head and a solid, non-air block underneath.
     */
    private static boolean isStandingSpot(ServerLevel lvl, BlockPos pos) {
        BlockState feet = lvl.m_8055_(pos);
        BlockState head = lvl.m_8055_(pos.m_7494_());
        BlockState ground = lvl.m_8055_(pos.m_7495_());
        return feet.m_60795_()
                && head.m_60795_()
                && !ground.m_60795_()
                && ground.m_60804_(lvl, pos.m_7495_());
    }

    /**
     * Like isStandingSpot but with no ground requirement, so a spot in mid-air passes.
     */
    private static boolean isSideSpaceFree(ServerLevel lvl, BlockPos pos) {
        BlockState feet = lvl.m_8055_(pos);
        BlockState head = lvl.m_8055_(pos.m_7494_());
        return feet.m_60795_() && head.m_60795_();
    }

    // ─── Prédicats de blocs ──────────────────────────────────────────────────

    private static boolean isGlassOrTrunk(BlockState s) {
        return s.m_60713_(Blocks.f_50058_) || s.m_60713_(Blocks.f_50185_)
            || s.m_60713_(Blocks.f_152498_)
            || s.m_60713_(Blocks.f_49999_) || s.m_60713_(Blocks.f_50000_)
            || s.m_60713_(Blocks.f_50001_) || s.m_60713_(Blocks.f_50002_)
            || s.m_60713_(Blocks.f_50003_) || s.m_60713_(Blocks.f_50004_)
            || s.m_60713_(Blocks.f_220832_) || s.m_60713_(Blocks.f_271170_);
    }

    /**
     * Matches only the eight log blocks listed; any other block, leaves included, fails.
     */
    private static boolean isTreeLog(BlockState s) {
        return s.m_60713_(Blocks.f_49999_) || s.m_60713_(Blocks.f_50000_)
            || s.m_60713_(Blocks.f_50001_) || s.m_60713_(Blocks.f_50002_)
            || s.m_60713_(Blocks.f_50003_) || s.m_60713_(Blocks.f_50004_)
            || s.m_60713_(Blocks.f_220832_) || s.m_60713_(Blocks.f_271170_);
    }

    /**
     * The three blocks accepted as windows, both when scanning and when walking past panes to find
     * a frame.
     */
    private static boolean isWindowBlock(BlockState s) {
        return s.m_60713_(Blocks.f_50058_) || s.m_60713_(Blocks.f_50185_) || s.m_60713_(Blocks.f_152498_);
    }

    /**
     * The ten door blocks listed are the only ones findDoor accepts.
     */
    private static boolean isWoodDoor(BlockState s) {
        return s.m_60713_(Blocks.f_50154_) || s.m_60713_(Blocks.f_50484_)
            || s.m_60713_(Blocks.f_50485_) || s.m_60713_(Blocks.f_50486_)
            || s.m_60713_(Blocks.f_50487_) || s.m_60713_(Blocks.f_50488_)
            || s.m_60713_(Blocks.f_220853_) || s.m_60713_(Blocks.f_271169_)
            || s.m_60713_(Blocks.f_50671_) || s.m_60713_(Blocks.f_50672_);
    }
}
