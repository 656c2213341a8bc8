// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): spawn categories with their despawn distances.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster", 128), CREATURE("creature", 128), AMBIENT("ambient", 128), AXOLOTLS("axolotls", 128),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", 128), WATER_CREATURE("water_creature", 128), WATER_AMBIENT("water_ambient", 64), MISC("misc", 128);

    private final String name;
    private final int despawnDistance;

    MobCategory(String name, int despawnDistance) {
        this.name = name;
        this.despawnDistance = despawnDistance;
    }

    public String getName() {
        return name;
    }

    public int getDespawnDistance() {
        return despawnDistance;
    }

    public int getNoDespawnDistance() {
        return 32;
    }
}
