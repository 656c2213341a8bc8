// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): navigation for walking mobs (the door / fence options are accepted; the straight-line navigation ignores them).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void m_26477_(boolean canOpenDoors) {
    }

    public void m_148214_(boolean canWalkOverFences) {
    }
}
