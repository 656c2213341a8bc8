// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): tells the client to stop sounds (null name / source = any).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    private final ResourceLocation name;
    private final SoundSource source;

    /**
     * Unlike Minecraft's packet, this stub has no buffer read or write, so it is only passed in
     * memory.
     */
    public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) {
        this.name = name;
        this.source = source;
    }

    public ResourceLocation m_133468_() {
        return name;
    }

    public SoundSource m_133469_() {
        return source;
    }

    @Override
    public void m_5797_(ClientGamePacketListener handler) {
        handler.handleStopSoundEvent(this);
    }

    @Override
    public String toString() {
        return "StopSound[" + name + ", " + source + "]";
    }
}
