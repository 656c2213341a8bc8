/*
 * Wires up the mod's client side. init only writes one log line once client setup has run.
 * registerRenderers binds sixteen entity types from ModEntities, each to a renderer constructor
 * that serves as the factory for that type. Both methods are static and share no state, and
 * registerRenderers does its work only when the renderer registration event hands it the event
 * object.
 */
package fr.drasator;

import fr.drasator.entity.CaveStalkerRenderer;
import fr.drasator.entity.CaveWatcherRenderer;
import fr.drasator.entity.DrasatorRenderer;
import fr.drasator.entity.GoodNightRenderer;
import fr.drasator.entity.LittleStalkerRenderer;
import fr.drasator.entity.OrimmyRenderer;
import fr.drasator.entity.Phase1Renderer;
import fr.drasator.entity.SmilerRenderer;
import fr.drasator.entity.SquatterRenderer;
import fr.drasator.entity.StalkerRenderer;
import fr.drasator.entity.StalkingNightRenderer;
import fr.drasator.entity.StareRenderer;
import fr.drasator.entity.TreeStalkerRenderer;
import fr.drasator.entity.WhyMeRenderer;
import fr.drasator.entity.WindowStalkerRenderer;
import fr.drasator.entity.YellingCreatureRenderer;
import fr.drasator.init.ModEntities;

import net.minecraftforge.client.event.EntityRenderersEvent;

/**
 * Client-only setup, reached only from DrasatorMod's client events.
 */
public final class ClientSetup {
    /**
     * Private and empty, so no instance can be built from outside; the class is used only through
     * its static methods.
     */
    private ClientSetup() {
    }

    /**
     * Runs on the main thread after client setup. The client handlers register themselves through
     * their event bus annotations, so nothing more is needed here.
     */
    public static void init() {
        DrasatorMod.LOGGER.info("[DrasaTor] Client setup done");
    }

    /**
     * Every entity type of the mod gets its renderer; a type without one cannot be drawn.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each ModEntities entry is a registry object read with get() here inside the event, when
        // the entity types already exist; reading one earlier, such as in a static field, would
        // fail. The constructor reference takes the renderer context that the event supplies.
        event.registerEntityRenderer(ModEntities.DRASATOR.get(), DrasatorRenderer::new);
        event.registerEntityRenderer(ModEntities.STALKER.get(), StalkerRenderer::new);
        event.registerEntityRenderer(ModEntities.STARE.get(), StareRenderer::new);
        event.registerEntityRenderer(ModEntities.TREE_STALKER.get(), TreeStalkerRenderer::new);
        event.registerEntityRenderer(ModEntities.WINDOW_STALKER.get(), WindowStalkerRenderer::new);
        event.registerEntityRenderer(ModEntities.CAVE_STALKER.get(), CaveStalkerRenderer::new);
        event.registerEntityRenderer(ModEntities.CAVE_WATCHER.get(), CaveWatcherRenderer::new);
        event.registerEntityRenderer(ModEntities.LITTLE_STALKER.get(), LittleStalkerRenderer::new);
        event.registerEntityRenderer(ModEntities.STALKING_NIGHT.get(), StalkingNightRenderer::new);
        event.registerEntityRenderer(ModEntities.SMILER.get(), SmilerRenderer::new);
        event.registerEntityRenderer(ModEntities.PHASE1.get(), Phase1Renderer::new);
        event.registerEntityRenderer(ModEntities.SQUATTER.get(), SquatterRenderer::new);
        event.registerEntityRenderer(ModEntities.ORIMMY.get(), OrimmyRenderer::new);
        event.registerEntityRenderer(ModEntities.YELLING_CREATURE.get(), YellingCreatureRenderer::new);
        event.registerEntityRenderer(ModEntities.GOOD_NIGHT.get(), GoodNightRenderer::new);
        event.registerEntityRenderer(ModEntities.WHY_ME.get(), WhyMeRenderer::new);
    }
}
