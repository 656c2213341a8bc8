// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): runs a mob's goals by priority; a goal starts when its flags are free or held by a less important interruptible goal.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<Wrapped> goals = new ArrayList<>();
    private final Map<Goal.Flag, Wrapped> lockedFlags = new EnumMap<>(Goal.Flag.class);

    /**
     * Goals stay sorted by priority; vanilla keeps them in insertion order, so its tick tries them
     * in the order they were added.
     */
    public void m_25352_(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) {
            i++;
        }
        goals.add(i, new Wrapped(priority, goal));
    }

    // One AI step: stop goals that cannot continue, start usable ones, then tick all running ones.
    public void tick() {
        // There are no disabled flags here; vanilla also stops and holds back goals whose flags
        // are disabled.
        List<Wrapped> snapshot = new ArrayList<>(goals);
        for (Wrapped w : snapshot) {
            if (w.running && !w.goal.m_8045_()) {
                stop(w);
            }
        }
        lockedFlags.values().removeIf(w -> !w.running);
        for (Wrapped w : snapshot) {
            if (!w.running && canReplaceAll(w) && w.goal.m_8036_()) {
                for (Goal.Flag flag : w.goal.m_7684_()) {
                    Wrapped old = lockedFlags.get(flag);
                    if (old != null && old.running) {
                        stop(old);
                    }
                    lockedFlags.put(flag, w);
                }
                w.running = true;
                w.goal.m_8056_();
            }
        }
        tickRunning(snapshot, true);
    }

    public void tickRunningGoals(boolean all) {
        tickRunning(new ArrayList<>(goals), all);
    }

    private static void tickRunning(List<Wrapped> list, boolean all) {
        for (Wrapped w : list) {
            if (w.running && (all || w.goal.m_183429_())) {
                w.goal.m_8037_();
            }
        }
    }

    private boolean canReplaceAll(Wrapped w) {
        for (Goal.Flag flag : w.goal.m_7684_()) {
            Wrapped cur = lockedFlags.get(flag);
            if (cur != null && cur.running && !(cur.goal.m_6767_() && w.priority < cur.priority)) {
                return false;
            }
        }
        return true;
    }

    private void stop(Wrapped w) {
        w.running = false;
        w.goal.m_8041_();
    }

    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
