package fr.drasator.network;

import fr.drasator.events.SpawnHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the server that the sender's inventory screen opened or closed, so the cave ambush can see
 * an interface the server does not track itself.
 */
public class ServerboundInventoryScreenPacket {
    private final boolean open;

    public ServerboundInventoryScreenPacket(boolean open) {
        this.open = open;
    }

    public static void encode(ServerboundInventoryScreenPacket message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.open);
    }

    public static ServerboundInventoryScreenPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundInventoryScreenPacket(buffer.readBoolean());
    }

    public static void handle(ServerboundInventoryScreenPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                SpawnHandler.setInventoryInterfaceOpen(sender, message.open);
            }
        });
        context.setPacketHandled(true);
    }
}
