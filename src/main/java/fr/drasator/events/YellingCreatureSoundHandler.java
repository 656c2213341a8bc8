package fr.drasator.events;

import fr.drasator.init.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays delayed yelling sounds. One list holds yells for every dimension.
 */
@Mod.EventBusSubscriber(modid = "drasator")
public class YellingCreatureSoundHandler {
  /**
   * 3_600 ticks, three minutes at 20 ticks per second.
   */
  private static final int DELAY = 3_600;
  private static final List<ScheduledYell> SCHEDULED_YELLS = new ArrayList<>();

  public static void schedule(ServerLevel level, BlockPos pos) {
    // The play time comes from this level's game time and is later compared only against a level
    // of the same dimension.
    SCHEDULED_YELLS.add(new ScheduledYell(level.m_46472_(), pos.m_7949_(), level.m_46467_() + DELAY));
  }

  @SubscribeEvent
  public static void tick(TickEvent.LevelTickEvent event) {
    if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
      return;
    }

    Iterator<ScheduledYell> iterator = SCHEDULED_YELLS.iterator();
    while (iterator.hasNext()) {
      ScheduledYell yell = iterator.next();
      // Entries for other dimensions, or not yet due, stay in the list for a later tick.
      if (!yell.dimension.equals(level.m_46472_()) || level.m_46467_() < yell.playAtGameTime) {
        continue;
      }

      level.m_5594_(null, yell.pos, ModSounds.YELLING.get(), SoundSource.HOSTILE, 1.8F, 1.0F);
      iterator.remove();
    }
  }

  private record ScheduledYell(ResourceKey<Level> dimension, BlockPos pos, long playAtGameTime) {
  }

  private YellingCreatureSoundHandler() {}
}
