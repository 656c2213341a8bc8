// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the server's players, found by UUID in any level.
package net.minecraft.server.players;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_46003_(uuid) instanceof ServerPlayer player) return player;
        }
        return null;
    }
}
