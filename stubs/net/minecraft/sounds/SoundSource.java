// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT
}
