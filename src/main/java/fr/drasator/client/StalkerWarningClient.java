/*
 * Draws a shaking red warning near the bottom of the HUD while any StalkerEntity in a box grown by
 * 128 around the player reports hasSeenPlayer. It also sways the camera while any StalkerEntity
 * within 96 reports isChasing. The two handlers search separately, each with its own range, and
 * keep no state between frames.
 */
package fr.drasator.client;

import fr.drasator.entity.StalkerEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "drasator", value = Dist.CLIENT)
public class StalkerWarningClient {
    private static final String MESSAGE = "DO NOT HIDE JUST RUN !";

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Nothing is drawn while minecraft.f_91080_ is set.
        if (player == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null) {
            return;
        }

        boolean active = !minecraft.f_91073_.m_6443_(
                StalkerEntity.class,
                player.m_20191_().m_82400_(128.0D),
                StalkerEntity::hasSeenPlayer
        ).isEmpty();

        if (!active) {
            return;
        }

        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        int textWidth = minecraft.f_91062_.m_92895_(MESSAGE);
        float time = player.f_19797_ + minecraft.m_91296_();
        // The text jitters by up to 3 pixels sideways and 2 vertically; for example, on a 320-wide
        // screen with a 100-pixel message, x is 110 ± 3.
        int shakeX = Math.round((float) Math.sin(time * 1.9F) * 3.0F);
        int shakeY = Math.round((float) Math.cos(time * 2.6F) * 2.0F);
        int x = (width - textWidth) / 2 + shakeX;
        int y = height - 58 + shakeY;

        // The copy offset one pixel right and down is drawn first, so the brighter copy lands on
        // top of it like a shadow.
        event.getGuiGraphics().m_280056_(minecraft.f_91062_, MESSAGE, x + 1, y + 1, 0x990000, false);
        event.getGuiGraphics().m_280056_(minecraft.f_91062_, MESSAGE, x, y, 0xFF2020, false);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) {
            return;
        }

        boolean chasing = !minecraft.f_91073_.m_6443_(
                StalkerEntity.class,
                player.m_20191_().m_82400_(96.0D),
                StalkerEntity::isChasing
        ).isEmpty();

        if (!chasing) {
            return;
        }

        // Same sway scheme as the squatter camera but gentler: at most ±0.12 yaw, ±0.09 pitch and
        // ±0.05 roll.
        double time = player.f_19797_ + event.getPartialTick();
        event.setYaw((float) (event.getYaw() + Math.sin(time * 2.4D) * 0.12D));
        event.setPitch((float) (event.getPitch() + Math.cos(time * 3.1D) * 0.09D));
        event.setRoll((float) (event.getRoll() + Math.sin(time * 3.7D) * 0.05D));
    }

    private StalkerWarningClient() {
    }
}
