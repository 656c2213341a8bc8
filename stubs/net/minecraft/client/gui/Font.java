// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): fixed-metric font (6 px per glyph, 4 px for narrow ones).
package net.minecraft.client.gui;

public class Font {
    private static final String NARROW = " .,:;!|'";

    public int m_92895_(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            width += NARROW.indexOf(c) >= 0 ? 4 : 6;
        }
        return width;
    }
}
