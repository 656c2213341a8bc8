// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): player inventory: 36 main slots (0-8 hotbar), 4 armour, 1 offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, armor, f_35976_);
    public int f_35977_;

    public Inventory(Player player) {
    }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    // Merges into matching stacks (selected slot, offhand, then main), then the first empty main slot; the given stack shrinks by what was added.
    public boolean m_36054_(ItemStack stack) {
        // Vanilla also places damaged items only into an empty slot, marks added stacks with a
        // pickup animation and, in creative mode, takes the whole stack; none of that happens
        // here.
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        List<ItemStack> order = new ArrayList<>();
        order.add(m_36056_());
        order.add(f_35976_.get(0));
        order.addAll(f_35974_);
        for (ItemStack s : order) {
            if (!s.m_41619_() && ItemStack.m_41656_(s, stack) && s.m_41613_() < s.m_41741_()) {
                int n = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(n);
                stack.m_41774_(n);
                if (stack.m_41619_()) {
                    return true;
                }
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                ItemStack put = stack.m_41777_();
                put.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
                f_35974_.set(i, put);
                stack.m_41774_(put.m_41613_());
            }
        }
        return stack.m_41613_() < before;
    }

    public void m_6211_() {
        compartments.forEach(NonNullList::clear);
    }
}
