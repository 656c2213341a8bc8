// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): immutable set of applied formats (last colour wins).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

/**
 * No equals is defined, so two styles with the same formats compare unequal, unlike vanilla, which
 * compares by value.
 */
public final class Style {
    public static final Style f_131099_ = new Style(List.of());
    private final List<ChatFormatting> formats;

    private Style(List<ChatFormatting> formats) {
        this.formats = List.copyOf(formats);
    }

    public Style m_131157_(ChatFormatting format) {
        List<ChatFormatting> list = new ArrayList<>(format == ChatFormatting.RESET ? List.of() : formats);
        if (format.isColor()) list.removeIf(ChatFormatting::isColor);
        if (format != ChatFormatting.RESET && !list.contains(format)) list.add(format);
        return new Style(list);
    }

    public Style m_131152_(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.m_131157_(f);
        return s;
    }

    public boolean m_131179_() {
        return formats.isEmpty();
    }

    @Override
    public String toString() {
        return "Style" + formats;
    }
}
