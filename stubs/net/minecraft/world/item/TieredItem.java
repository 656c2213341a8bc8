// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): item made of a tier (durability and repair material from the tier); held in the main hand it adds attack damage (base + tier bonus) and attack speed.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class TieredItem extends Item {
    private final Tier tier;
    private final Map<Attribute, Double> mainHandModifiers;

    public TieredItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(properties.m_41499_(tier.m_6609_()));
        this.tier = tier;
        this.mainHandModifiers = Map.of(Attributes.f_22281_, (double) (attackDamage + tier.m_6631_()), Attributes.f_22283_, (double) attackSpeed);
    }

    public Tier m_43314_() {
        return tier;
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairCandidate) {
        return tier.m_6282_().test(repairCandidate) || super.m_6832_(stack, repairCandidate);
    }

    @Override
    public Map<Attribute, Double> attributeModifiers(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? mainHandModifiers : Map.of();
    }
}
