/*
 * Server-to-client signal with an empty body: its arrival alone starts OrimmyClient.showScare() on
 * the client's main thread.
 */
package fr.drasator.network;

import fr.drasator.client.OrimmyClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Starts the Orimmy scare on the client. It carries no data.
 */
public class ClientboundOrimmyScarePacket {
    public ClientboundOrimmyScarePacket() {
    }

    /**
     * Writes nothing, and decode reads nothing back, so both sides agree on a zero-length payload.
     */
    public static void encode(ClientboundOrimmyScarePacket message, FriendlyByteBuf buffer) {
    }

    public static ClientboundOrimmyScarePacket decode(FriendlyByteBuf buffer) {
        return new ClientboundOrimmyScarePacket();
    }

    public static void handle(ClientboundOrimmyScarePacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The nested supplier keeps OrimmyClient from being loaded on a server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> OrimmyClient.showScare()));
        context.setPacketHandled(true);
    }
}
