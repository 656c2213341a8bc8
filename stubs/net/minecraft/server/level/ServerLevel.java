// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the server level: owns entities and players, records and sends sounds, ticks time, sleep and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.SleepFinishedTimeEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    public final List<PlayedSound> sounds = new ArrayList<>();
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, seed);
        this.server = server;
    }

    @Override
    protected Iterable<? extends Entity> entityList() {
        return entities;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    @Override
    public Entity m_6815_(int id) {
        for (Entity e : entities) {
            if (e.m_19879_() == id) return e;
        }
        return null;
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities) {
            // A removed entity frees its UUID at once, as in vanilla, even before the list is cleaned.
            if (!e.m_213877_() && e.m_20148_().equals(id)) return e;
        }
        return null;
    }

    public Iterable<Entity> m_8583_() {
        return Collections.unmodifiableList(entities);
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public GameRules m_46469_() {
        return server.m_129900_();
    }

    public void m_8615_(long time) {
        setDayTime(time);
    }

    // Refused for removed entities and duplicate UUIDs, like vanilla.
    @Override
    public boolean m_7967_(Entity entity) {
        // No Forge EntityJoinLevelEvent is posted, so listeners cannot cancel the spawn as they
        // can in Forge, where a cancelled event makes this return false.
        if (entity.m_213877_() || m_8791_(entity.m_20148_()) != null) return false;
        if (entity.m_9236_() != this) entity.setLevel(this);
        entities.add(entity);
        if (entity instanceof ServerPlayer p && !players.contains(p)) players.add(p);
        return true;
    }

    public void m_8834_(ServerPlayer player) {
        if (player.m_9236_() != this) player.setLevel(this);
        if (!players.contains(player)) players.add(player);
        if (!entities.contains(player)) entities.add(player);
    }

    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // No Forge PlayLevelSoundEvent is posted first, so listeners cannot change or cancel the
        // sound as they can in Forge.
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
        double range = sound.m_215668_(volume);
        ClientboundSoundPacket packet = new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, f_46441_.m_188505_());
        for (ServerPlayer p : new ArrayList<>(players)) {
            if (p != except && p.m_20275_(x, y, z) < range * range) p.f_8906_.m_9829_(packet);
        }
    }

    public void m_8793_(BooleanSupplier hasTime) {
        setGameTime(m_46467_() + 1);
        if (m_46469_().m_46207_(GameRules.f_46140_)) setDayTime(m_46468_() + 1);
        if (enoughPlayersSleptLongEnough()) {
            if (m_46469_().m_46207_(GameRules.f_46140_)) {
                long next = m_46468_() + 24000L;
                SleepFinishedTimeEvent event = new SleepFinishedTimeEvent(this, next - next % 24000L, m_46468_());
                MinecraftForge.EVENT_BUS.post(event);
                m_8615_(event.getNewTime());
            }
            for (ServerPlayer p : new ArrayList<>(players)) {
                if (p.m_5803_()) p.m_6145_(false, false);
            }
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) continue;
            if (e instanceof Mob mob) mob.m_6043_();
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
        players.removeIf(Entity::m_213877_);
    }

    // Vanilla SleepStatus: ceil(active * percentage / 100) players (at least one, spectators not counted) must be
    // in bed, and as many must have slept 100 ticks. A percentage above 100 can never be met.
    private boolean enoughPlayersSleptLongEnough() {
        int active = 0, sleeping = 0, deep = 0;
        for (ServerPlayer p : players) {
            if (p.m_5833_()) continue;
            active++;
            if (p.m_5803_()) {
                sleeping++;
                if (p.m_36318_() >= 100) deep++;
            }
        }
        int percentage = m_46469_().m_46215_(GameRules.f_151486_);
        int required = Math.max(1, (int) Math.ceil(active * percentage / 100.0));
        return sleeping >= required && deep >= required;
    }
}
