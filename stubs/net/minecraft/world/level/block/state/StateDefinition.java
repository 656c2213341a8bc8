// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the property list of a block and its canonical states.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Factory<O, S> factory;
    /**
     * Filled lazily as states are asked for, whereas vanilla builds every value combination up
     * front.
     */
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
    }

    // One instance per value combination, so states compare by identity like vanilla.
    S state(Map<Property<?>, Comparable<?>> values) {
        S s = states.get(values);
        if (s == null) {
            Map<Property<?>, Comparable<?>> copy = Collections.unmodifiableMap(new LinkedHashMap<>(values));
            s = factory.create(owner, copy, this);
            states.put(copy, s);
        }
        return s;
    }

    public S m_61090_() {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>();
        for (Property<?> p : properties) m.put(p, p.m_6908_().iterator().next());
        return state(m);
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, ?> definition);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                // Only duplicate names are rejected here; vanilla also rejects invalid names and
                // properties with fewer than two values.
                if (properties.stream().anyMatch(q -> q.m_61708_().equals(p.m_61708_()))) {
                    throw new IllegalArgumentException("Duplicate property " + p.m_61708_() + " in " + owner);
                }
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> build(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
