// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): hoe (a digger item).
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, properties);
    }
}
