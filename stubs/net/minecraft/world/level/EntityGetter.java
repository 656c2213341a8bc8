// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): entity and player queries of a level.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    Predicate<Entity> NO_SPECTATORS = e -> !(e instanceof Player p && p.m_5833_());

    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate);

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate);

    List<? extends Player> m_6907_();

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, NO_SPECTATORS);
    }

    default List<Entity> m_45933_(Entity except, AABB box) {
        return m_6249_(except, box, NO_SPECTATORS);
    }

    default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) {
            if (id.equals(p.m_20148_())) return p;
        }
        return null;
    }

    default Player m_45930_(Entity entity, double maxDist) {
        return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), maxDist, false);
    }

    // maxDist < 0 means unlimited; noCreative also skips creative players. Spectators never count.
    default Player m_45924_(double x, double y, double z, double maxDist, boolean noCreative) {
        Player best = null;
        double bestSq = -1.0;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || (noCreative && p.m_7500_())) continue;
            double d = p.m_20275_(x, y, z);
            if ((maxDist < 0.0 || d < maxDist * maxDist) && (bestSq == -1.0 || d < bestSq)) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }
}
