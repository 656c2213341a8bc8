// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): client end of the in-process game connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.util.RandomSource;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Each packet is handled at once on the caller's thread, while Minecraft's listener first
     * passes it to the client thread.
     */
    @SuppressWarnings("unchecked")
    public void handle(Packet<?> packet) {
        ((Packet<ClientGamePacketListener>) packet).m_5797_(this);
    }

    @Override
    public void handleSoundEvent(ClientboundSoundPacket packet) {
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(packet.getSound(), packet.getSource(), packet.getVolume(), packet.getPitch(),
                RandomSource.m_216335_(packet.getSeed()), packet.getX(), packet.getY(), packet.getZ()));
    }

    @Override
    public void handleStopSoundEvent(ClientboundStopSoundPacket packet) {
        minecraft.m_91106_().stop(packet.m_133468_(), packet.m_133469_());
    }

    @Override
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        minecraft.f_91074_.m_5661_(packet.content(), packet.overlay());
    }
}
