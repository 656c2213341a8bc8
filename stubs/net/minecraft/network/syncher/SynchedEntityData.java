// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): per-entity store of synced values; ids are allocated per class after the superclass ids.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id = -1;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Integer last = ID_POOL.get(c);
            if (last != null) {
                id = last;
                break;
            }
        }
        id++;
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        ID_POOL.put(clazz, id);
        return new EntityDataAccessor<>(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        }
        values.put(key.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) {
            throw new IllegalStateException("Could not find data item for " + key + " in " + entity.getClass().getSimpleName());
        }
        return (T) values.get(key.m_135015_());
    }

    /**
     * No dirty flag is kept, so a change is not marked for sending to clients as it is in vanilla;
     * only the entity callback runs.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!Objects.equals(m_135370_(key), value)) {
            values.put(key.m_135015_(), value);
            entity.onSyncedDataUpdated(key);
        }
    }
}
