// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): GUI draw target that records fills, strings and blits.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

/**
 * Each call is only recorded in the lists below and nothing is drawn, unlike Minecraft's
 * GuiGraphics, which renders and keeps no such lists.
 */
public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Text(String text, int x, int y, int color, boolean shadow) {
    }

    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> strings = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        strings.add(new Text(text, x, y, color, shadow));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y, u, v, width, height, textureWidth, textureHeight));
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        m_280163_(texture, x, y, u, v, width, height, 256, 256);
    }

    public boolean hasText(String text) {
        return strings.stream().anyMatch(t -> t.text().equals(text));
    }

    public boolean hasBlit(ResourceLocation texture) {
        return blits.stream().anyMatch(b -> b.texture().equals(texture));
    }
}
