// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): immutable numeric NBT value.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number value;

    protected NumericTag(Number value) {
        this.value = value;
    }

    public byte m_7063_() {
        return value.byteValue();
    }

    /**
     * For a double or float this truncates toward zero, so -1.5 gives -1, unlike vanilla, which
     * floors it to -2.
     */
    public int m_7047_() {
        return value.intValue();
    }

    public long m_7046_() {
        return value.longValue();
    }

    public float m_7057_() {
        return value.floatValue();
    }

    public double m_7061_() {
        return value.doubleValue();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return value.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && value.equals(((NumericTag) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
