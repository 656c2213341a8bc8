// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): system chat message (overlay = action bar).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
    @Override
    public void m_5797_(ClientGamePacketListener handler) {
        handler.handleSystemChat(this);
    }
}
