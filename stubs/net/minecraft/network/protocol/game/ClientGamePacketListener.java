// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): client-side handler of the game packets the host sends.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void handleSoundEvent(ClientboundSoundPacket packet);

    void handleStopSoundEvent(ClientboundStopSoundPacket packet);

    void handleSystemChat(ClientboundSystemChatPacket packet);
}
