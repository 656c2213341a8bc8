// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): client view of a server level (shares the source's blocks, time and rules; its entities; local sounds).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * This stub always plays sounds passed to m_6263_, even when `except` is not the local player;
 * Minecraft's client level plays them only when `except` is the local player.
 */
public class ClientLevel extends Level {
    private final ServerLevel source;
    private final Minecraft minecraft;

    public ClientLevel(Minecraft minecraft, ServerLevel source) {
        super(source.m_46472_(), true, 0L);
        this.source = source;
        shareWorldWith(source);
        this.minecraft = minecraft;
    }

    // The server's entities (same objects) minus the server player this client plays, plus the local player.
    @Override
    protected List<Entity> entityList() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : source.m_8583_()) {
            if (e != minecraft.serverPlayer) out.add(e);
        }
        if (minecraft.f_91074_ != null && minecraft.f_91073_ == this) out.add(minecraft.f_91074_);
        return out;
    }

    public Iterable<Entity> m_104735_() {
        return entityList();
    }

    /**
     * Only the local player is listed here, while Minecraft's client level also lists the other
     * players it knows about.
     */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return minecraft.f_91074_ != null && minecraft.f_91073_ == this ? List.of(minecraft.f_91074_) : List.of();
    }

    @Override
    public Entity m_6815_(int id) {
        for (Entity e : entityList()) {
            if (e.m_19879_() == id) return e;
        }
        return null;
    }

    @Override
    public GameRules m_46469_() {
        return source.m_46469_();
    }

    @Override
    public boolean m_7967_(Entity entity) {
        return false;
    }

    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
        m_7785_(x, y, z, sound, category, volume, pitch, false);
    }

    /**
     * distanceDelay is ignored and the sound starts at once, while Minecraft delays a distant
     * sound by its distance from the camera when the flag is set.
     */
    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch, boolean distanceDelay) {
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound, category, volume, pitch, RandomSource.m_216327_(), x, y, z));
    }
}
