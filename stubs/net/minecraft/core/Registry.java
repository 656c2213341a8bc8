// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): marker type for registry keys (registries live in Forge's stand-in).
package net.minecraft.core;

public interface Registry<T> {
}
