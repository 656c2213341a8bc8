// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): posted when everyone slept; handlers may change the new day time (not below the minimum).
package net.minecraftforge.event.level;

import net.minecraft.server.level.ServerLevel;

public class SleepFinishedTimeEvent extends LevelEvent {
    private long newTime;
    private final long minTime;

    public SleepFinishedTimeEvent(ServerLevel level, long newTime, long minTime) {
        super(level);
        this.newTime = newTime;
        this.minTime = minTime;
    }

    public long getNewTime() {
        return newTime;
    }

    public boolean setTimeAddition(long newTimeIn) {
        if (minTime > newTimeIn) {
            return false;
        }
        this.newTime = newTimeIn;
        return true;
    }
}
