/*
 * Sends a mode code and an entity id from the server to the client. encode writes two ints, decode
 * reads them in the same order, and handle forwards both to the client's control handler on the
 * main game thread.
 */
package fr.drasator.network;

import fr.drasator.client.WhyMeClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundWhyMeControlPacket {
    /**
     * The mode codes run from 0 to 3. decode does not check the range, so any int read reaches the
     * client handler unchanged.
     */
    public static final int MODE_RELEASE = 0;
    public static final int MODE_LOOK_LOCK = 1;
    public static final int MODE_MOVE_LOCK = 2;
    public static final int MODE_JUMPSCARE = 3;

    private final int mode;
    private final int entityId;

    public ClientboundWhyMeControlPacket(int mode, int entityId) {
        this.mode = mode;
        this.entityId = entityId;
    }

    public static void encode(ClientboundWhyMeControlPacket message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.mode);
        buffer.writeInt(message.entityId);
    }

    public static ClientboundWhyMeControlPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the first int read becomes mode and the
        // second becomes entityId, matching the write order in encode.
        return new ClientboundWhyMeControlPacket(buffer.readInt(), buffer.readInt());
    }

    public static void handle(ClientboundWhyMeControlPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // As with the sleep-lock packet, the work runs on the main thread and only on the client
        // dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WhyMeClient.handle(message.mode, message.entityId)));
        context.setPacketHandled(true);
    }
}
