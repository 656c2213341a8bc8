package fr.drasator;

import static org.junit.jupiter.api.Assertions.fail;

import example.ExampleHost;
import fr.drasator.network.ModNetworking;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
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

    /** Ticks until done holds, at most max ticks; returns the ticks it took (at least one), failing if it never holds. */
    public static int until(ExampleHost.World w, int max, BooleanSupplier done) {
        for (int i = 1; i <= max; i++) {
            w.tick();
            if (done.getAsBoolean()) {
                return i;
            }
        }
        return fail("not reached in " + max + " ticks");
    }

    public static void fill(Level level, int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2))) {
            level.m_7731_(pos.m_7949_(), state, 3);
        }
    }

    /** An oak door facing the given way: its lower half at pos, its upper half above. */
    public static void door(Level level, BlockPos pos, Direction facing) {
        BlockState door = Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52726_, facing);
        level.m_7731_(pos, door, 3);
        level.m_7731_(pos.m_7494_(), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
    }

    /** A 5x5 room round the player: walls of the given block, a stone roof, glass at the window, an oak door at 0, 64, -3 in the north wall. */
    public static void room(Level level, Block wall, BlockPos window) {
        fill(level, -3, 64, -3, 3, 66, 3, wall.m_49966_());
        fill(level, -2, 64, -2, 2, 66, 2, Blocks.f_50016_.m_49966_());
        fill(level, -3, 67, -3, 3, 67, 3, Blocks.f_50069_.m_49966_());
        level.m_7731_(window, Blocks.f_50058_.m_49966_(), 3);
        door(level, new BlockPos(0, 64, -3), Direction.NORTH);
    }

    /** A cave: a stone floor at y 49 under the grass (x and z from -20 to 20), the player on it at 0.5, 50, 0.5 and kept from harm. */
    public static void underground(ExampleHost.World w) {
        fill(w.level, -20, 49, -20, 20, 49, 20, Blocks.f_50069_.m_49966_());
        w.player.m_6021_(0.5, 50, 0.5);
        w.player.m_20331_(true);
    }

    /** The player uses the stack, put in the main hand, on the top of a block. */
    public static InteractionResult use(ExampleHost.World w, ItemStack held, BlockPos pos) {
        w.player.m_21008_(InteractionHand.MAIN_HAND, held);
        return w.player.f_8941_.m_7179_(w.player, w.level, held, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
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

    /** The paths of the sounds the level has played that match the pattern, in order. */
    public static List<String> sounds(ServerLevel level, String regex) {
        return sounds(level).stream().filter(s -> s.matches(regex)).toList();
    }

    /** The sounds with this path that the client has started. */
    public static List<SoundInstance> played(ExampleHost.World w, String path) {
        return w.minecraft.m_91106_().played.stream().filter(s -> s.m_7904_().m_135815_().equals(path)).toList();
    }

    /** The messages of the type the mod's channel has sent since it had sent from messages. */
    public static <T> List<T> sentSince(int from, Class<T> type) {
        return ModNetworking.CHANNEL.sent.subList(from, ModNetworking.CHANNEL.sent.size()).stream()
                .map(s -> s.message()).filter(type::isInstance).map(type::cast).toList();
    }

    /** Every entity of the type in the level, from -200 to 200 across and over the level's full height. */
    public static <T extends Entity> List<T> all(ExampleHost.World w, Class<T> type) {
        return w.level.m_6443_(type, new AABB(-200, -64, -200, 200, 320, 200), e -> true);
    }

    /**
     * A seed for the level's random whose float draws from..to all fall below p. Spawn rolls pass one time in 16 to one in
     * 100000, so the world is seeded just before a tick to make that tick's rolls pass (a few earlier draws in the tick allowed).
     */
    public static long lowSeed(double p, int from, int to) {
        for (long seed = 0;; seed++) {
            RandomSource random = RandomSource.m_216335_(seed);
            boolean ok = true;
            for (int i = 0; i <= to && ok; i++) {
                ok = random.m_188501_() < p || i < from;
            }
            if (ok) return seed;
        }
    }
}
