// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): network event holder of the packet handling Context.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    private NetworkEvent() {
    }

    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // The sending player for serverbound packets, null on the client.
        public ServerPlayer getSender() {
            return sender;
        }

        // Single-threaded host: already on the main thread, so the work runs now (exceptions propagate, as in Forge).
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        // Nothing waits on this: the packet was handled in process either way.
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
