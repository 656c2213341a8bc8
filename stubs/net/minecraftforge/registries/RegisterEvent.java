// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): mod-bus event fired once per registry to add entries.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final IForgeRegistry<?> forgeRegistry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, IForgeRegistry<?> forgeRegistry) {
        this.registryKey = registryKey;
        this.forgeRegistry = forgeRegistry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        // Forge also has an overload taking a RegisterHelper consumer and can register into
        // vanilla-only registries, while here only this supplier form exists.
        if (registryKey.equals(key)) {
            ((IForgeRegistry<T>) forgeRegistry).register(name, valueSupplier.get());
        }
    }

    @Override
    public String toString() {
        return "RegisterEvent[" + registryKey + "]";
    }
}
