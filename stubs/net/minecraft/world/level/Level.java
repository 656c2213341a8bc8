// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a level: sparse block storage (y -64..319), block entities, real light, heightmaps, time and ray casts.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_end"));
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;
    private static final Direction[] DIRECTIONS = Direction.values();
    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private World world = new World();
    private DamageSources damageSources;

    // Everything a client view shares with its server level.
    private static final class World {
        final Map<Long, Column> columns = new HashMap<>();
        final Map<Long, BlockEntity> blockEntities = new HashMap<>();
        final Map<Long, Integer> emitters = new HashMap<>();
        Map<Long, Integer> skyCache = new HashMap<>();
        Map<Long, Integer> blockCache = new HashMap<>();
        long gameTime;
        long dayTime;
        Holder<Biome> biome = biomeHolder(Biome.PLAINS);
    }

    private static final class Column {
        final BlockState[] states = new BlockState[HEIGHT];
        int top = -1;
        int skyTop;
        boolean skyDirty = true;
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    // For a client view: read and write the same blocks, time and biome as the source level.
    protected void shareWorldWith(Level source) {
        this.world = source.world;
    }

    // True for this level and any client view of the same world (their entities are the same objects here).
    public boolean sharesWorldWith(Level other) {
        return other != null && other.world == world;
    }

    protected abstract Iterable<? extends Entity> entityList();

    public abstract Entity m_6815_(int id);

    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);

    @Override
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public abstract GameRules m_46469_();

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    @Override
    public Difficulty m_46791_() {
        // Always NORMAL here, where vanilla returns the difficulty stored in the level data.
        return Difficulty.NORMAL;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // The position is ignored here, while vanilla builds the result from the level difficulty,
        // the day time, and the chunk's inhabited time and moon brightness at that position.
        return new DifficultyInstance();
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        // One biome covers the whole world and is shared with client views, where vanilla looks
        // the biome up by position.
        return world.biome;
    }

    public void setBiome(Biome biome) {
        world.biome = biomeHolder(biome);
    }

    // The biome's tags bound to a holder, as the biome registry binds them in vanilla.
    private static Holder<Biome> biomeHolder(Biome biome) {
        Holder.Reference<Biome> holder = new Holder.Reference<>(biome);
        holder.bindTags(biome.tags());
        return holder;
    }

    // ---- time ----

    public long m_46467_() {
        return world.gameTime;
    }

    public long m_46468_() {
        return world.dayTime;
    }

    public void setGameTime(long time) {
        world.gameTime = time;
    }

    public void setDayTime(long time) {
        world.dayTime = time;
    }

    // The nether and the end have fixed time, so they never count as day.
    public boolean m_46461_() {
        // Vanilla tests skyDarken < 4 instead, which rain and thunder also raise; here only the
        // day time counts, and values below 13000 are day.
        return dimension != f_46429_ && dimension != f_46430_ && Math.floorMod(world.dayTime, 24000L) < 13000L;
    }

    // Vanilla sky darkening from the sun angle: 0 at noon, 11 at midnight (clear weather).
    @Override
    public int m_7445_() {
        // This is worked out from dayTime on every call and ignores the dimension's fixed time,
        // where vanilla returns a field that it refreshes each tick.
        double t = world.dayTime / 24000.0 - 0.25;
        double f = t - Math.floor(t);
        double timeOfDay = (f * 2.0 + (0.5 - Math.cos(f * Math.PI) / 2.0)) / 3.0;
        double sun = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(timeOfDay * Math.PI * 2.0)));
        return (int) ((1.0 - sun) * 11.0);
    }

    // ---- blocks ----

    @Override
    public int m_141928_() {
        // Every dimension spans y -64..319 here, while the vanilla nether and end span 0..255.
        return HEIGHT;
    }

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private static BlockState air() {
        return Blocks.f_50016_.m_49966_();
    }

    private BlockState stateAt(int x, int y, int z) {
        if (y < MIN_Y || y >= MIN_Y + HEIGHT) return air();
        Column c = world.columns.get(column(x, z));
        BlockState s = c == null ? null : c.states[y - MIN_Y];
        return s == null ? air() : s;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return stateAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return world.blockEntities.get(pos.m_121878_());
    }

    // Stores the state, replaces/creates the block entity, then lets the six neighbours react (updateShape) unless flag 16 is set.
    @Override
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        BlockState old = stateAt(x, y, z);
        if (old == state) return false;
        store(x, y, z, state);
        long key = pos.m_121878_();
        BlockEntity be = world.blockEntities.get(key);
        if (be != null && (old.m_60734_() != state.m_60734_() || !(state.m_60734_() instanceof EntityBlock))) {
            world.blockEntities.remove(key);
            be = null;
        }
        if (be == null && state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity created = eb.m_142194_(pos.m_7949_(), state);
            if (created != null) {
                created.m_142339_(this);
                world.blockEntities.put(key, created);
            }
        }
        // Only shape updates reach the neighbours: unlike vanilla, flag 1 sends no
        // neighborChanged, and neither the old state's onRemove nor the new state's onPlace runs.
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction d : DIRECTIONS) {
                BlockPos n = pos.m_121945_(d);
                BlockState ns = m_8055_(n);
                BlockState updated = ns.m_60705_(d.m_122424_(), m_8055_(pos), this, n, pos);
                if (updated == ns) continue;
                if (updated.m_60795_() && !ns.m_60795_()) m_7740_(n, (flags & 32) == 0, null, recursionLeft - 1);
                else m_6933_(n, updated, flags & ~32, recursionLeft - 1);
            }
        }
        return true;
    }

    private void store(int x, int y, int z, BlockState state) {
        Column c = world.columns.computeIfAbsent(column(x, z), k -> new Column());
        int i = y - MIN_Y;
        c.states[i] = state == air() ? null : state;
        if (!state.m_60795_()) {
            c.top = Math.max(c.top, i);
        } else if (i == c.top) {
            while (c.top >= 0 && (c.states[c.top] == null || c.states[c.top].m_60795_())) c.top--;
        }
        c.skyDirty = true;
        long key = BlockPos.m_121882_(x, y, z);
        int emission = state.m_60791_();
        if (emission > 0) world.emitters.put(key, emission);
        else world.emitters.remove(key);
        // fresh maps: clear() would walk the whole (possibly large) table on every block change
        if (!world.skyCache.isEmpty()) world.skyCache = new HashMap<>();
        if (!world.blockCache.isEmpty()) world.blockCache = new HashMap<>();
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, m_8055_(pos).m_60819_().m_76188_(), 3 | (isMoving ? 64 : 0));
    }

    // Break effects (vanilla's level event 2001) only show on clients, so none are kept; item drops would need item entities, which this host has not.
    @Override
    public boolean m_7740_(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        // No BLOCK_DESTROY game event is sent, unlike vanilla, and dropBlock and breaker are
        // unused.
        return m_6933_(pos, state.m_60819_().m_76188_(), 3, recursionLeft);
    }

    // Block events (a chest lid opening, ...) only animate clients in vanilla; nothing here shows them.
    public void m_7696_(BlockPos pos, Block block, int id, int param) {
    }

    // ---- heightmaps ----

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        Column c = world.columns.get(column(x, z));
        if (c != null) {
            for (int i = c.top; i >= 0; i--) {
                BlockState s = c.states[i];
                if (s != null && type.m_64299_().test(s)) return MIN_Y + i + 1;
            }
        }
        return MIN_Y;
    }

    // ---- light ----

    // Highest y in the column that dims sky light (MIN_Y - 1 if none): cells above it get full sky light.
    private int skyTop(int x, int z) {
        Column c = world.columns.get(column(x, z));
        if (c == null) return MIN_Y - 1;
        if (c.skyDirty) {
            int i = c.top;
            while (i >= 0 && (c.states[i] == null || c.states[i].lightBlock() == 0)) i--;
            c.skyTop = MIN_Y + i;
            c.skyDirty = false;
        }
        return c.skyTop;
    }

    @Override
    public boolean m_45527_(BlockPos pos) {
        int y = pos.m_123342_();
        return y >= m_151558_() || (y >= MIN_Y && y > skyTop(pos.m_123341_(), pos.m_123343_()));
    }

    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        boolean sky = layer == LightLayer.SKY;
        if (y >= m_151558_()) return sky ? 15 : 0;
        if (y < MIN_Y) return 0;
        Map<Long, Integer> cache = sky ? world.skyCache : world.blockCache;
        long key = BlockPos.m_121882_(x, y, z);
        Integer v = cache.get(key);
        if (v == null) {
            v = light(x, y, z, sky);
            cache.put(key, v);
        }
        return v;
    }

    // Vanilla propagation, computed backwards from the asked cell: light loses max(1, lightBlock) per cell it enters and
    // stops at opaque cells; sources are emitting blocks (BLOCK) or cells with open sky above (SKY, 15). Cheapest paths first.
    @SuppressWarnings("unchecked")
    private int light(int x0, int y0, int z0, boolean sky) {
        BlockState s0 = stateAt(x0, y0, z0);
        int best = sky ? (y0 > skyTop(x0, z0) ? 15 : 0) : s0.m_60791_();
        if (best >= 15 || s0.lightBlock() >= 15) return best;
        if (!sky && !emitterInReach(x0, y0, z0, best)) return best;
        long start = BlockPos.m_121882_(x0, y0, z0);
        ArrayDeque<Long>[] queue = new ArrayDeque[15];
        for (int i = 0; i < 15; i++) queue[i] = new ArrayDeque<>();
        Map<Long, Integer> cost = new HashMap<>();
        cost.put(start, 0);
        queue[0].add(start);
        for (int c = 0; c < 15 && 15 - c > best; c++) {
            while (!queue[c].isEmpty()) {
                long p = queue[c].poll();
                if (cost.get(p) != c) continue;
                int x = (int) (p >> 38), y = (int) (p << 52 >> 52), z = (int) (p << 26 >> 38);
                BlockState s = stateAt(x, y, z);
                if (p != start) {
                    best = Math.max(best, (sky ? (y > skyTop(x, z) ? 15 : 0) : s.m_60791_()) - c);
                    if (s.lightBlock() >= 15) continue;
                }
                int next = c + Math.max(1, s.lightBlock());
                if (15 - next <= best) continue;
                for (Direction d : DIRECTIONS) {
                    int nx = x + d.m_122429_(), ny = y + d.m_122430_(), nz = z + d.m_122431_();
                    if (ny >= MIN_Y + HEIGHT) {
                        if (sky) best = Math.max(best, 15 - next);
                        continue;
                    }
                    if (ny < MIN_Y) continue;
                    BlockState ns = stateAt(nx, ny, nz);
                    if (ns.lightBlock() >= 15 && (sky || ns.m_60791_() == 0)) continue;
                    long np = BlockPos.m_121882_(nx, ny, nz);
                    Integer old = cost.get(np);
                    if (old == null || old > next) {
                        cost.put(np, next);
                        queue[next].add(np);
                    }
                }
            }
        }
        return best;
    }

    private boolean emitterInReach(int x, int y, int z, int best) {
        for (Map.Entry<Long, Integer> e : world.emitters.entrySet()) {
            long p = e.getKey();
            int d = Math.abs((int) (p >> 38) - x) + Math.abs((int) (p << 52 >> 52) - y) + Math.abs((int) (p << 26 >> 38) - z);
            if (e.getValue() - d > best) return true;
        }
        return false;
    }

    // ---- entities ----

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return m_6443_(Entity.class, box, e -> e != except && predicate.test(e));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
