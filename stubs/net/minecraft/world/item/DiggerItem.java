// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): mining tool (a tiered item; the blocks it mines are not modelled).
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, Item.Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }
}
