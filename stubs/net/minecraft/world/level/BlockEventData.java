// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a block event (e.g. chest lid) fired at a position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

public record BlockEventData(BlockPos pos, Block block, int paramA, int paramB) {
}
