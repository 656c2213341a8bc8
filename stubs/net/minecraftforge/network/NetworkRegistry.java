// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): creates named channels (one per name).
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) {
            throw new IllegalArgumentException("Network Channel " + name + " already registered.");
        }
        String version = networkProtocolVersion.get();
        // client and server run the same code in-process: both sides must accept the local version
        SimpleChannel channel = new SimpleChannel(name, version, clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version));
        CHANNELS.put(name, channel);
        return channel;
    }
}
