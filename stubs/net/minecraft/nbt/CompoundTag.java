// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): string-keyed NBT map; missing keys read as 0/false/empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * String-keyed tag map whose typed getters return 0, false or an empty compound for missing or
 * wrongly typed keys, and whose copy duplicates every nested tag.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new HashMap<>());
    }

    protected CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    public Tag m_128365_(String key, Tag tag) {
        // A null value throws NullPointerException here, where vanilla throws
        // IllegalArgumentException with the same message.
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    public void m_128379_(String key, boolean v) {
        tags.put(key, ByteTag.m_128273_(v));
    }

    public void m_128405_(String key, int v) {
        tags.put(key, IntTag.m_128679_(v));
    }

    public void m_128356_(String key, long v) {
        tags.put(key, LongTag.m_128882_(v));
    }

    public void m_128350_(String key, float v) {
        tags.put(key, FloatTag.m_128566_(v));
    }

    public void m_128347_(String key, double v) {
        tags.put(key, DoubleTag.m_128500_(v));
    }

    public void m_128385_(String key, int[] v) {
        tags.put(key, new IntArrayTag(v));
    }

    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.m_128648_().length == 4;
    }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag with length 4 for key " + key);
        int[] a = ((IntArrayTag) tags.get(key)).m_128648_();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private NumericTag num(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte m_128445_(String key) {
        NumericTag n = num(key);
        return n == null ? 0 : n.m_7063_();
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public int m_128451_(String key) {
        NumericTag n = num(key);
        return n == null ? 0 : n.m_7047_();
    }

    public long m_128454_(String key) {
        NumericTag n = num(key);
        return n == null ? 0L : n.m_7046_();
    }

    public float m_128457_(String key) {
        NumericTag n = num(key);
        return n == null ? 0F : n.m_7057_();
    }

    public double m_128459_(String key) {
        NumericTag n = num(key);
        return n == null ? 0.0 : n.m_7061_();
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new HashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public String m_7916_() {
        // Renders the backing map as key=value pairs, while vanilla writes SNBT such as {a:1b}.
        return tags.toString();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
