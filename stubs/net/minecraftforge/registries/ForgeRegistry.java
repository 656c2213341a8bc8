// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): insertion-ordered registry; binds holders of registered values.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Forge's registry, this stub assigns no numeric ids and has no tags, default key or
 * freezing, so register succeeds at any time.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final BiConsumer<V, ResourceKey<V>> onAdd;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<V>> key, BiConsumer<V, ResourceKey<V>> onAdd) {
        this.key = key;
        this.onAdd = onAdd;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public void register(ResourceLocation name, V value) {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(value, () -> "Can not register a null value: " + name);
        V old = byName.get(name);
        // Forge logs a warning when the same value is registered again under the same name, while
        // this stub returns silently.
        if (old == value) {
            return;
        }
        if (old != null) {
            throw new IllegalArgumentException(String.format("The name %s has been registered twice, for %s and %s.", name, old, value));
        }
        ResourceLocation oldName = byValue.get(value);
        if (oldName != null) {
            throw new IllegalArgumentException(String.format("The object %s has been registered twice, using the names %s and %s.", value, oldName, name));
        }
        byName.put(name, value);
        byValue.put(value, name);
        if (onAdd != null) {
            onAdd.accept(value, ResourceKey.m_135785_(key, name));
        }
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return byName.containsKey(name);
    }

    @Override
    public V getValue(ResourceLocation name) {
        return byName.get(name);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byName.keySet());
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + getRegistryName() + "]";
    }
}
