// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): an open container screen on the server side (only its identity is modelled).
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
