package fr.drasator.events;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Spawn rules shared by the spawn handlers and the spawn placement predicates.
 */
public final class MonsterSpawnRules {
    private static final long DAY_LENGTH = 24000L;

    private MonsterSpawnRules() {
    }

    /**
     * The first in-game day, while the day time has not yet reached one full day. No monster
     * spawns then.
     */
    public static boolean isFirstDay(ServerLevel level) {
        return level.m_46468_() < DAY_LENGTH;
    }

    /**
     * True while a living entity of this type is anywhere in the level.
     */
    public static boolean hasActiveMonsterOfType(ServerLevel level, EntityType<?> type) {
        for (Entity entity : level.m_8583_()) {
            if (entity.m_6095_() == type && entity.m_6084_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A natural spawn passes only while no other entity of the type is active in the level; any
     * other spawn reason always passes.
     */
    public static boolean canNaturalSpawnOneAtATime(ServerLevelAccessor level, MobSpawnType reason, EntityType<?> type) {
        return reason != MobSpawnType.NATURAL || !hasActiveMonsterOfType(level.m_6018_(), type);
    }
}
