package fr.drasator;

import example.ExampleHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/**
 * The worlds the tests play in, made through the example host's part: the mod loaded once per JVM, then a server
 * level with one player on flat grass at y 63 (x and z from -24 to 24), standing at 0.5, 64, 0.5, and the client.
 */
public final class TestWorlds {
    public static final long DAY = 24000L;

    private TestWorlds() {
    }

    public static ExampleHost.World world() {
        ExampleHost.load();
        return new ExampleHost.World(42L);
    }

    /** A world whose day time is the given time of day on the given day (day 0 is the first day). */
    public static ExampleHost.World world(int day, long timeOfDay) {
        ExampleHost.World world = world();
        world.level.setDayTime(day * DAY + timeOfDay);
        return world;
    }

    public static void ticks(ExampleHost.World world, int count) {
        for (int i = 0; i < count; i++) {
            world.tick();
        }
    }

    public static void fill(Level level, int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2))) {
            level.m_7731_(pos.m_7949_(), state, 3);
        }
    }

    /** Creates the type's entity as the mod's spawners do, facing the given yaw, and adds it to the level. */
    public static <T extends Mob> T spawn(ServerLevel level, RegistryObject<EntityType<T>> type, double x, double y, double z, float yaw) {
        T entity = type.get().m_20615_(level);
        entity.m_7678_(x, y, z, yaw, 0.0F);
        entity.m_6518_(level, level.m_6436_(BlockPos.m_274561_(x, y, z)), MobSpawnType.TRIGGERED, null, null);
        level.m_7967_(entity);
        return entity;
    }

    /** Turns the player (and so the client's camera) to look straight at a point. */
    public static void lookAt(Entity player, Vec3 target) {
        Vec3 delta = target.m_82546_(player.m_146892_());
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        player.m_146922_((float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_)));
        player.m_146926_((float) -Math.toDegrees(Math.atan2(delta.f_82480_, horizontal)));
    }

    /** Looks at the middle of an entity. */
    public static void lookAt(Entity player, Entity target) {
        lookAt(player, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D));
    }

    /** The paths of every sound the level has played, in order (e.g. "stare_seen"). */
    public static List<String> sounds(ServerLevel level) {
        return level.sounds.stream().map(sound -> sound.sound().m_11660_().m_135815_()).toList();
    }
}
