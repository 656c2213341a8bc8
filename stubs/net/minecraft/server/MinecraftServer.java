// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the in-process server: its levels, shared game rules and the tick loop with Forge tick events.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);
    private int tickCount;

    public MinecraftServer() {
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public ServerLevel createLevel(ResourceKey<Level> key, long seed) {
        ServerLevel level = new ServerLevel(this, key, seed);
        levels.put(key, level);
        return level;
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public int m_129921_() {
        return tickCount;
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> all = new ArrayList<>();
        for (ServerLevel level : levels.values()) all.addAll(level.m_6907_());
        return all;
    }

    // Forge order: pre-server tick, count, each level wrapped in its pre/post level tick, post-server tick.
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.m_8793_(() -> true);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
