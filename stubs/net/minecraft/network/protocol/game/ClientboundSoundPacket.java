// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): tells the client to play a positioned sound.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientboundSoundPacket implements Packet<ClientGamePacketListener> {
    private final SoundEvent sound;
    private final SoundSource source;
    /**
     * Coordinates are kept exactly here, whereas vanilla stores them as ints counting eighths of a
     * block, so its getX gives 1.3 back as 1.25.
     */
    private final double x;
    private final double y;
    private final double z;
    private final float volume;
    private final float pitch;
    private final long seed;

    public ClientboundSoundPacket(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch, long seed) {
        this.sound = sound;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
        this.seed = seed;
    }

    public SoundEvent getSound() {
        return sound;
    }

    public SoundSource getSource() {
        return source;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public long getSeed() {
        return seed;
    }

    @Override
    public void m_5797_(ClientGamePacketListener handler) {
        handler.handleSoundEvent(this);
    }

    @Override
    public String toString() {
        return "Sound[" + sound + ", " + source + " @ " + x + "," + y + "," + z + " v" + volume + " p" + pitch + "]";
    }
}
