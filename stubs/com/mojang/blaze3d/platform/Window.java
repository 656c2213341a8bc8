// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): fixed-size game window with a GUI scale.
package com.mojang.blaze3d.platform;

import net.minecraft.util.Mth;

public class Window {
    private final int width;
    private final int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int m_85445_() {
        return Mth.m_14165_(width / guiScale);
    }

    public int m_85446_() {
        return Mth.m_14165_(height / guiScale);
    }
}
