/*
 * Client handlers that show a full-window image for a fixed number of ticks and, while a lock flag
 * is set, keep the in-bed chat screen from being left. show() starts a 36-tick countdown and
 * clears the lock, and setSleepLocked sets it. While locked, key and mouse presses on that screen
 * are cancelled and a switch from it to no screen is cancelled. A close that still goes through is
 * stored in closedSleepScreen and handed back at the END phase of the next client tick. All state
 * is static and shared by every handler.
 */
package fr.drasator.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator", value = Dist.CLIENT)
public class GoodNightJumpscareClient {
    private static final ResourceLocation JUMPSCARE = new ResourceLocation("drasator", "textures/entity/stalker/goodnight_jumpscare.png");
    /**
     * Decremented once per client tick END phase, so a value of 36 keeps the image up for 36
     * ticks; at 0 or below nothing is drawn.
     */
    private static int jumpscareTicks;
    private static boolean sleepLocked;
    // The bed screen closed under the lock, opened again at the end of the client tick.
    private static Screen closedSleepScreen;

    public static void show() {
        // Starting the image also clears the lock, so the bed screen stops being held from this
        // point.
        jumpscareTicks = 36;
        sleepLocked = false;
    }

    public static void setSleepLocked(boolean locked) {
        sleepLocked = locked;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && jumpscareTicks > 0) {
            jumpscareTicks--;
        }
        if (event.phase == TickEvent.Phase.END && closedSleepScreen != null) {
            // The stored screen is passed back only if the lock still holds and f_91080_ is null.
            if (sleepLocked && Minecraft.m_91087_().f_91080_ == null) Minecraft.m_91087_().m_91152_(closedSleepScreen);
            // Cleared in either case, so a stored close is acted on at most once, one tick after
            // it happened.
            closedSleepScreen = null;
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (jumpscareTicks <= 0) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Drawing is skipped while f_91080_ is set, but onClientTick keeps counting down, so those
        // ticks are lost from the display.
        if (minecraft.f_91080_ != null) {
            return;
        }

        int width = event.getWindow().m_85445_();
        int height = event.getWindow().m_85446_();
        // An opaque black fill goes under the texture, so any transparent part of it shows black;
        // the texture is then drawn with the window width and height for every size argument.
        event.getGuiGraphics().m_280509_(0, 0, width, height, 0xFF000000);
        event.getGuiGraphics().m_280163_(JUMPSCARE, 0, 0, 0.0F, 0.0F, width, height, width, height);
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // Only a change from the bed screen to no screen is blocked; a different screen opening
        // over it still goes through.
        if (sleepLocked && isSleepScreen(event.getCurrentScreen()) && event.getNewScreen() == null) {
            event.setCanceled(true);
        }
    }

    // Closing to no screen fires no opening event, so that close cannot be cancelled; the bed
    // screen is kept and shown again instead.
    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        if (sleepLocked && isSleepScreen(event.getScreen())) {
            closedSleepScreen = event.getScreen();
        }
    }

    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        // Every key press on the bed screen is cancelled while locked, so none reaches that
        // screen.
        if (sleepLocked && isSleepScreen(event.getScreen())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (sleepLocked && isSleepScreen(event.getScreen())) {
            event.setCanceled(true);
        }
    }

    // Matched by class name so no direct reference to the bed chat screen is needed
    private static boolean isSleepScreen(Screen screen) {
        // A null screen never matches, and any class whose full name ends with that suffix does.
        return screen != null && screen.getClass().getName().endsWith("InBedChatScreen");
    }

    private GoodNightJumpscareClient() {
    }
}
