// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): natural-spawn placement rules registered per entity type.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA_BY_TYPE = new HashMap<>();

    public static <T extends Mob> void m_21754_(EntityType<T> type, Type placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        if (DATA_BY_TYPE.putIfAbsent(type, new Data(heightmap, placement, predicate)) != null) {
            throw new IllegalStateException("Duplicate registration for type " + type);
        }
    }

    public static boolean isRegistered(EntityType<?> type) {
        return DATA_BY_TYPE.containsKey(type);
    }

    public static Type getPlacementType(EntityType<?> type) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null ? Type.NO_RESTRICTIONS : d.placement;
    }

    public static Heightmap.Types getHeightmapType(EntityType<?> type) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES : d.heightmap;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean m_217074_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null || ((SpawnPredicate<T>) d.predicate).test(type, level, reason, pos, random);
    }

    private record Data(Heightmap.Types heightmap, Type placement, SpawnPredicate<?> predicate) {
    }

    public enum Type {
        ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }
}
