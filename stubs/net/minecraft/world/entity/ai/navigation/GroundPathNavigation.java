// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): navigation for walking mobs (door / fence options).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canWalkOverFences;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void m_26477_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public boolean canOpenDoors() {
        return canOpenDoors;
    }

    public void m_148214_(boolean canWalkOverFences) {
        this.canWalkOverFences = canWalkOverFences;
    }

    public boolean canWalkOverFences() {
        return canWalkOverFences;
    }
}
