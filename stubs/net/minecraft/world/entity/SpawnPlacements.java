// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): natural-spawn placement rules registered per entity type (only the registration is kept).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class SpawnPlacements {
    private static final Set<EntityType<?>> REGISTERED = new HashSet<>();

    public static <T extends Mob> void m_21754_(EntityType<T> type, Type placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        // As in vanilla, a second registration throws, but nothing here keeps or ever tests the
        // predicate.
        if (!REGISTERED.add(type)) {
            throw new IllegalStateException("Duplicate registration for type " + type);
        }
    }

    public static boolean isRegistered(EntityType<?> type) {
        return REGISTERED.contains(type);
    }

    public enum Type {
        ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }
}
