// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): extra data attached to a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected Level f_58857_;
    protected final BlockPos f_58858_;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.f_58858_ = pos.m_7949_();
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    // Marks the data as changed (vanilla: chunk needs saving); nothing is saved here.
    public void m_6596_() {
    }
}
