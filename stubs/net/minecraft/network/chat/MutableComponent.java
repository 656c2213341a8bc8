// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): literal or translatable text with style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String key() {
        return key;
    }

    public Object[] args() {
        return args;
    }

    private String ownText() {
        if (text != null) return text;
        String pattern = LANG.getOrDefault(key, key);
        if (args.length == 0) return pattern;
        Object[] plain = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            return String.format(pattern, plain);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    public List<ChatFormatting> formats() {
        return style.formats();
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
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

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        for (Component c : siblings) copy.siblings.add(c.m_6881_());
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, style, siblings) * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return (text != null ? "literal{" + text + "}" : "translation{" + key + "}") + (siblings.isEmpty() ? "" : siblings) + (style.m_131179_() ? "" : style);
    }
}
