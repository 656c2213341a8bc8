/*
 * Registers block items, the enemyte material and tools, and spawn eggs in one DeferredRegister.
 * Block items wrap the ModBlocks entry of the same name. The five tools share
 * EnemyteToolTier.ENEMYTE and differ only in their two numbers. Thirteen spawn eggs are
 * ForgeSpawnEggItem built from a ModEntities RegistryObject and two colours. The RegistryObject is
 * passed as a supplier, so the entity type is looked up later rather than while the egg is built.
 */
package fr.drasator.init;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Items under the "drasator" namespace. Block items call ModBlocks' get() inside their supplier, so
 * it runs only when item registration fires, after blocks exist. Calling get() at class load would
 * fail.
 */
public class ModItems {
  /**
   * Item ids here share the drasator namespace, so a block item and its block both end up as
   * drasator:<name>.
   */
  public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(
      ForgeRegistries.ITEMS,
      "drasator");

  /**
   * A new block item needs a ModBlocks entry registered under the same name. Pointing at a block
   * that is never registered makes get() fail when items register.
   */
  public static final RegistryObject<Item> LITTLE_PLUSHIE = ITEMS.register("little_plushie",
      () -> new BlockItem(ModBlocks.LITTLE_PLUSHIE.get(), new Item.Properties()));

  public static final RegistryObject<Item> LITTLE_STEVE = ITEMS.register("little_steve",
      () -> new BlockItem(ModBlocks.LITTLE_STEVE.get(), new Item.Properties()));

  public static final RegistryObject<Item> LITTLE_ORI = ITEMS.register("little_ori",
      () -> new BlockItem(ModBlocks.LITTLE_ORI.get(), new Item.Properties()));

  public static final RegistryObject<Item> LITTLE_APPLICATION = ITEMS.register("little_application",
      () -> new BlockItem(ModBlocks.LITTLE_APPLICATION.get(), new Item.Properties()));

  public static final RegistryObject<Item> LITTLE_VERITY = ITEMS.register("little_verity",
      () -> new BlockItem(ModBlocks.LITTLE_VERITY.get(), new Item.Properties()));

  /**
   * ENEMYTE is a plain item with default properties; the tools below do not reference it directly.
   */
  public static final RegistryObject<Item> ENEMYTE = ITEMS.register("enemyte",
      () -> new Item(new Item.Properties()));

  /**
   * For vanilla tools the number after the tier adds to the tier's damage, and the float adjusts
   * attack speed from the base of 4.0. The sword's -2.4F gives 1.6 attacks per second.
   */
  public static final RegistryObject<Item> ENEMYTE_SWORD = ITEMS.register("enemyte_sword",
      () -> new SwordItem(
          EnemyteToolTier.ENEMYTE,
          3,
          -2.4F,
          new Item.Properties()));

  public static final RegistryObject<Item> ENEMYTE_PICKAXE = ITEMS.register("enemyte_pickaxe",
      () -> new PickaxeItem(EnemyteToolTier.ENEMYTE, 1, -2.8F, new Item.Properties()));

  /**
   * The axe's -3.1F gives 0.9 attacks per second, the slowest of the five. The hoe's -1.0F gives
   * 3.0, the fastest.
   */
  public static final RegistryObject<Item> ENEMYTE_AXE = ITEMS.register("enemyte_axe",
      () -> new AxeItem(EnemyteToolTier.ENEMYTE, 6.5F, -3.1F, new Item.Properties()));

  public static final RegistryObject<Item> ENEMYTE_SHOVEL = ITEMS.register("enemyte_shovel",
      () -> new ShovelItem(EnemyteToolTier.ENEMYTE, 1.5F, -3.0F, new Item.Properties()));

  public static final RegistryObject<Item> ENEMYTE_HOE = ITEMS.register("enemyte_hoe",
      () -> new HoeItem(EnemyteToolTier.ENEMYTE, -2, -1.0F, new Item.Properties()));

  /**
   * The two hex ints are the egg's background and highlight colours, in that order of
   * ForgeSpawnEggItem's constructor.
   */
  public static final RegistryObject<Item> DRASATOR_SPAWN_EGG = ITEMS.register("drasator_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.DRASATOR,
          0x090909,
          0xD8D0C4,
          new Item.Properties()));

  public static final RegistryObject<Item> STALKER_SPAWN_EGG = ITEMS.register("stalker_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.STALKER,
          0x111111,
          0x777777,
          new Item.Properties()));

  public static final RegistryObject<Item> TREE_STALKER_SPAWN_EGG = ITEMS.register("tree_stalker_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.TREE_STALKER,
          0x102010,
          0x5F8A3A,
          new Item.Properties()));

  /**
   * Shares the STARE RegistryObject with StareSpawnHandler. Eggs and the timed spawns create the
   * same type.
   */
  public static final RegistryObject<Item> STARE_SPAWN_EGG = ITEMS.register("stare_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.STARE,
          0x050505,
          0xE6E6E6,
          new Item.Properties()));

  public static final RegistryObject<Item> WINDOW_STALKER_SPAWN_EGG = ITEMS.register("window_stalker_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.WINDOW_STALKER,
          0x1A1A24,
          0xC9D6FF,
          new Item.Properties()));

  public static final RegistryObject<Item> CAVE_STALKER_SPAWN_EGG = ITEMS.register("cave_stalker_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.CAVE_STALKER,
          0x050506,
          0x4C4C55,
          new Item.Properties()));

  public static final RegistryObject<Item> CAVE_WATCHER_SPAWN_EGG = ITEMS.register("cave_watcher_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.CAVE_WATCHER,
          0x08080A,
          0xB5B5BD,
          new Item.Properties()));

  public static final RegistryObject<Item> LITTLE_STALKER_SPAWN_EGG = ITEMS.register("little_stalker_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.LITTLE_STALKER,
          0x11100D,
          0xD7D2A7,
          new Item.Properties()));

  public static final RegistryObject<Item> STALKING_NIGHT_SPAWN_EGG = ITEMS.register("stalking_night_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.STALKING_NIGHT,
          0x050509,
          0x9AA0B8,
          new Item.Properties()));

  public static final RegistryObject<Item> SMILER_SPAWN_EGG = ITEMS.register("smiler_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.SMILER,
          0x020202,
          0xD6DDD2,
          new Item.Properties()));

  /**
   * Unlike the thirteen eggs around it, this is a plain Item with no entity type and no colours.
   */
  public static final RegistryObject<Item> PHASE1_SPAWN_EGG = ITEMS.register("phase1_spawn_egg",
      () -> new Item(new Item.Properties()));

  public static final RegistryObject<Item> SQUATTER_SPAWN_EGG = ITEMS.register("squatter_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.SQUATTER,
          0x15110D,
          0xD2CAB4,
          new Item.Properties()));

  public static final RegistryObject<Item> ORIMMY_SPAWN_EGG = ITEMS.register("orimmy_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.ORIMMY,
          0x0C0712,
          0x7D37FF,
          new Item.Properties()));

  /**
   * YELLING_CREATURE_SPAWN_EGG shares background 0x050505 with STARE_SPAWN_EGG and differs only in
   * its highlight colour.
   */
  public static final RegistryObject<Item> YELLING_CREATURE_SPAWN_EGG = ITEMS.register(
      "yelling_creature_spawn_egg",
      () -> new ForgeSpawnEggItem(
          ModEntities.YELLING_CREATURE,
          0x050505,
          0xD8D8D8,
          new Item.Properties()));

  private ModItems() {
  }
}
