// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): player inventory screen (plain screen, no slots).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    public static final ResourceLocation INVENTORY_LOCATION = new ResourceLocation("minecraft", "textures/gui/container/inventory.png");

    /**
     * Minecraft's inventory screen switches to the creative inventory for players in creative
     * mode; this one never does.
     */
    public InventoryScreen(Player player) {
        super(Component.m_237115_("container.crafting"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280218_(INVENTORY_LOCATION, (f_96543_ - 176) / 2, (f_96544_ - 166) / 2, 0, 0, 176, 166);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) return true;
        if (f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return false;
    }
}
