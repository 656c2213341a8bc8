// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): queues entries and registers them when the registry's RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> supplier) {
    }

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<Entry<T>> entries = new ArrayList<>();
    private final Set<ResourceLocation> names = new HashSet<>();
    private boolean seenRegisterEvent;
    private boolean registeredToBus;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        Objects.requireNonNull(name, "Can't add a null-named registry entry");
        Objects.requireNonNull(sup, "Can't add a null supplier. Registry Name: " + name);
        ResourceLocation id = new ResourceLocation(modid, name);
        if (!names.add(id)) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        RegistryObject<I> ro = RegistryObject.unbound(id, registry);
        entries.add(new Entry<>((RegistryObject<T>) ro, sup));
        return ro;
    }

    public void register(IEventBus bus) {
        if (registeredToBus) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        registeredToBus = true;
        // This stub has no makeRegistry, so it listens only for RegisterEvent.
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registry.getRegistryKey())) {
            return;
        }
        seenRegisterEvent = true;
        for (Entry<T> e : entries) {
            event.register(registry.getRegistryKey(), e.object().getId(), () -> e.supplier().get());
        }
        for (Entry<T> e : entries) {
            e.object().updateReference();
        }
    }

    public Collection<RegistryObject<T>> getEntries() {
        // Unlike Forge, which returns a live read-only view, this returns a snapshot, so entries
        // registered later do not appear in it.
        List<RegistryObject<T>> list = new ArrayList<>();
        entries.forEach(e -> list.add(e.object()));
        return Collections.unmodifiableList(list);
    }
}
