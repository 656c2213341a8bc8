// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): int NBT value.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) {
        super(value);
    }

    public static IntTag m_128679_(int value) {
        return new IntTag(value);
    }
}
