// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): NBT list whose elements share one tag type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public int m_7264_() {
        return type;
    }

    private void check(Tag tag) {
        if (tag.m_7060_() == 0) throw new UnsupportedOperationException("Invalid tag type");
        if (type != 0 && tag.m_7060_() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        type = tag.m_7060_();
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public Tag set(int i, Tag tag) {
        check(tag);
        return list.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        check(tag);
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }

    @Override
    public int size() {
        return list.size();
    }

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public int m_128763_(int i) {
        return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.m_7047_() : 0;
    }

    public float m_128775_(int i) {
        return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.m_7057_() : 0F;
    }

    public double m_128772_(int i) {
        return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.m_7061_() : 0.0;
    }

    public String m_128778_(int i) {
        return i >= 0 && i < size() ? get(i).m_7916_() : "";
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public String m_7916_() {
        return list.toString();
    }
}
