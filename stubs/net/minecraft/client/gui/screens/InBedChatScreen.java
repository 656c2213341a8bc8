// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): screen shown while sleeping; Escape or a click leaves the bed.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class InBedChatScreen extends Screen {
    public static final String LEAVE_BED = "Leave Bed";

    public InBedChatScreen() {
        super(Component.m_237115_("chat_screen.title"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(2, f_96544_ - 14, f_96543_ - 2, f_96544_ - 2, 0x80000000);
        graphics.m_280509_(f_96543_ / 2 - 100, f_96544_ - 40, f_96543_ / 2 + 100, f_96544_ - 20, 0xFF6F6F6F);
        graphics.m_280137_(f_96547_, LEAVE_BED, f_96543_ / 2, f_96544_ - 34, 0xFFFFFF);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        sendWakeUp();
        return true;
    }

    @Override
    public void m_7379_() {
        sendWakeUp();
    }

    // The in-process server answers at once, so the screen closes as soon as the player is awake.
    private void sendWakeUp() {
        ServerPlayer player = f_96541_.serverPlayer;
        if (player != null && player.m_5803_()) player.m_6145_(false, true);
        f_96541_.syncLocalPlayer();
        if (f_96541_.f_91074_ == null || !f_96541_.f_91074_.m_5803_()) onPlayerWokeUp();
    }

    public void onPlayerWokeUp() {
        f_96541_.m_91152_(null);
    }
}
