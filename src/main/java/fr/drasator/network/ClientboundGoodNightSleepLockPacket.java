/*
 * Sends one boolean from the server to the client. encode writes the flag, decode reads it back,
 * and handle passes it to the client's sleep-lock setter on the main game thread.
 */
package fr.drasator.network;

import fr.drasator.client.GoodNightJumpscareClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundGoodNightSleepLockPacket {
    private final boolean locked;

    public ClientboundGoodNightSleepLockPacket(boolean locked) {
        this.locked = locked;
    }

    public static void encode(ClientboundGoodNightSleepLockPacket message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.locked);
    }

    public static ClientboundGoodNightSleepLockPacket decode(FriendlyByteBuf buffer) {
        return new ClientboundGoodNightSleepLockPacket(buffer.readBoolean());
    }

    public static void handle(ClientboundGoodNightSleepLockPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork defers the update from the network thread to the main thread, and
        // unsafeRunWhenOn runs the inner lambda only on the client dist, so a dedicated server
        // never calls the client class.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> GoodNightJumpscareClient.setSleepLocked(message.locked)));
        context.setPacketHandled(true);
    }
}
