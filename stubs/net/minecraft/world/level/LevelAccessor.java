// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): full level access (difficulty, server, sounds).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.player.Player;

public interface LevelAccessor extends EntityGetter, LevelReader, LevelWriter {
    DifficultyInstance m_6436_(BlockPos pos);

    Difficulty m_46791_();

    MinecraftServer m_7654_();

    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
}
