// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the client's own player, mirrored from the server player each tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();
    protected final Minecraft f_108619_;

    public LocalPlayer(Minecraft minecraft, ClientLevel level) {
        super(level, minecraft.serverPlayer.m_36316_());
        this.f_108619_ = minecraft;
        m_20084_(minecraft.serverPlayer.m_20148_());
    }

    /**
     * Creative and spectator checks read the server player directly; Minecraft's client player
     * reads the game mode the client was sent.
     */
    @Override
    public boolean m_7500_() {
        return f_108619_ != null && f_108619_.serverPlayer.m_7500_();
    }

    @Override
    public boolean m_5833_() {
        return f_108619_ != null && f_108619_.serverPlayer.m_5833_();
    }

    @Override
    public void m_213846_(Component message) {
        f_108619_.chat.add(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) f_108619_.actionBar = message;
        else f_108619_.chat.add(message);
    }
}
