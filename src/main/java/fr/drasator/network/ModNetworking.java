/*
 * Creates the mod's single network channel, drasator:main, and binds each packet class to a
 * discriminator, a direction and its encode, decode and handle methods. A client and server can
 * join on this channel only when both report protocol "1". register has to run during mod setup,
 * before any of these packets is sent.
 */
package fr.drasator.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetworking {
    /**
     * The supplied version and both acceptance checks use this one string. Peers built with a
     * different value refuse each other's channel, so it should change whenever a packet's wire
     * format changes.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Because both checks are plain equals, a peer that lacks this channel reports a different
     * marker string and is refused as well.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("drasator", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Discriminators 0, 1, 2, 4, 5 and 6 must stay unique on this channel and identical on client
        // and server. Handlers run on the main thread, so they may touch game state.
        CHANNEL.messageBuilder(ServerboundInventoryScreenPacket.class, 0, net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER)
            .encoder(ServerboundInventoryScreenPacket::encode)
            .decoder(ServerboundInventoryScreenPacket::decode)
            .consumerMainThread(ServerboundInventoryScreenPacket::handle)
            .add();
        // PLAY_TO_CLIENT packets are sent by the server; their decoder and handler run on the
        // client. PLAY_TO_SERVER packets go the other way.
        CHANNEL.messageBuilder(ClientboundGoodNightSleepLockPacket.class, 1, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ClientboundGoodNightSleepLockPacket::encode)
            .decoder(ClientboundGoodNightSleepLockPacket::decode)
            .consumerMainThread(ClientboundGoodNightSleepLockPacket::handle)
            .add();
        CHANNEL.messageBuilder(ClientboundWhyMeControlPacket.class, 2, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ClientboundWhyMeControlPacket::encode)
            .decoder(ClientboundWhyMeControlPacket::decode)
            .consumerMainThread(ClientboundWhyMeControlPacket::handle)
            .add();
        CHANNEL.messageBuilder(ClientboundOpenPlushieChoicePacket.class, 4, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ClientboundOpenPlushieChoicePacket::encode)
            .decoder(ClientboundOpenPlushieChoicePacket::decode)
            .consumerMainThread(ClientboundOpenPlushieChoicePacket::handle)
            .add();
        CHANNEL.messageBuilder(ServerboundChoosePlushiePacket.class, 5, net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER)
            .encoder(ServerboundChoosePlushiePacket::encode)
            .decoder(ServerboundChoosePlushiePacket::decode)
            .consumerMainThread(ServerboundChoosePlushiePacket::handle)
            .add();
        CHANNEL.messageBuilder(ClientboundOrimmyScarePacket.class, 6, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ClientboundOrimmyScarePacket::encode)
            .decoder(ClientboundOrimmyScarePacket::decode)
            .consumerMainThread(ClientboundOrimmyScarePacket::handle)
            .add();
    }

    /**
     * The private constructor keeps this a static holder that is never instantiated.
     */
    private ModNetworking() {}
}
