// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): pickaxe (a digger item).
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, properties);
    }
}
