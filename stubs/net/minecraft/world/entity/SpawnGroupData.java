// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): marker for data shared by a group of spawned mobs.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
