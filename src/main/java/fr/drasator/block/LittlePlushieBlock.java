package fr.drasator.block;

import fr.drasator.network.ClientboundOpenPlushieChoicePacket;
import fr.drasator.network.ModNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;

/**
 * A plushie placed as a block. Used, a sound plushie plays its own sound, then stays quiet for
 * playTicks so the sound never overlaps itself; the plain plushie, which has no sound, lets the
 * player choose which sound plushie it becomes.
 */
public class LittlePlushieBlock extends Block {
    /**
     * The quiet time of a plushie that gives none, about the length of a short sound clip.
     */
    public static final int DEFAULT_PLAY_TICKS = 40;

    /**
     * Null for the plain plushie. The registry object is kept and resolved on each use, not when
     * the block is built.
     */
    private final RegistryObject<SoundEvent> sound;
    private final int playTicks;
    /**
     * Game time at which each placed plushie may play again, per level.
     */
    private final Map<Level, Map<BlockPos, Long>> quietUntil = new WeakHashMap<>();

    public LittlePlushieBlock(BlockBehaviour.Properties properties) {
        this(properties, null, 0);
    }

    public LittlePlushieBlock(BlockBehaviour.Properties properties, RegistryObject<SoundEvent> sound) {
        this(properties, sound, DEFAULT_PLAY_TICKS);
    }

    public LittlePlushieBlock(BlockBehaviour.Properties properties, RegistryObject<SoundEvent> sound, int playTicks) {
        super(properties);
        this.sound = sound;
        this.playTicks = playTicks;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (this.sound == null) {
            if (player instanceof ServerPlayer serverPlayer) {
                ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new ClientboundOpenPlushieChoicePacket(pos.m_7949_()));
            }
            return InteractionResult.CONSUME;
        }

        Map<BlockPos, Long> quiet = this.quietUntil.computeIfAbsent(level, ignored -> new HashMap<>());
        long now = level.m_46467_();
        if (now < quiet.getOrDefault(pos, Long.MIN_VALUE)) {
            return InteractionResult.CONSUME;
        }
        quiet.put(pos.m_7949_(), now + this.playTicks);
        level.m_5594_(null, pos, this.sound.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        return InteractionResult.CONSUME;
    }
}
