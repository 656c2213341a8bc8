package fr.drasator.init;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The tier of the five Enemyte tools. Its attack bonus of 2.0 is what the hoe's -2 damage argument
 * offsets.
 */
public enum EnemyteToolTier implements Tier {
    ENEMYTE;

    @Override
    public int m_6609_() {
        return 1200;
    }

    @Override
    public float m_6624_() {
        return 7.0F;
    }

    @Override
    public float m_6631_() {
        return 2.0F;
    }

    @Override
    public int m_6604_() {
        return 3;
    }

    @Override
    public int m_6601_() {
        return 15;
    }

    /**
     * Looked up when a repair is checked, after the items are registered.
     */
    @Override
    public Ingredient m_6282_() {
        return Ingredient.m_43929_(ModItems.ENEMYTE.get());
    }
}
