// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): opens a closed door just ahead of the walking mob and (optionally) closes it again 20 ticks later.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

public class OpenDoorGoal extends Goal {
    private final Mob mob;
    private final boolean closeDoor;
    private BlockPos doorPos;
    private int forgetTime;

    public OpenDoorGoal(Mob mob, boolean closeDoor) {
        this.mob = mob;
        this.closeDoor = closeDoor;
    }

    // Horizontal walking direction: toward the navigation target, else along the current motion.
    private Vec3 direction() {
        Vec3 target = mob.m_21573_().targetPosition();
        Vec3 d = target != null ? new Vec3(target.f_82479_ - mob.m_20185_(), 0.0D, target.f_82481_ - mob.m_20189_())
            : new Vec3(mob.m_20184_().f_82479_, 0.0D, mob.m_20184_().f_82481_);
        return d.m_82556_() < 1.0E-6D ? null : d.m_82541_();
    }

    @Override
    public boolean m_8036_() {
        // Vanilla starts this goal only for a mob with ground navigation that has bumped into
        // something, and searches the next path nodes; here a straight look ahead suffices.
        Vec3 dir = direction();
        if (dir == null) {
            return false;
        }
        Level level = mob.m_9236_();
        for (double dist = 0.5D; dist <= 1.5D; dist += 0.5D) {
            BlockPos pos = BlockPos.m_274561_(mob.m_20185_() + dir.f_82479_ * dist, mob.m_20186_() + 0.5D, mob.m_20189_() + dir.f_82481_ * dist);
            BlockState state = level.m_8055_(pos);
            // Any door counts here; vanilla opens only doors that can be opened by hand, not iron
            // ones.
            if (state.m_60734_() instanceof DoorBlock) {
                if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
                    pos = pos.m_7495_();
                }
                if (!level.m_8055_(pos).m_61143_(DoorBlock.f_52727_)) {
                    doorPos = pos;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        return closeDoor && forgetTime > 0;
    }

    @Override
    public void m_8056_() {
        forgetTime = 20;
        setOpen(true);
    }

    @Override
    public void m_8037_() {
        forgetTime--;
    }

    @Override
    public void m_8041_() {
        if (closeDoor) {
            setOpen(false);
        }
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    // Sets OPEN on both halves (flags 10, as vanilla DoorBlock.setOpen).
    private void setOpen(boolean open) {
        Level level = mob.m_9236_();
        for (BlockPos pos : new BlockPos[] {doorPos, doorPos.m_7494_()}) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof DoorBlock && state.m_61143_(DoorBlock.f_52727_) != open) {
                level.m_7731_(pos, state.m_61124_(DoorBlock.f_52727_, open), 10);
            }
        }
    }
}
