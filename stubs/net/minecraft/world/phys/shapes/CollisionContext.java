// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): who a collision shape is asked for (an entity or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    CollisionContext EMPTY = () -> null;

    Entity getEntity();

    static CollisionContext m_82749_() {
        return EMPTY;
    }

    static CollisionContext m_82750_(Entity entity) {
        return () -> entity;
    }
}
