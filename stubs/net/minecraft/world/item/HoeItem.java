// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): hoe (digger item over the minecraft:mineable/hoe tag).
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, mineable("hoe"), properties);
    }
}
