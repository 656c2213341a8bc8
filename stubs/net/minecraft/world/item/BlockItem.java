// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): item that places its block (posting BlockEvent.EntityPlaceEvent first).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() {
        return block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext ctx = new BlockPlaceContext(context);
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        if (!ctx.m_7059_()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.m_5573_(ctx);
        if (state == null || isObstructed(level, pos, state)) {
            return InteractionResult.FAIL;
        }
        Player player = ctx.m_43723_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player))) {
            return InteractionResult.FAIL;
        }
        // Unlike the real BlockItem, this stub plays no placement sound and does not call the
        // block's setPlacedBy or copy block-entity data from the stack after the block is set.
        if (!level.m_7731_(pos, state, 11)) {
            return InteractionResult.FAIL;
        }
        if (player == null || !player.m_7500_()) {
            ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // A living entity inside the new block's collision box prevents placing it.
    private static boolean isObstructed(Level level, BlockPos pos, BlockState state) {
        VoxelShape shape = state.m_60812_(level, pos);
        if (shape.m_83281_()) {
            return false;
        }
        for (AABB box : shape.m_83299_()) {
            for (Entity e : level.m_45933_(null, box.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()))) {
                if (e.m_6084_()) {
                    return true;
                }
            }
        }
        return false;
    }
}
