// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the two light layers.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
