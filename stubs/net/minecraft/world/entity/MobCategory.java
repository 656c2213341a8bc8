// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): spawn categories with their despawn distances.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(128), CREATURE(128), AMBIENT(128), AXOLOTLS(128),
    UNDERGROUND_WATER_CREATURE(128), WATER_CREATURE(128), WATER_AMBIENT(64), MISC(128);

    private final int despawnDistance;

    MobCategory(int despawnDistance) {
        this.despawnDistance = despawnDistance;
    }

    public int getDespawnDistance() {
        return despawnDistance;
    }

    public int getNoDespawnDistance() {
        return 32;
    }
}
