// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a chest's 27 slots, its openers and its lid state.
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

public class ChestBlockEntity extends BlockEntity implements Container {
    private static final SoundEvent OPEN = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.chest.open"));
    private static final SoundEvent CLOSE = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.chest.close"));
    private final ItemStack[] items = new ItemStack[27];
    private int openCount;
    private boolean lidOpen;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public boolean m_7983_() {
        return Arrays.stream(items).allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = items[slot];
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        int n = Math.min(count, stack.m_41613_());
        ItemStack taken = stack.m_41777_();
        taken.m_41764_(n);
        stack.m_41774_(n);
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = items[slot];
        items[slot] = ItemStack.f_41583_;
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = Objects.requireNonNull(stack);
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
            && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    // Like vanilla's openers counter: the first opener plays the open sound, the last one leaving plays the close sound,
    // and every change is sent as block event 1 (lid animation).
    @Override
    public void m_5856_(Player player) {
        if (player.m_5833_()) return;
        if (openCount++ == 0) playSound(OPEN);
        countChanged();
    }

    @Override
    public void m_5785_(Player player) {
        if (player.m_5833_() || openCount == 0) return;
        if (--openCount == 0) playSound(CLOSE);
        countChanged();
    }

    private void countChanged() {
        if (f_58857_ != null) f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 1, openCount);
    }

    private void playSound(SoundEvent sound) {
        if (f_58857_ == null) return;
        f_58857_.m_6263_(null, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, sound, SoundSource.BLOCKS,
            0.5F, f_58857_.f_46441_.m_188501_() * 0.1F + 0.9F);
    }

    public int openCount() {
        return openCount;
    }

    public boolean isLidOpen() {
        return lidOpen;
    }

    @Override
    public boolean m_7531_(int id, int param) {
        if (id != 1) return false;
        lidOpen = param > 0;
        return true;
    }
}
