/*
 * Keeps the player from closing screens on the client while any CaveStalkerEntity is within 48
 * blocks, and tells the server when the inventory screen opens or closes. A close is blocked in
 * three ways: a change from a screen to nothing is cancelled, the close keys are swallowed, and a
 * screen that closes anyway is kept and shown again at the end of the client tick. Inventory state
 * goes through one sender that only sends on a change, fed both by the opening event and by a poll
 * on each client tick.
 */
package fr.drasator.events;

import fr.drasator.entity.CaveStalkerEntity;
import fr.drasator.network.ModNetworking;
import fr.drasator.network.ServerboundInventoryScreenPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "drasator", value = Dist.CLIENT)
public class CaveInterfaceLockHandler {
    /**
     * Last value sent to the server; starting at false means nothing is sent until the inventory
     * first opens.
     */
    private static boolean inventoryOpenSent = false;
    // A screen closed to nothing while a stalker is near, opened again at the end of the client tick.
    private static Screen closedScreen;

    private CaveInterfaceLockHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft minecraft = Minecraft.m_91087_();
        if (closedScreen != null) {
            // Shows the kept screen only if no other screen took its place and a stalker is still
            // near; it is cleared either way, so each kept screen gets one try.
            if (minecraft.f_91080_ == null && hasActiveCaveStalker()) minecraft.m_91152_(closedScreen);
            closedScreen = null;
        }
        // The poll catches inventory changes the opening event does not report, such as going from
        // the inventory straight to another screen.
        boolean inventoryOpen = minecraft.f_91080_ instanceof InventoryScreen;
        sendInventoryOpen(inventoryOpen);
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // Only a change from a screen to nothing is stopped; moving from one screen to another
        // still goes ahead.
        if (event.getCurrentScreen() != null
            && event.getNewScreen() == null
            && hasActiveCaveStalker()) {
            event.setCanceled(true);
            return;
        }

        if (event.getNewScreen() instanceof InventoryScreen) {
            sendInventoryOpen(true);
        } else if (event.getCurrentScreen() instanceof InventoryScreen && event.getNewScreen() == null) {
            sendInventoryOpen(false);
        }
    }

    // Closing to nothing fires no opening event, so that close cannot be cancelled; the screen is
    // kept and shown again instead.
    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        if (hasActiveCaveStalker()) {
            closedScreen = event.getScreen();
        }
    }

    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (isCloseKey(event.getScreen(), event.getKeyCode())
            && hasActiveCaveStalker()) {
            event.setCanceled(true);
        }
    }

    private static boolean isCloseKey(Screen screen, int keyCode) {
        Minecraft minecraft = Minecraft.m_91087_();
        // A close key is escape, or any key that matches the key mapping f_92092_ with scancode 0.
        return keyCode == GLFW.GLFW_KEY_ESCAPE
            || minecraft.f_91066_.f_92092_.m_90832_(keyCode, 0);
    }

    private static void sendInventoryOpen(boolean open) {
        // Repeats of the same state are dropped, so the tick poll and the event handler never send
        // the same value twice in a row.
        if (inventoryOpenSent == open) return;
        inventoryOpenSent = open;
        ModNetworking.CHANNEL.sendToServer(new ServerboundInventoryScreenPacket(open));
    }

    private static boolean hasActiveCaveStalker() {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no level or player loaded there can be no stalker, so nothing is locked.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return false;

        // The player's box grows by 48 on every axis, so a stalker 48 blocks away in x, y or z
        // still counts.
        return !minecraft.f_91073_.m_45976_(
            CaveStalkerEntity.class,
            minecraft.f_91074_.m_20191_().m_82400_(48.0)
        ).isEmpty();
    }
}
