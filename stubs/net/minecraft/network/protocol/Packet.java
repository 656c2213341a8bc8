// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a packet handled by a listener of type T.
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
    void m_5797_(T handler);
}
