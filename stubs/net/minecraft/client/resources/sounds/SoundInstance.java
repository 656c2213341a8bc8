// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a sound the client sound manager can play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation m_7904_();

    SoundSource m_8070_();

    boolean m_7775_();

    boolean m_7796_();

    float m_7769_();

    Attenuation m_7438_();

    default boolean m_7767_() {
        return false;
    }

    default boolean m_7784_() {
        return true;
    }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
