/*
 * Bootstraps the mod. The constructor takes the mod event bus, attaches the deferred registries
 * for entities, blocks, items and sounds, sets up networking, and subscribes five listeners. The
 * loader later fires those listeners. Common setup installs spawn placement checks, the attribute
 * event supplies attribute sets, client setup and renderer registration hand off to ClientSetup,
 * and the creative tab event adds items to four tabs. Each listener reads registry objects through
 * get(), so the registries must already be attached to the bus before those events fire.
 */
package fr.drasator;

import com.mojang.logging.LogUtils;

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
import fr.drasator.events.MonsterSpawnRules;
import fr.drasator.init.ModBlocks;
import fr.drasator.init.ModEntities;
import fr.drasator.init.ModItems;
import fr.drasator.init.ModSounds;
import fr.drasator.network.ModNetworking;

import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(DrasatorMod.MODID)
public class DrasatorMod {
    public static final String MODID = "drasator";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DrasatorMod() {
        // The same bus instance receives both the registries and the listeners. Listeners added to
        // a different bus would miss the lifecycle events handled below.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        // Enregistrements DeferredRegister
        ModEntities.ENTITIES.register(bus);
        // Blocks are attached before items so that any block items in ModItems have their blocks
        // available when the registries are filled.
        ModBlocks.BLOCKS.register(bus);
        ModItems.ITEMS.register(bus);
        ModSounds.SOUNDS.register(bus);

        // Messages réseau
        ModNetworking.register();

        // Listeners du bus
        bus.addListener(this::commonSetup);
        // Attribute creation is a mod-bus event. Without this listener, spawning any entity type
        // listed there would fail for lack of attributes.
        bus.addListener(this::registerAttributes);
        bus.addListener(this::clientSetup);
        // Renderer registration is subscribed on every side. Its handler goes straight to
        // ClientSetup, so any client-only classes are reached only through that call.
        bus.addListener(this::registerRenderers);
        bus.addListener(this::addCreativeItems);

        // Logged once, when the mod class is constructed and all registrations and listeners are
        // in place.
        LOGGER.info("[DrasaTor] Mod charge");
    }

    /**
     * Gives eleven entity types an on-ground placement against the motion-blocking-no-leaves
     * heightmap, each with its own spawn predicate. TREE_STALKER, WINDOW_STALKER, LITTLE_STALKER,
     * GOOD_NIGHT and WHY_ME receive no placement in this method.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        // Common setup may run alongside other mods' setup on worker threads. enqueueWork defers
        // these writes to the main thread so the shared placement table is not modified
        // concurrently.
        event.enqueueWork(() -> {
            // Stalker
            SpawnPlacements.m_21754_(ModEntities.STALKER.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                StalkerEntity::checkStalkerSpawnRules);
            // Stare
            SpawnPlacements.m_21754_(ModEntities.STARE.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                StareEntity::checkStareSpawnRules);
            // Drasator
            SpawnPlacements.m_21754_(ModEntities.DRASATOR.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                DrasatorEntity::checkDrasatorSpawnRules);
            // CaveStalker
            SpawnPlacements.m_21754_(ModEntities.CAVE_STALKER.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CaveStalkerEntity::checkCaveStalkerSpawnRules);
            // CaveWatcher (un seul à la fois)
            SpawnPlacements.m_21754_(ModEntities.CAVE_WATCHER.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, rng) -> MonsterSpawnRules.canNaturalSpawnOneAtATime(level, reason, type));
            // StalkingNight (pas de spawn naturel)
            SpawnPlacements.m_21754_(ModEntities.STALKING_NIGHT.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, rng) -> false);
            // Smiler (pas de spawn naturel)
            SpawnPlacements.m_21754_(ModEntities.SMILER.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, rng) -> false);
            // Phase1 (pas de spawn naturel)
            SpawnPlacements.m_21754_(ModEntities.PHASE1.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, rng) -> false);
            // Squatter (un seul à la fois)
            SpawnPlacements.m_21754_(ModEntities.SQUATTER.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, rng) -> MonsterSpawnRules.canNaturalSpawnOneAtATime(level, reason, type));
            // Orimmy (pas de spawn naturel)
            SpawnPlacements.m_21754_(ModEntities.ORIMMY.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, rng) -> false);
            // YellingCreature
            SpawnPlacements.m_21754_(ModEntities.YELLING_CREATURE.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                YellingCreatureEntity::checkYellingCreatureSpawnRules);
        });
    }

    /**
     * Registers sixteen entity types, one more than the spawn egg list covers plus PHASE1,
     * GOOD_NIGHT and WHY_ME, which have no egg below. Putting the same type twice would collide in
     * the event.
     */
    private void registerAttributes(final EntityAttributeCreationEvent event) {
        // Every living entity type needs its attribute set before one can be created.
        event.put(ModEntities.DRASATOR.get(), DrasatorEntity.createAttributes().m_22265_());
        event.put(ModEntities.STALKER.get(), StalkerEntity.createAttributes().m_22265_());
        event.put(ModEntities.STARE.get(), StareEntity.createAttributes().m_22265_());
        event.put(ModEntities.TREE_STALKER.get(), TreeStalkerEntity.createAttributes().m_22265_());
        event.put(ModEntities.WINDOW_STALKER.get(), WindowStalkerEntity.createAttributes().m_22265_());
        event.put(ModEntities.CAVE_STALKER.get(), CaveStalkerEntity.createAttributes().m_22265_());
        event.put(ModEntities.CAVE_WATCHER.get(), CaveWatcherEntity.createAttributes().m_22265_());
        event.put(ModEntities.LITTLE_STALKER.get(), LittleStalkerEntity.createAttributes().m_22265_());
        event.put(ModEntities.STALKING_NIGHT.get(), StalkingNightEntity.createAttributes().m_22265_());
        event.put(ModEntities.SMILER.get(), SmilerEntity.createAttributes().m_22265_());
        event.put(ModEntities.PHASE1.get(), Phase1Entity.createAttributes().m_22265_());
        event.put(ModEntities.SQUATTER.get(), SquatterEntity.createAttributes().m_22265_());
        event.put(ModEntities.ORIMMY.get(), OrimmyEntity.createAttributes().m_22265_());
        event.put(ModEntities.YELLING_CREATURE.get(), YellingCreatureEntity.createAttributes().m_22265_());
        event.put(ModEntities.GOOD_NIGHT.get(), GoodNightEntity.createAttributes().m_22265_());
        event.put(ModEntities.WHY_ME.get(), WhyMeEntity.createAttributes().m_22265_());
    }

