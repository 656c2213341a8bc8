// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): one attribute of one entity (base value, sanitized by the attribute's range).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private final double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double m_22115_() {
        return baseValue;
    }

    public double m_22135_() {
        return attribute.sanitizeValue(baseValue);
    }
}
