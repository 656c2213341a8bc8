// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): long NBT value.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) {
        super(value);
    }

    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }
}
