// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): GUI draw target that records fills, strings and blits.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    // color is as passed; argb() is what gets drawn (vanilla treats a zero alpha byte as opaque for text).
    public record Text(String text, int x, int y, int color, boolean shadow) {
        public int argb() {
            return (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        }
    }

    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> strings = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Object> all = new ArrayList<>();
    public final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280246_(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Fill fill = new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color);
        fills.add(fill);
        all.add(fill);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        Text t = new Text(text, x, y, color, shadow);
        strings.add(t);
        all.add(t);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Blit blit = new Blit(texture, x, y, u, v, width, height, textureWidth, textureHeight);
        blits.add(blit);
        all.add(blit);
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
