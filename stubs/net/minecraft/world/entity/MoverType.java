// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): cause of an Entity.move call.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