    /**
     * Deferred through enqueueWork so ClientSetup.init runs on the main thread after parallel
     * client setup.
     */
    private void clientSetup(final FMLClientSetupEvent event) {
        event.enqueueWork(ClientSetup::init);
    }

    /**
     * Forwarding keeps renderer classes referenced only from ClientSetup rather than from this
     * common class.
     */
    private void registerRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        ClientSetup.registerRenderers(event);
    }

    /**
     * The event fires once per creative tab, so each if tests the tab key and adds only that tab's
     * items. An unmatched key adds nothing.
     */
    private void addCreativeItems(final BuildCreativeModeTabContentsEvent event) {
        // Thirteen spawn eggs go into this tab. PHASE1, GOOD_NIGHT and WHY_ME have attributes but
        // no egg here.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(ModItems.DRASATOR_SPAWN_EGG);
            event.accept(ModItems.STALKER_SPAWN_EGG);
            event.accept(ModItems.STARE_SPAWN_EGG);
            event.accept(ModItems.TREE_STALKER_SPAWN_EGG);
            event.accept(ModItems.WINDOW_STALKER_SPAWN_EGG);
            event.accept(ModItems.CAVE_STALKER_SPAWN_EGG);
            event.accept(ModItems.CAVE_WATCHER_SPAWN_EGG);
            event.accept(ModItems.LITTLE_STALKER_SPAWN_EGG);
            event.accept(ModItems.STALKING_NIGHT_SPAWN_EGG);
            event.accept(ModItems.SMILER_SPAWN_EGG);
            event.accept(ModItems.SQUATTER_SPAWN_EGG);
            event.accept(ModItems.ORIMMY_SPAWN_EGG);
            event.accept(ModItems.YELLING_CREATURE_SPAWN_EGG);
        }
        // This tab receives the small collectible items and the ENEMYTE material.
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(ModItems.LITTLE_PLUSHIE);
            event.accept(ModItems.LITTLE_STEVE);
            event.accept(ModItems.LITTLE_ORI);
            event.accept(ModItems.LITTLE_APPLICATION);
            event.accept(ModItems.LITTLE_VERITY);
            event.accept(ModItems.ENEMYTE);
        }
        // ENEMYTE_AXE is added here and again in the next tab, so it appears in both.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.accept(ModItems.ENEMYTE_SWORD);
            event.accept(ModItems.ENEMYTE_AXE);
        }
        // This tab receives the four ENEMYTE tools, including the axe already listed in the
        // previous tab.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(ModItems.ENEMYTE_PICKAXE);
            event.accept(ModItems.ENEMYTE_AXE);
            event.accept(ModItems.ENEMYTE_SHOVEL);
            event.accept(ModItems.ENEMYTE_HOE);
        }
    }
}
