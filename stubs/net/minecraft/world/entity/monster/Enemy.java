// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): marker for hostile mobs (cannot be leashed).
package net.minecraft.world.entity.monster;

public interface Enemy {
}
