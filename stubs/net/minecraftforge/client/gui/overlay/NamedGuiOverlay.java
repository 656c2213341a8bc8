// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): id of one GUI overlay layer (hotbar, crosshair...).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {
}
