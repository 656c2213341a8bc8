// Stand-in host example (drasator test host): loads the mod as Forge would, then runs one player's game loop and prints what the mod does.
package example;

import com.mojang.authlib.GameProfile;
import fr.drasator.DrasatorMod;
import fr.drasator.network.ModNetworking;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public final class ExampleHost {
    private static ExampleHost loaded;

    public final IEventBus modBus = new EventBus();
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();
    public final List<Class<?>> subscribers = new ArrayList<>();

    private ExampleHost() {
    }

    // Forge loads a mod once per game: construction with its bus current, registries (blocks before items), attributes,
    // common and client setup with their enqueued work, renderers, creative tabs, then the @EventBusSubscriber classes.
    public static synchronized ExampleHost load() {
        if (loaded != null) {
            return loaded;
        }
        ExampleHost host = new ExampleHost();
        FMLJavaModLoadingContext.begin(host.modBus);
        try {
            new DrasatorMod();
        } finally {
            FMLJavaModLoadingContext.end();
        }
        ForgeRegistries.postRegisterEvents(host.modBus);
        host.modBus.post(new EntityAttributeCreationEvent());
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        host.modBus.post(common);
        common.runEnqueuedWork();
        FMLClientSetupEvent client = new FMLClientSetupEvent();
        host.modBus.post(client);
        client.runEnqueuedWork();
        host.modBus.post(new EntityRenderersEvent.RegisterRenderers());
        // The creative tab contents events are all posted once, during loading; in the game, Forge
        // fires them when the tab contents are built.
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            host.modBus.post(event);
            host.tabs.put(tab, event.getEntries());
        }
        ClassLoader loader = DrasatorMod.class.getClassLoader();
        // The @EventBusSubscriber classes are injected only here, after every load event above has
        // already been posted; Forge injects them as it constructs the mod, before the registry
        // events.
        host.subscribers.addAll(AutomaticEventSubscriber.inject(DrasatorMod.MODID, AutomaticEventSubscriber.findClasses("fr.drasator", loader)));
        loaded = host;
        return host;
    }

    // One server level with one player standing on flat ground at the world origin, and the client playing that player.
    public static final class World {
        public final MinecraftServer server = new MinecraftServer();
        public final ServerLevel level;
        public final ServerPlayer player;
        public final Minecraft minecraft = new Minecraft();

        public World(long seed) {
            level = server.createLevel(Level.f_46428_, seed);
            for (int x = -24; x <= 24; x++) {
                for (int z = -24; z <= 24; z++) {
                    level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50440_.m_49966_(), 3);
                }
            }
            player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Player"));
            player.m_6034_(0.5, 64, 0.5);
            level.m_8834_(player);
            minecraft.joinWorld(player);
        }

        // One game tick: the server (its tick, level and player events), the client tick, then one rendered frame.
        public void tick() {
            server.tickServer();
            minecraft.tick();
            minecraft.render(0.5F);
        }
    }

    public static void main(String[] args) {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        ExampleHost host = load();
        System.out.println("[host] registered " + ForgeRegistries.ENTITY_TYPES.getKeys().size() + " entity types, "
            + ForgeRegistries.ITEMS.getKeys().size() + " items, " + ForgeRegistries.SOUND_EVENTS.getKeys().size() + " sounds; "
            + host.subscribers.size() + " event subscribers");
        World world = new World(args.length > 0 ? Long.parseLong(args[0]) : 1L);
        // The second night, when the mod's spawners are past their first day.
        world.level.setDayTime(24000L + 14000L);
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 6000;
        SimpleChannel channel = ModNetworking.CHANNEL;
        int sounds = 0;
        int packets = 0;
        int chat = 0;
        int screens = 0;
        for (int tick = 1; tick <= ticks; tick++) {
            world.tick();
            List<SoundInstance> played = world.minecraft.m_91106_().played;
            for (; sounds < played.size(); sounds++) {
                System.out.println("[tick " + tick + "] sound " + played.get(sounds).m_7904_());
            }
            for (; packets < channel.sent.size(); packets++) {
                SimpleChannel.Sent sent = channel.sent.get(packets);
                System.out.println("[tick " + tick + "] packet " + sent.direction() + " " + sent.message().getClass().getSimpleName());
            }
            for (; chat < world.minecraft.chat.size(); chat++) {
                System.out.println("[tick " + tick + "] chat " + world.minecraft.chat.get(chat).getString());
            }
            for (; screens < world.minecraft.screenLog.size(); screens++) {
                System.out.println("[tick " + tick + "] screen " + world.minecraft.screenLog.get(screens));
            }
        }
        Component bar = world.minecraft.actionBar;
        System.out.println("[host] ran " + ticks + " ticks; " + world.level.m_6443_(net.minecraft.world.entity.Entity.class,
            world.player.m_20191_().m_82400_(256), e -> e != world.player).size() + " other entities near the player"
            + (bar == null ? "" : "; action bar: " + bar.getString()));
    }
}
