/*
 * While any StareEntity within 128 blocks of a server player reports isChasing, that player cannot
 * place blocks. Right-clicking a block while holding a BlockItem is cancelled with FAIL. Single
 * and multi-block place events from that player are also cancelled, so placement is blocked even
 * when the click check does not apply. Each handler repeats the same entity search.
 */
package fr.drasator.events;

import fr.drasator.entity.StareEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator")
public class StareChaseHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        ItemStack stack = event.getItemStack();
        // Only held BlockItems are stopped, so right-clicks with other items still go through.
        if (!(stack.m_41720_() instanceof BlockItem)) return;
        if (!hasChasingStare(level, player)) return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!hasChasingStare(level, player)) return;

        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMultiBlockPlaced(BlockEvent.EntityMultiPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!hasChasingStare(level, player)) return;

        event.setCanceled(true);
    }

    private static boolean hasChasingStare(ServerLevel level, ServerPlayer player) {
        // Any chasing StareEntity in the box counts, not only one chasing this player.
        AABB area = player.m_20191_().m_82400_(128.0D);
        return !level.m_6443_(StareEntity.class, area, StareEntity::isChasing).isEmpty();
    }

    private StareChaseHandler() {
    }
}
