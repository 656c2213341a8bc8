// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): entity hitbox size; the box is centred on x/z and rises from the feet.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean fixed;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.fixed = fixed;
    }

    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public static EntityDimensions fixed(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    public AABB m_20393_(Vec3 pos) {
        return makeBoundingBox(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public AABB makeBoundingBox(double x, double y, double z) {
        float hw = f_20377_ / 2.0F;
        return new AABB(x - hw, y, z - hw, x + hw, y + f_20378_, z + hw);
    }

    @Override
    public String toString() {
        return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + fixed;
    }
}
