// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): level access that can reach the server level.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();
}
