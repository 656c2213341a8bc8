// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the kind of one synced entity data value (values stay in process, so nothing is written).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
