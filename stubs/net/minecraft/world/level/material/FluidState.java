// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): fluid content of a block position (empty, or a still source).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public boolean m_192917_(Fluid fluid) {
        return type == fluid;
    }

    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }

    public boolean m_76170_() {
        return !m_76178_();
    }

    public BlockState m_76188_() {
        return type.legacyBlock().m_49966_();
    }

    public float m_76182_() {
        return m_76178_() ? 0.0F : 8.0F / 9.0F;
    }

    // A source reaches the top of its block when the same fluid sits above it.
    public float m_76155_(BlockGetter level, BlockPos pos) {
        if (m_76178_()) return 0.0F;
        return level.m_6425_(pos.m_7494_()).m_192917_(type) ? 1.0F : m_76182_();
    }

    public VoxelShape m_76183_(BlockGetter level, BlockPos pos) {
        return m_76178_() ? Shapes.m_83040_() : Shapes.m_83048_(0, 0, 0, 1, m_76155_(level, pos), 1);
    }

    @Override
    public String toString() {
        return "FluidState{" + type + "}";
    }
}
