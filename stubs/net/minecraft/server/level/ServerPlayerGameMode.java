// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a server player's game mode and its right-click-on-block handling.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * Holds the game mode and runs a short right-click-on-block path; the player given to the
 * constructor is not kept, unlike Minecraft.
 */
public class ServerPlayerGameMode {
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
    }

    public boolean m_143414_(GameType gameType) {
        if (gameType == gameModeForPlayer) {
            return false;
        }
        // Only stores the new mode, whereas Minecraft also updates the player's abilities and
        // tells other players of the change.
        gameModeForPlayer = gameType;
        return true;
    }

    public GameType m_9290_() {
        return gameModeForPlayer;
    }

    // Right-click on a block: Forge RightClickBlock event, then the block's use, then the held item's useOn.
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        InteractionResult result = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
        if (result.m_19077_()) {
            return result;
        }
        if (!stack.m_41619_()) {
            return stack.m_41661_(new UseOnContext(player, hand, hit));
        }
        return InteractionResult.PASS;
    }
}
