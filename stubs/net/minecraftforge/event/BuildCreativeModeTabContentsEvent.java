// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): mod-bus event collecting the items shown in one creative tab.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    // A stack of an item already in the tab replaces nothing (kept once, like Forge's linked map).
    public void accept(ItemStack stack) {
        if (stack.m_41613_() != 1) {
            throw new IllegalArgumentException("The stack count must be 1");
        }
        for (ItemStack s : entries) {
            if (s.m_41720_() == stack.m_41720_()) {
                return;
            }
        }
        entries.add(stack);
    }

    public void accept(ItemLike item) {
        accept(new ItemStack(item));
    }

    public void accept(Supplier<? extends ItemLike> item) {
        accept(item.get());
    }

    public List<ItemStack> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
