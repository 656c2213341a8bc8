// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the in-process server: its levels, shared game rules and the tick loop with Forge tick events.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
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

    public GameRules m_129900_() {
        return gameRules;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    // Forge order: pre-server tick, each level wrapped in its pre/post level tick, post-server tick.
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.m_8793_(() -> true);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
