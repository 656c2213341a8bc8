/*
 * Rolls, per server player, for a Stare spawn while the player is at a cave-like spot or, when
 * level.m_46461_() is false, in a forest-tagged biome. onPlayerTick keeps each player's next roll
 * time in NEXT_ROLL_TICK: it clears the time whenever the player is not eligible and pushes it
 * back while a Stare is nearby. When the time is due it asks DrasaTorEncounterManager.roll.
 * spawnNearPlayer then places one through findSpawnSpot, which checks candidates with
 * isStandingSpot, isCave and isForest. Only a Stare that was actually added is reported to
 * recordSpawn.
 */
package fr.drasator.events;

import fr.drasator.entity.StareEntity;
import fr.drasator.init.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator")
public class StareSpawnHandler {
  /**
   * Ticks between rolls for one player; at the game's 20 ticks per second this is 80 seconds.
   */
  private static final int ROLL_INTERVAL = 1_600;
  private static final float SPAWN_CHANCE = 0.33F;
  private static final int MIN_SPAWN_DISTANCE = 16;
  private static final int MAX_SPAWN_DISTANCE = 28;

  /**
   * Game time of each player's next allowed roll, keyed by UUID. A missing entry restarts the
   * wait: a player becoming eligible at tick 10000 gets a first roll at 11600.
   */
  private static final Map<UUID, Long> NEXT_ROLL_TICK = new HashMap<>();

  @SubscribeEvent
  public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    // The phase test makes the work run once per tick instead of twice. The ServerPlayer test
    // limits rolls to the server side. Players for whom m_7500_ or m_5833_ is true are skipped
    // too.
    if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
        || !(player.m_9236_() instanceof ServerLevel level)
        || player.m_7500_() || player.m_5833_()) {
      return;
    }

    UUID uuid = player.m_20148_();

    // Either blocker clears the timer rather than pausing it, so a full interval is waited again
    // once it lifts.
    if (MonsterSpawnRules.isFirstDay(level) || MonsterSpawnRules.hasActiveMonsterOfType(level, ModEntities.STARE.get())) {
      NEXT_ROLL_TICK.remove(uuid);
      return;
    }

    long now = level.m_46467_();
    boolean cave = isCave(level, player.m_20183_());
    boolean nightForest = !level.m_46461_() && isForest(level, player.m_20183_());

    // Leaving both kinds of place also drops the timer, so coming back restarts the 1600-tick
    // wait.
    if (!cave && !nightForest) {
      NEXT_ROLL_TICK.remove(uuid);
      return;
    }

    // While any living Stare is inside the 128 box, the next roll stays 1600 ticks ahead. A roll
    // can come only an interval after none is found.
    if (hasActiveStare(level, player)) {
      NEXT_ROLL_TICK.put(uuid, now + ROLL_INTERVAL);
      return;
    }

    long nextRoll = NEXT_ROLL_TICK.computeIfAbsent(uuid, ignored -> now + ROLL_INTERVAL);

    if (nextRoll > now) {
      return;
    }

    // The timer is reset before rolling, so a lost roll, or a spawn with no free spot, still costs
    // a full interval.
    NEXT_ROLL_TICK.put(uuid, now + ROLL_INTERVAL);

    if (!DrasaTorEncounterManager.roll(level, player, DrasaTorEncounterManager.EncounterType.AGGRESSIVE, SPAWN_CHANCE)) {
      return;
    }

    if (spawnNearPlayer(level, player, cave)) {
      DrasaTorEncounterManager.recordSpawn(level, DrasaTorEncounterManager.EncounterType.AGGRESSIVE);
    }
  }

  private static boolean spawnNearPlayer(ServerLevel level, ServerPlayer player, boolean cave) {
    BlockPos spawnPos = findSpawnSpot(level, player, cave);
    if (spawnPos == null) {
      return false;
    }

    StareEntity stare = ModEntities.STARE.get().m_20615_(level);
    if (stare == null) {
      return false;
    }

    // Adding 0.5 puts the entity at the centre of the block in x and z.
    stare.m_7678_(
        spawnPos.m_123341_() + 0.5,
        spawnPos.m_123342_(),
        spawnPos.m_123343_() + 0.5,
        level.f_46441_.m_188501_() * 360.0F,
        0.0F);
    // m_6518_ runs on the new entity before m_7967_ adds it to the level.
    stare.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.TRIGGERED, null, null);
    level.m_7967_(stare);
    return true;
  }

  private static BlockPos findSpawnSpot(ServerLevel level, ServerPlayer player, boolean cave) {
    BlockPos origin = player.m_20183_();

    // Up to 32 random columns are tried. If none fits, null leads spawnNearPlayer to return false,
    // and nothing is recorded.
    for (int attempt = 0; attempt < 32; attempt++) {
      // 6.2831854820251465 is 2π as a float, turning a unit fraction into radians. With angle 0
      // and distance 20, x becomes origin x plus 20 and z stays at origin z.
      double angle = level.f_46441_.m_188500_() * 6.2831854820251465;
      int distance = Mth.m_216271_(level.f_46441_, MIN_SPAWN_DISTANCE, MAX_SPAWN_DISTANCE);
      int x = origin.m_123341_() + Mth.m_14107_(Math.cos(angle) * distance);
      int z = origin.m_123343_() + Mth.m_14107_(Math.sin(angle) * distance);

      if (cave) {
        // Checks 13 heights from 6 below to 6 above origin, lowest first, and the first that
        // passes wins.
        for (int yOffset = -6; yOffset <= 6; yOffset++) {
          BlockPos candidate = new BlockPos(x, origin.m_123342_() + yOffset, z);
          if (level.m_46805_(candidate) && isStandingSpot(level, candidate) && isCave(level, candidate)) {
            return candidate.m_7949_();
          }
        }
      } else {
        // Outside caves only one height per column is tried: the MOTION_BLOCKING_NO_LEAVES
        // heightmap top.
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            new BlockPos(x, origin.m_123342_(), z));
        if (level.m_46805_(surface) && isStandingSpot(level, surface) && isForest(level, surface)) {
          return surface.m_7949_();
        }
      }
    }

    return null;
  }

  private static boolean hasActiveStare(ServerLevel level, ServerPlayer player) {
    AABB area = player.m_20191_().m_82400_(128.0D);
    return !level.m_6443_(StareEntity.class, area, LivingEntity::m_6084_).isEmpty();
  }

  private static boolean isForest(ServerLevel level, BlockPos pos) {
    return level.m_204166_(pos).m_203656_(BiomeTags.f_207611_);
  }

  /**
   * Cave means y at most 56, m_45527_ false and SKY light at most 1. The same test decides the
   * player's eligibility and each cave candidate.
   */
  private static boolean isCave(ServerLevel level, BlockPos pos) {
    return pos.m_123342_() <= 56
        && !level.m_45527_(pos)
        && level.m_45517_(LightLayer.SKY, pos) <= 1;
  }

  /**
   * Feet and head blocks must pass m_60795_. The block below must fail it, must not be
   * Blocks.f_49990_, and must pass m_60804_ at its own position.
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

  private StareSpawnHandler() {}
}
