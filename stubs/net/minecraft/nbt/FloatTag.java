// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): float NBT value.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private FloatTag(float value) {
        super(value);
    }

    public static FloatTag m_128566_(float value) {
        return new FloatTag(value);
    }
}
