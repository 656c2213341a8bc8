// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): receiver of packets.
package net.minecraft.network.protocol;

public interface PacketListener {
}
