// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the attribute instances of one living entity, created from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        for (Attribute a : supplier.attributes()) {
            attributes.put(a, new AttributeInstance(a, supplier.m_22245_(a)));
        }
    }

    public AttributeInstance getInstance(Attribute attribute) {
        return attributes.get(attribute);
    }

}
