// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): pickaxe (digger item over the minecraft:mineable/pickaxe tag).
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, mineable("pickaxe"), properties);
    }
}
