// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a chest's 27 slots and its openers.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike vanilla, this has no loot table, no lid block event and no removed check on opening or
 * closing. The openers count only decides when a sound is played.
 */
public class ChestBlockEntity extends BlockEntity implements Container {
    private static final SoundEvent OPEN = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.chest.open"));
    private static final SoundEvent CLOSE = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.chest.close"));
    private final ItemStack[] items = new ItemStack[27];
    private int openCount;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = Objects.requireNonNull(stack);
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    // Like vanilla's openers counter: the first opener plays the open sound, the last one leaving plays the close sound.
    @Override
    public void m_5856_(Player player) {
        if (player.m_5833_()) return;
        if (openCount++ == 0) playSound(OPEN);
    }

    @Override
    public void m_5785_(Player player) {
        if (player.m_5833_() || openCount == 0) return;
        if (--openCount == 0) playSound(CLOSE);
    }

    private void playSound(SoundEvent sound) {
        if (f_58857_ == null) return;
        f_58857_.m_5594_(null, f_58858_, sound, SoundSource.BLOCKS, 0.5F, f_58857_.f_46441_.m_188501_() * 0.1F + 0.9F);
    }
}
