// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): matches item stacks against a fixed list of items.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    @Override
    public boolean test(ItemStack stack) {
        // An ingredient built with no items returns false here even for an empty stack, whereas
        // the real Ingredient then matches empty stacks.
        if (stack == null) {
            return false;
        }
        for (ItemStack s : items) {
            if (stack.m_150930_(s.m_41720_())) {
                return true;
            }
        }
        return false;
    }
}
