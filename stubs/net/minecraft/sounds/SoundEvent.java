// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a sound id with its hearing range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation m_11660_() {
        return location;
    }

    // Hearing distance for a given volume: 16 blocks, scaled up by volumes above 1.
    public float m_215668_(float volume) {
        return volume > 1.0F ? 16.0F * volume : 16.0F;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
