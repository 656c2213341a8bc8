/*
 * Client-to-server message that turns a plain plushie into the sound plushie the player picked. It
 * carries a block position and an index. handle checks both on the main thread before replacing
 * the block in the sender's own level.
 */
package fr.drasator.network;

import fr.drasator.init.ModBlocks;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * The client's choice of sound plushie for the plain plushie at pos, as an index into CHOICES.
 */
public class ServerboundChoosePlushiePacket {
    /**
     * The sound plushies, in the order the choice screen lists them.
     */
    public static final List<RegistryObject<Block>> CHOICES = List.of(
        ModBlocks.LITTLE_STEVE, ModBlocks.LITTLE_ORI, ModBlocks.LITTLE_APPLICATION, ModBlocks.LITTLE_VERITY);

    private final BlockPos pos;
    private final int choice;

    public ServerboundChoosePlushiePacket(BlockPos pos, int choice) {
        this.pos = pos;
        this.choice = choice;
    }

    public static void encode(ServerboundChoosePlushiePacket message, FriendlyByteBuf buffer) {
        buffer.m_130064_(message.pos);
        // The int follows the position, which is the order decode reads them in.
        buffer.writeInt(message.choice);
    }

    public static ServerboundChoosePlushiePacket decode(FriendlyByteBuf buffer) {
        return new ServerboundChoosePlushiePacket(buffer.m_130135_(), buffer.readInt());
    }

    /**
     * Only a plain plushie is replaced; any other choice is ignored.
     */
    public static void handle(ServerboundChoosePlushiePacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // The index comes from the client, so values out of range, such as -1 or 4, are
            // dropped, as is a packet with no sending player.
            if (sender == null || message.choice < 0 || message.choice >= CHOICES.size()) return;
            ServerLevel level = sender.m_284548_();
            // The block may have changed since the screen opened, so only a position still holding
            // LITTLE_PLUSHIE is changed; a second choice for the same spot does nothing.
            if (!level.m_8055_(message.pos).m_60713_(ModBlocks.LITTLE_PLUSHIE.get())) return;
            // The chosen registry object is resolved only here; index 2, for example, places the
            // m_49966_ state of LITTLE_APPLICATION.
            level.m_7731_(message.pos, CHOICES.get(message.choice).get().m_49966_(), 3);
        });
        context.setPacketHandled(true);
    }
}
