/*
 * Client state driven by mode and entity-id pairs from ClientboundWhyMeControlPacket: handle()
 * sets camera and movement lock flags, the tracked entity id, or a 36-tick jumpscare countdown. At
 * each client tick END, onClientTick counts the jumpscare down, drops every lock once the tracked
 * entity cannot be found, and under the camera lock turns the player toward a point on that
 * entity. onMovement clears the movement input while the movement lock holds. While the countdown
 * runs, overlay pre events are cancelled and a full-window image is drawn after the GUI. All
 * fields are static and shared by every handler.
 */
package fr.drasator.client;

import fr.drasator.network.ClientboundWhyMeControlPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator", value = Dist.CLIENT)
public class WhyMeClient {
    private static final ResourceLocation JUMPSCARE = new ResourceLocation("drasator", "textures/entity/stalker/why_jumpscare.png");
    /**
     * -1 means no entity is tracked; onClientTick only looks up ids of 0 or more.
     */
    private static int lockedEntityId = -1;
    private static boolean cameraLocked;
    private static boolean movementLocked;
    private static int jumpscareTicks;

    public static void handle(int mode, int entityId) {
        // Modes are checked in turn, and a value matching none of the four leaves every field as
        // it was.
        if (mode == ClientboundWhyMeControlPacket.MODE_RELEASE) {
            cameraLocked = false;
            movementLocked = false;
            lockedEntityId = -1;
            return;
        }

        // The look lock holds movement as well as the camera.
        if (mode == ClientboundWhyMeControlPacket.MODE_LOOK_LOCK) {
            cameraLocked = true;
            movementLocked = true;
            lockedEntityId = entityId;
            return;
        }

        if (mode == ClientboundWhyMeControlPacket.MODE_MOVE_LOCK) {
            cameraLocked = false;
            movementLocked = true;
            // The id is kept so the lock is released once that entity is gone.
            lockedEntityId = entityId;
            return;
        }

        // The jumpscare clears both locks and the tracked id before starting its 36-tick
        // countdown, so the player is free while the image shows.
        if (mode == ClientboundWhyMeControlPacket.MODE_JUMPSCARE) {
            cameraLocked = false;
            movementLocked = false;
            lockedEntityId = -1;
            jumpscareTicks = 36;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (jumpscareTicks > 0) {
            jumpscareTicks--;
        }

        if ((cameraLocked || movementLocked) && lockedEntityId >= 0) {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            // With no player or no f_91073_ the entity counts as missing, which releases the locks
            // below.
            Entity entity = player == null || minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(lockedEntityId);
            // If the entity can't be found, e.g. once the world is left, every lock is released so
            // the player isn't left stuck.
            if (entity == null) {
                cameraLocked = false;
                movementLocked = false;
                lockedEntityId = -1;
                return;
            }
            // A movement-only lock just needs the entity to still exist, so the tick ends here.
            if (!cameraLocked) {
                return;
            }

            // Force the player's view onto the upper part of the locked entity
            Vec3 target = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
            Vec3 delta = target.m_82546_(player.m_146892_());
            double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);

            // Yaw is the horizontal angle in degrees minus 90: a target along +x (dx 1, dz 0)
            // gives atan2 0, so yaw -90. Pitch is negative for a target above the eyes: dy 1 with
            // horizontal 1 gives -45.
            float yaw = (float) (Math.toDegrees(Math.atan2(delta.f_82481_, delta.f_82479_)) - 90.0D);
            float pitch = (float) (-Math.toDegrees(Math.atan2(delta.f_82480_, horizontal)));

            // Both pairs of angle fields are written with the same yaw and pitch on every tick the
            // lock holds.
            player.m_146922_(yaw);
            player.m_146926_(pitch);
            player.f_19859_ = yaw;
            player.f_19860_ = pitch;
        }
    }

    @SubscribeEvent
    public static void onMovement(MovementInputUpdateEvent event) {
        if (!movementLocked) {
            return;
        }

        // Each input field is reset on every update, the two floats to 0 and the six flags to
        // false; the camera is left alone unless cameraLocked also holds.
        event.getInput().f_108566_ = 0.0F;
        event.getInput().f_108567_ = 0.0F;
        event.getInput().f_108568_ = false;
        event.getInput().f_108569_ = false;
        event.getInput().f_108570_ = false;
        event.getInput().f_108571_ = false;
        event.getInput().f_108572_ = false;
        event.getInput().f_108573_ = false;
    }

    @SubscribeEvent
    public static void onRenderOverlayPre(RenderGuiOverlayEvent.Pre event) {
        // Each overlay's pre event is cancelled while the countdown runs, so those overlays are
        // not drawn during the jumpscare.
        if (jumpscareTicks > 0) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (jumpscareTicks <= 0) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // As with the bed image, drawing pauses while f_91080_ is set, yet the countdown keeps
        // running.
        if (minecraft.f_91080_ != null) {
            return;
        }

        // The size is read through m_91268_ here because this handler gets a RenderGuiEvent, not
        // an overlay event with its own window.
        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        event.getGuiGraphics().m_280509_(0, 0, width, height, 0xFF000000);
        event.getGuiGraphics().m_280163_(JUMPSCARE, 0, 0, 0.0F, 0.0F, width, height, width, height);
    }

    private WhyMeClient() {
    }
}
