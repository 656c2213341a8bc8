// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): local difficulty at a place and time (handed to spawns, never read here).
package net.minecraft.world;

public class DifficultyInstance {
}
