// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): in-memory store of a level's SavedData (save() writes dirty data as NBT, loads read it back).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data != null) return data;
        T created = create.get();
        m_164855_(name, created);
        return created;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        // Unlike vanilla, a miss is not cached as null, and a loader exception propagates instead
        // of being logged.
        if (data == null && saved.containsKey(name)) {
            data = load.apply(saved.get(name).m_6426_());
            if (data != null) cache.put(name, data);
        }
        return (T) data;
    }

    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                // Kept bare; vanilla files wrap it under "data" with a data version.
                saved.put(name, data.m_7176_(new CompoundTag()));
                data.m_77760_(false);
            }
        });
    }

    public CompoundTag savedTag(String name) {
        return saved.get(name);
    }

    public void forgetLoaded() {
        cache.clear();
    }
}
