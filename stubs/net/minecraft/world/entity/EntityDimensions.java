// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): entity hitbox size; the box is centred on x/z and rises from the feet.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    public AABB m_20393_(Vec3 pos) {
        float hw = f_20377_ / 2.0F;
        return new AABB(pos.f_82479_ - hw, pos.f_82480_, pos.f_82481_ - hw, pos.f_82479_ + hw, pos.f_82480_ + f_20378_, pos.f_82481_ + hw);
    }

    @Override
    public String toString() {
        return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_;
    }
}
