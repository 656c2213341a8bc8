// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): immutable base values of the attributes an entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AttributeSupplier {
    private final Map<Attribute, Double> instances;

    public AttributeSupplier(Map<Attribute, Double> instances) {
        this.instances = Collections.unmodifiableMap(new LinkedHashMap<>(instances));
    }

    public static Builder m_22246_() {
        return new Builder();
    }

    /**
     * Returns the stored base value as given, without passing it through the attribute's
     * sanitizeValue range clamp, unlike the game, where this value comes from an attribute
     * instance that clamps it.
     */
    public double m_22245_(Attribute attribute) {
        Double v = instances.get(attribute);
        if (v == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return v;
    }

    public Set<Attribute> attributes() {
        return instances.keySet();
    }

    public static class Builder {
        private final Map<Attribute, Double> builder = new LinkedHashMap<>();
        private boolean instanceFrozen;

        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.getDefaultValue());
        }

        public Builder m_22268_(Attribute attribute, double value) {
            if (instanceFrozen) {
                throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + attribute);
            }
            builder.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            instanceFrozen = true;
            return new AttributeSupplier(builder);
        }
    }
}
