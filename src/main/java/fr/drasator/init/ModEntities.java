/*
 * Declares sixteen entity types in one DeferredRegister, each built by EntityType.Builder from a
 * constructor reference. Each then gets two floats through m_20699_, an int of 8, 32 or 64 through
 * m_20702_, and its registry name through m_20712_. Types exist only after the registry fires, so
 * get() on any field fails before then. Other code reaches them through these RegistryObjects:
 * StareSpawnHandler through STARE, and ModItems hands thirteen of them to spawn eggs. PHASE1,
 * GOOD_NIGHT and WHY_ME are not passed to any egg there.
 */
package fr.drasator.init;

import fr.drasator.entity.CaveStalkerEntity;
import fr.drasator.entity.CaveWatcherEntity;
import fr.drasator.entity.DrasatorEntity;
import fr.drasator.entity.GoodNightEntity;
import fr.drasator.entity.LittleStalkerEntity;
import fr.drasator.entity.OrimmyEntity;
import fr.drasator.entity.Phase1Entity;
import fr.drasator.entity.SmilerEntity;
import fr.drasator.entity.SquatterEntity;
import fr.drasator.entity.StalkerEntity;
import fr.drasator.entity.StalkingNightEntity;
import fr.drasator.entity.StareEntity;
import fr.drasator.entity.TreeStalkerEntity;
import fr.drasator.entity.WhyMeEntity;
import fr.drasator.entity.WindowStalkerEntity;
import fr.drasator.entity.YellingCreatureEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity types under the "drasator" namespace, all in MobCategory.MONSTER. Registry names are the
 * ids saved with entities in worlds, so renaming one leaves existing saved entities without a
 * type. Each entry repeats its name in the last builder call; change both together.
 */
public class ModEntities {
  /**
   * The namespace prefixes every name below, so STARE is stored as drasator:stare. Each name must
   * be unique within this register.
   */
  public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(
      ForgeRegistries.ENTITY_TYPES,
      "drasator");

  /**
   * DRASATOR and TREE_STALKER pass 8 to m_20702_, the lowest value here. Other entries pass 32 or
   * 64.
   */
  public static final RegistryObject<EntityType<DrasatorEntity>> DRASATOR = ENTITIES.register("drasator",
      () -> EntityType.Builder.<DrasatorEntity>m_20704_(DrasatorEntity::new, MobCategory.MONSTER)
          .m_20699_(0.7F, 2.0F)
          .m_20702_(8)
          .m_20712_("drasator"));

  public static final RegistryObject<EntityType<StalkerEntity>> STALKER = ENTITIES.register("stalker",
      () -> EntityType.Builder.<StalkerEntity>m_20704_(StalkerEntity::new, MobCategory.MONSTER)
          .m_20699_(1.7F, 2.8F)
          .m_20702_(32)
          .m_20712_("stalker"));

  /**
   * StareSpawnHandler creates this type, looks for StareEntity around players, and passes
   * STARE.get() to MonsterSpawnRules.hasActiveMonsterOfType. Changing the name or class affects
   * both.
   */
  public static final RegistryObject<EntityType<StareEntity>> STARE = ENTITIES.register("stare",
      () -> EntityType.Builder.<StareEntity>m_20704_(StareEntity::new, MobCategory.MONSTER)
          .m_20699_(0.8F, 2.2F)
          .m_20702_(32)
          .m_20712_("stare"));

  public static final RegistryObject<EntityType<TreeStalkerEntity>> TREE_STALKER = ENTITIES.register("tree_stalker",
      () -> EntityType.Builder.<TreeStalkerEntity>m_20704_(TreeStalkerEntity::new, MobCategory.MONSTER)
          .m_20699_(0.8F, 2.0F)
          .m_20702_(8)
          .m_20712_("tree_stalker"));

  public static final RegistryObject<EntityType<WindowStalkerEntity>> WINDOW_STALKER = ENTITIES.register(
      "window_stalker",
      () -> EntityType.Builder.<WindowStalkerEntity>m_20704_(WindowStalkerEntity::new, MobCategory.MONSTER)
          .m_20699_(0.8F, 1.8F)
          .m_20702_(32)
          .m_20712_("window_stalker"));

  public static final RegistryObject<EntityType<CaveStalkerEntity>> CAVE_STALKER = ENTITIES.register("cave_stalker",
      () -> EntityType.Builder.<CaveStalkerEntity>m_20704_(CaveStalkerEntity::new, MobCategory.MONSTER)
          .m_20699_(1.25F, 2.55F)
          .m_20702_(32)
          .m_20712_("cave_stalker"));

