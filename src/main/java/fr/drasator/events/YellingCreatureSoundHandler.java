package fr.drasator.events;

import fr.drasator.init.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays delayed yelling sounds. Each level keeps its own list, so a world opened later in the same
 * game hears none of another world's yells.
 */
@Mod.EventBusSubscriber(modid = "drasator")
public class YellingCreatureSoundHandler {
  /**
   * 3_600 ticks, three minutes at 20 ticks per second.
   */
  private static final int DELAY = 3_600;
  private static final Map<ServerLevel, List<ScheduledYell>> SCHEDULED_YELLS = new WeakHashMap<>();

  public static void schedule(ServerLevel level, BlockPos pos) {
    // The play time comes from this level's game time and is later compared only against it.
    SCHEDULED_YELLS.computeIfAbsent(level, ignored -> new ArrayList<>()).add(new ScheduledYell(pos.m_7949_(), level.m_46467_() + DELAY));
  }

  @SubscribeEvent
  public static void tick(TickEvent.LevelTickEvent event) {
    if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
      return;
    }

    Iterator<ScheduledYell> iterator = SCHEDULED_YELLS.getOrDefault(level, List.of()).iterator();
    while (iterator.hasNext()) {
      ScheduledYell yell = iterator.next();
      // Entries not yet due stay in the list for a later tick.
      if (level.m_46467_() < yell.playAtGameTime) {
        continue;
      }

      level.m_5594_(null, yell.pos, ModSounds.YELLING.get(), SoundSource.HOSTILE, 1.8F, 1.0F);
      iterator.remove();
    }
  }

  private record ScheduledYell(BlockPos pos, long playAtGameTime) {
  }

  private YellingCreatureSoundHandler() {}
}
