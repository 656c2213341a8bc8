// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): which hand interacts.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
