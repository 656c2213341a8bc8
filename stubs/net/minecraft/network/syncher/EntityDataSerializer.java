// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): writes/reads one kind of synced entity data value.
package net.minecraft.network.syncher;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    void write(FriendlyByteBuf buf, T value);

    T read(FriendlyByteBuf buf);

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    default T copy(T value) {
        return value;
    }

    static <T> EntityDataSerializer<T> simple(BiConsumer<FriendlyByteBuf, T> writer, Function<FriendlyByteBuf, T> reader) {
        return new EntityDataSerializer<>() {
            public void write(FriendlyByteBuf buf, T value) {
                writer.accept(buf, value);
            }

            public T read(FriendlyByteBuf buf) {
                return reader.apply(buf);
            }
        };
    }
}
