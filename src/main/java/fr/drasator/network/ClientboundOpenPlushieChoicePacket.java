/*
 * Server-to-client message carrying one block position. encode writes it, decode reads it back in
 * the same form, and handle opens PlushieChoiceScreen for it.
 */
package fr.drasator.network;

import fr.drasator.client.PlushieChoiceScreen;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the plushie choice on the client for the plain plushie at pos.
 */
public class ClientboundOpenPlushieChoicePacket {
    private final BlockPos pos;

    public ClientboundOpenPlushieChoicePacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(ClientboundOpenPlushieChoicePacket message, FriendlyByteBuf buffer) {
        buffer.m_130064_(message.pos);
    }

    public static ClientboundOpenPlushieChoicePacket decode(FriendlyByteBuf buffer) {
        return new ClientboundOpenPlushieChoicePacket(buffer.m_130135_());
    }

    public static void handle(ClientboundOpenPlushieChoicePacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the screen change onto the main thread. DistExecutor runs the nested
        // supplier only on the client, so the screen class is not touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PlushieChoiceScreen.open(message.pos)));
        // Marked handled at once; the queued work runs later.
        context.setPacketHandled(true);
    }
}
