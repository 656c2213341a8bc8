// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): records played sounds and ticks the tickable ones.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    // Like the vanilla engine: a sound starting at volume 0 is skipped unless it may start silent;
    // tickable and looping sounds keep playing until stopped, others finish at once.
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (!sound.m_7784_() || active.contains(sound)) return;
        if (Math.min(1.0F, Math.max(0.0F, sound.m_7769_())) == 0.0F && !sound.m_7767_()) return;
        if (sound instanceof TickableSoundInstance tickable ? !tickable.m_7801_() : sound.m_7775_()) active.add(sound);
    }

    public void m_120386_(SoundInstance sound) {
        active.remove(sound);
    }

    public void stop(ResourceLocation location, SoundSource source) {
        active.removeIf(s -> (location == null || location.equals(s.m_7904_())) && (source == null || source == s.m_8070_()));
    }

    public boolean m_120403_(SoundInstance sound) {
        return active.contains(sound);
    }

    public List<SoundInstance> active() {
        return List.copyOf(active);
    }

    public void tick() {
        for (SoundInstance sound : new ArrayList<>(active)) {
            if (!(sound instanceof TickableSoundInstance tickable)) continue;
            if (tickable.m_7784_()) tickable.m_7788_();
            if (tickable.m_7801_()) active.remove(sound);
        }
    }
}
