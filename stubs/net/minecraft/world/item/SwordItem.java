// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): sword (a tiered item: attack damage = base + tier bonus, with a speed modifier).
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }
}
