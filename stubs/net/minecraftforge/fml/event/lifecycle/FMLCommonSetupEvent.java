// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): mod-bus setup event.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() {
    }
}
