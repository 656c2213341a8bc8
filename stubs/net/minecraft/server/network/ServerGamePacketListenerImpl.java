// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a server player's connection: records every packet sent and hands it to the in-process client when it plays this player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    // Set by the client (Minecraft.joinWorld); it delivers packets for the player it plays and ignores the others.
    public static BiConsumer<ServerPlayer, Packet<?>> clientSink;

    public final ServerPlayer player;
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        BiConsumer<ServerPlayer, Packet<?>> sink = clientSink;
        if (sink != null) {
            sink.accept(player, packet);
        }
    }
}
