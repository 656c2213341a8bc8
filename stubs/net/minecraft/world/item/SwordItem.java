// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): sword: attack damage = base + tier bonus, with a speed modifier.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }

    public float m_43299_() {
        return attackDamage;
    }

    @Override
    public Map<Attribute, Double> attributeModifiers(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND
            ? Map.of(Attributes.f_22281_, (double) attackDamage, Attributes.f_22283_, (double) attackSpeed)
            : Map.of();
    }
}
