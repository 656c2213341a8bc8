// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): indexed message channel delivering in-process between server and the local client.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);
    // The server player the in-process client plays (set by the client); null = no client connected.
    public static Supplier<ServerPlayer> clientPlayer = () -> null;

    public record Sent(NetworkDirection direction, Object message) {
    }

    private record Codec<M>(int index, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    /**
     * Every message given to send or sendToServer is recorded here with its direction, whether or
     * not it was delivered; Forge's channel keeps no such list.
     */
    public final List<Sent> sent = new ArrayList<>();
    private final ResourceLocation name;
    private final String version;
    private final boolean compatible;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, boolean compatible) {
        this.name = name;
        this.version = version;
        this.compatible = compatible;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        FriendlyByteBuf buf = encode(message);
        sent.add(new Sent(target.getDirection(), message));
        // Unlike Forge, which writes to the player's connection, delivery here is in-process and
        // synchronous: the client handler runs before send returns, and only when the target is
        // the player the local client plays.
        if (target.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            ServerPlayer to = target.player();
            if (to != null && to == clientPlayer.get()) {
                deliver(buf, NetworkDirection.PLAY_TO_CLIENT, null);
            }
        }
    }

    public void sendToServer(Object message) {
        FriendlyByteBuf buf = encode(message);
        sent.add(new Sent(NetworkDirection.PLAY_TO_SERVER, message));
        // The server handler runs at once with the client's server player as sender; with no
        // client connected, the message is only recorded.
        ServerPlayer sender = clientPlayer.get();
        if (sender != null) {
            deliver(buf, NetworkDirection.PLAY_TO_SERVER, sender);
        }
    }

    @SuppressWarnings("unchecked")
    private FriendlyByteBuf encode(Object message) {
        Codec<Object> codec = (Codec<Object>) byClass.get(message.getClass());
        if (codec == null) {
            LOGGER.error("Received invalid message {} on channel {}", message.getClass().getName(), name);
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(codec.index() & 0xff);
        if (codec.encoder() != null) {
            codec.encoder().accept(message, buf);
        }
        return buf;
    }

    private void deliver(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        // Forge checks channel versions during the login handshake and refuses the connection,
        // while here each delivery is dropped with a warning instead.
        if (!compatible) {
            LOGGER.warn("Channel {} refused by the other side (version {}), message dropped", name, version);
            return;
        }
        Codec<?> codec = byIndex.get(buf.readByte() & 0xff);
        if (codec.direction() != null && codec.direction() != direction) {
            LOGGER.error("Received unexpected message {} on channel {} for direction {}, dropped", codec.type().getName(), name, direction);
            return;
        }
        if (codec.decoder() != null && codec.consumer() != null) {
            handle(codec, buf, new NetworkEvent.Context(sender));
        }
    }

    private static <M> void handle(Codec<M> codec, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M message = codec.decoder().apply(buf);
        codec.consumer().accept(message, () -> context);
    }

    private void add(Codec<?> codec) {
        if (byIndex.containsKey(codec.index())) {
            throw new IllegalArgumentException("Duplicate message index " + codec.index() + " on channel " + name);
        }
        if (byClass.containsKey(codec.type())) {
            throw new IllegalArgumentException("Duplicate message type " + codec.type().getName() + " on channel " + name);
        }
        byIndex.put(codec.index(), codec);
        byClass.put(codec.type(), codec);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.add(new Codec<>(index, type, direction, encoder, decoder, consumer));
        }
    }
}
