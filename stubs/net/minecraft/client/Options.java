// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): client options (key bindings with vanilla defaults).
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public boolean f_92062_;
}
