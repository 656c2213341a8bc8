package fr.drasator.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The level's saved flag that its Stalker has spawned, so a level never gets a second one.
 */
public class StalkerSpawnData extends SavedData {
    private static final String NAME = "drasator_stalker_spawn";
    private static final String SPAWNED = "Spawned";

    private boolean spawned;

    public static StalkerSpawnData get(ServerLevel level) {
        return level.m_8895_().m_164861_(StalkerSpawnData::load, StalkerSpawnData::new, NAME);
    }

    public static StalkerSpawnData load(CompoundTag tag) {
        StalkerSpawnData data = new StalkerSpawnData();
        data.spawned = tag.m_128471_(SPAWNED);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_(SPAWNED, this.spawned);
        return tag;
    }

    public boolean hasSpawned() {
        return this.spawned;
    }

    /**
     * Marked dirty so the level writes the flag with its other saved data.
     */
    public void markSpawned() {
        if (!this.spawned) {
            this.spawned = true;
            this.m_77762_();
        }
    }
}
