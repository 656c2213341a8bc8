// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): server-side player: connection, game mode, respawn point, chat messages and the vanilla bed checks.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_7500_() {
        return f_8941_ != null && f_8941_.m_9290_() == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_ != null && f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    public boolean m_143403_(GameType gameType) {
        return f_8941_.m_143414_(gameType);
    }

    @Override
    public void m_213846_(Component message) {
        f_8906_.m_9829_(new ClientboundSystemChatPacket(message, false));
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        f_8906_.m_9829_(new ClientboundSystemChatPacket(message, actionBar));
    }

    // ---- respawn point
    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // The angle and forced arguments are ignored and no Forge PlayerSetSpawnEvent is posted,
        // unlike Forge, where that event can cancel the change.
        if (pos == null) {
            respawnDimension = Level.f_46428_;
            respawnPosition = null;
            return;
        }
        if (sendMessage && !(pos.equals(respawnPosition) && dimension.equals(respawnDimension))) {
            // Vanilla sends the translatable key block.minecraft.set_spawn here; this stub sends a
            // literal component with the English text.
            m_213846_(Component.m_237113_("Respawn point set"));
        }
        respawnDimension = dimension;
        respawnPosition = pos;
    }

    // Vanilla order: Forge PlayerSleepInBedEvent, respawn point, time check (SleepingTimeCheckEvent), nearby monsters (unless creative), sleep.
    @Override
    public BedSleepingProblem m_7720_(BlockPos pos) {
        Optional<BlockPos> at = Optional.of(pos);
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, at);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResultStatus() != null) {
            return event.getResultStatus();
        }
        if (m_5803_() || !m_6084_()) {
            return BedSleepingProblem.OTHER_PROBLEM;
        }
        // Vanilla checks the bed's dimension, its distance from the player and whether it is
        // obstructed before setting the respawn point; none of these checks is made here.
        m_9158_(m_9236_().m_46472_(), pos, m_146908_(), false, true);
        if (!canSleepNow(at)) {
            return BedSleepingProblem.NOT_POSSIBLE_NOW;
        }
        if (!m_7500_()) {
            double x = pos.m_123341_() + 0.5D, y = pos.m_123342_(), z = pos.m_123343_() + 0.5D;
            AABB box = new AABB(x - 8.0D, y - 5.0D, z - 8.0D, x + 8.0D, y + 5.0D, z + 8.0D);
            if (!m_9236_().m_6443_(Monster.class, box, m -> m.m_6935_(this)).isEmpty()) {
                return BedSleepingProblem.NOT_SAFE;
            }
        }
        return super.m_7720_(pos);
    }

    @Override
    public String toString() {
        return "ServerPlayer['" + m_36316_().getName() + "'/" + m_19879_() + ", x=" + m_20185_() + ", y=" + m_20186_() + ", z=" + m_20189_() + "]";
    }
}
