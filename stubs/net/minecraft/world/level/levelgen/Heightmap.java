// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): heightmap kinds (which blocks count as the top of a column).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private static final Predicate<BlockState> MOVING_OR_FLUID = s -> s.m_280555_() || !s.m_60819_().m_76178_();

    public enum Types {
        MOTION_BLOCKING(MOVING_OR_FLUID),
        MOTION_BLOCKING_NO_LEAVES(s -> MOVING_OR_FLUID.test(s) && !s.m_204336_(BlockTags.f_13035_));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> m_64299_() {
            return isOpaque;
        }
    }
}
