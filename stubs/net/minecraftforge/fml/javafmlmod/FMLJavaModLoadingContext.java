// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): gives the mod under construction its mod event bus (host calls begin/end).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus;

    private FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        if (current == null) {
            throw new IllegalStateException("No mod is being loaded (FMLJavaModLoadingContext.begin was not called)");
        }
        return current;
    }

    public static void begin(IEventBus modBus) {
        current = new FMLJavaModLoadingContext(modBus);
    }

    public static void end() {
        current = null;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
