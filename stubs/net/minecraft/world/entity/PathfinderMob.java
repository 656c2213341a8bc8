// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): mob that walks with a path navigation (base of Monster).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
