// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): literal or translatable text with style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    // English texts for the few vanilla keys the host shows; unknown keys render as the key itself (as vanilla does).
    public static final Map<String, String> LANG = new HashMap<>(Map.of(
            "block.minecraft.bed.no_sleep", "You can sleep only at night or during thunderstorms",
            "block.minecraft.bed.not_safe", "You may not rest now; there are monsters nearby",
            "block.minecraft.bed.too_far_away", "You may not rest now; the bed is too far away",
            "block.minecraft.bed.obstructed", "This bed is obstructed",
            "block.minecraft.bed.occupied", "This bed is occupied"));
    private final String text;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    @Override
    public String getString() {
        // A translatable key outside LANG comes out as the raw key here, whereas vanilla looks it
        // up in its full loaded language table.
        StringBuilder sb = new StringBuilder(text != null ? text : LANG.getOrDefault(key, key));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(style.m_131157_(format));
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        return m_6270_(style.m_131152_(formats));
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String toString() {
        return (text != null ? "literal{" + text + "}" : "translation{" + key + "}") + (siblings.isEmpty() ? "" : siblings) + (style.m_131179_() ? "" : style);
    }
}
