// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): mining tool for a block tag: attack damage = base + tier bonus, with a speed modifier.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;

public class DiggerItem extends TieredItem {
    private final TagKey<Block> blocks;
    private final float attackDamageBaseline;
    private final float attackSpeed;

    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Item.Properties properties) {
        super(tier, properties);
        this.blocks = blocks;
        this.attackDamageBaseline = attackDamage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }

    static TagKey<Block> mineable(String tool) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "mineable/" + tool));
    }

    public TagKey<Block> blocks() {
        return blocks;
    }

    public float m_41008_() {
        return attackDamageBaseline;
    }

    @Override
    public Map<Attribute, Double> attributeModifiers(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND
            ? Map.of(Attributes.f_22281_, (double) attackDamageBaseline, Attributes.f_22283_, (double) attackSpeed)
            : Map.of();
    }
}
