// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): packet targets (only PLAYER is used).
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * Only the PLAYER target exists here, while Forge also defines targets such as ALL, SERVER and
     * TRACKING_ENTITY.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input);
    }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Supplier<?> input;

        PacketTarget(PacketDistributor<?> distributor, Supplier<?> input) {
            this.distributor = distributor;
            this.input = input;
        }

        public NetworkDirection getDirection() {
            return distributor.direction;
        }

        // The receiving player (resolved when called), for PLAYER targets.
        public ServerPlayer player() {
            // player is not a Forge method; it gives null for any distributor other than PLAYER.
            return distributor == PLAYER ? (ServerPlayer) input.get() : null;
        }
    }
}