  public static final RegistryObject<EntityType<CaveWatcherEntity>> CAVE_WATCHER = ENTITIES.register("cave_watcher",
      () -> EntityType.Builder.<CaveWatcherEntity>m_20704_(CaveWatcherEntity::new, MobCategory.MONSTER)
          .m_20699_(0.8F, 2.0F)
          .m_20702_(32)
          .m_20712_("cave_watcher"));

  public static final RegistryObject<EntityType<LittleStalkerEntity>> LITTLE_STALKER = ENTITIES.register(
      "little_stalker",
      () -> EntityType.Builder.<LittleStalkerEntity>m_20704_(LittleStalkerEntity::new, MobCategory.MONSTER)
          .m_20699_(1.2F, 1.2F)
          .m_20702_(32)
          .m_20712_("little_stalker"));

  public static final RegistryObject<EntityType<StalkingNightEntity>> STALKING_NIGHT = ENTITIES.register(
      "stalking_night",
      () -> EntityType.Builder.<StalkingNightEntity>m_20704_(StalkingNightEntity::new, MobCategory.MONSTER)
          .m_20699_(0.8F, 1.9F)
          .m_20702_(32)
          .m_20712_("stalking_night"));

  /**
   * SMILER, PHASE1, SQUATTER, ORIMMY and YELLING_CREATURE pass 64 to m_20702_, and so does WHY_ME
   * further down.
   */
  public static final RegistryObject<EntityType<SmilerEntity>> SMILER = ENTITIES.register("smiler",
      () -> EntityType.Builder.<SmilerEntity>m_20704_(SmilerEntity::new, MobCategory.MONSTER)
          .m_20699_(1.15F, 3.6F)
          .m_20702_(64)
          .m_20712_("smiler"));

  /**
   * PHASE1 is registered like the others, but ModItems' PHASE1_SPAWN_EGG is a plain Item holding
   * no reference to it.
   */
  public static final RegistryObject<EntityType<Phase1Entity>> PHASE1 = ENTITIES.register("phase1",
      () -> EntityType.Builder.<Phase1Entity>m_20704_(Phase1Entity::new, MobCategory.MONSTER)
          .m_20699_(0.55F, 3.15F)
          .m_20702_(64)
          .m_20712_("phase1"));

  public static final RegistryObject<EntityType<SquatterEntity>> SQUATTER = ENTITIES.register("squatter",
      () -> EntityType.Builder.<SquatterEntity>m_20704_(SquatterEntity::new, MobCategory.MONSTER)
          .m_20699_(0.72F, 2.05F)
          .m_20702_(64)
          .m_20712_("squatter"));

  public static final RegistryObject<EntityType<OrimmyEntity>> ORIMMY = ENTITIES.register("orimmy",
      () -> EntityType.Builder.<OrimmyEntity>m_20704_(OrimmyEntity::new, MobCategory.MONSTER)
          .m_20699_(0.9F, 2.6F)
          .m_20702_(64)
          .m_20712_("orimmy"));

  /**
   * Its floats, 1.25 and 4.0, match CAVE_STALKER's first value and sit below only WHY_ME's 3.0 and
   * 4.8 here.
   */
  public static final RegistryObject<EntityType<YellingCreatureEntity>> YELLING_CREATURE = ENTITIES.register(
      "yelling_creature",
      () -> EntityType.Builder.<YellingCreatureEntity>m_20704_(YellingCreatureEntity::new, MobCategory.MONSTER)
          .m_20699_(1.25F, 4.0F)
          .m_20702_(64)
          .m_20712_("yelling_creature"));

  /**
   * Sized after GoodNightRenderer's quad, 1.056 wide and 2.82 tall.
   */
  public static final RegistryObject<EntityType<GoodNightEntity>> GOOD_NIGHT = ENTITIES.register("good_night",
      () -> EntityType.Builder.<GoodNightEntity>m_20704_(GoodNightEntity::new, MobCategory.MONSTER)
          .m_20699_(1.05F, 2.8F)
          .m_20702_(32)
          .m_20712_("good_night"));

  /**
   * Sized after WhyMeRenderer's quad, 3.0 wide and 4.8 tall.
   */
  public static final RegistryObject<EntityType<WhyMeEntity>> WHY_ME = ENTITIES.register("why_me",
      () -> EntityType.Builder.<WhyMeEntity>m_20704_(WhyMeEntity::new, MobCategory.MONSTER)
          .m_20699_(3.0F, 4.8F)
          .m_20702_(64)
          .m_20712_("why_me"));

  private ModEntities() {
  }
}
