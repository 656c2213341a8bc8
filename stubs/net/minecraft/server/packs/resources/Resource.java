// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): one located resource (callers only check that it exists).
package net.minecraft.server.packs.resources;

public class Resource {
}
