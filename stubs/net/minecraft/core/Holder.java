// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): value holder (registry reference with key and tags).
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * A registry reference whose key can be bound only once and whose tag set is replaced as a whole;
 * it is built from a value alone, without the owner vanilla references carry.
 */
public interface Holder<T> {
    boolean m_203656_(TagKey<T> tag);

    Optional<ResourceKey<T>> m_203543_();

    Stream<TagKey<T>> m_203616_();

    class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private final T value;
        private Set<TagKey<T>> tags = Set.of();

        public Reference(T value) {
            this.value = value;
        }

        public ResourceKey<T> m_205785_() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value '" + value + "' from registry");
            return key;
        }

        public void bindKey(ResourceKey<T> key) {
            if (this.key != null && !this.key.equals(key)) throw new IllegalStateException("Can't change holder key: existing=" + this.key + ", new=" + key);
            this.key = key;
        }

        public void bindTags(Collection<TagKey<T>> tags) {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.ofNullable(key);
        }

        @Override
        public Stream<TagKey<T>> m_203616_() {
            return tags.stream();
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
