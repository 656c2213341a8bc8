/*
 * Gates and scales encounter chances for each level. roll checks the cooldowns and nightly caps
 * kept in EncounterState, then compares a random float with adjustedChance, which also raises
 * fearLevel as the level's time grows. recordSpawn is meant to follow a real spawn: it sets
 * cooldowns, lowers fear and counts the night's events. Both call syncNight first, so the nightly
 * counters reset when the day index changes.
 */
package fr.drasator.events;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Encounter limits are shared by all players in the same level, keyed by the level itself, so a
 * world opened later in the same game starts with none of another world's cooldowns.
 */
public final class DrasaTorEncounterManager {
    /**
     * Every spawn of either type blocks all rolls for this many ticks.
     */
    private static final int GLOBAL_COOLDOWN = 1900;
    private static final int SILHOUETTE_COOLDOWN = 3200;
    private static final int AGGRESSIVE_COOLDOWN = 11200;
    /**
     * Caps apply only during night hours; daytime spawns add to no counter.
     */
    private static final int MAX_NIGHT_EVENTS = 3;
    private static final int MAX_NIGHT_AGGRESSIVE_EVENTS = 1;
    /**
     * Time at which time intensity reaches 1; at 90000 it is 0.5.
     */
    private static final long FULL_INTENSITY_TIME = 180000L;

    /**
     * A WeakHashMap lets a level that is no longer referenced elsewhere drop its state.
     */
    private static final Map<ServerLevel, EncounterState> STATES = new WeakHashMap<ServerLevel, EncounterState>();

    private DrasaTorEncounterManager() {
    }

    public static boolean roll(ServerLevel level, ServerPlayer player, EncounterType type, float baseChance) {
        // A zero or negative chance fails before any state is created or changed.
        if (baseChance <= 0.0F) {
            return false;
        }
        EncounterState state = state(level);
        long now = level.m_46467_();
        state.syncNight(level);
        if (now < state.globalCooldownUntil) {
            return false;
        }
        if (type == EncounterType.SILHOUETTE && now < state.silhouetteCooldownUntil) {
            return false;
        }
        if (type == EncounterType.AGGRESSIVE && now < state.aggressiveCooldownUntil) {
            return false;
        }
        if (isNight(level)) {
            if (state.eventsThisNight >= MAX_NIGHT_EVENTS) {
                return false;
            }
            if (type == EncounterType.AGGRESSIVE && state.aggressiveEventsThisNight >= MAX_NIGHT_AGGRESSIVE_EVENTS) {
                return false;
            }
        }

        // fearLevel is raised here even when the random draw below fails.
        float adjustedChance = adjustedChance(level, type, baseChance, state);
        return level.f_46441_.m_188501_() < adjustedChance;
    }

    public static void recordSpawn(ServerLevel level, EncounterType type) {
        EncounterState state = state(level);
        long now = level.m_46467_();
        state.syncNight(level);
        state.globalCooldownUntil = now + GLOBAL_COOLDOWN;
        if (type == EncounterType.SILHOUETTE) {
            state.silhouetteCooldownUntil = now + SILHOUETTE_COOLDOWN;
            // A silhouette lowers fear by 0.08 and an aggressive spawn by 0.18, with 0 as the
            // floor.
            state.fearLevel = Math.max(0.0F, state.fearLevel - 0.08F);
        } else {
            state.aggressiveCooldownUntil = now + AGGRESSIVE_COOLDOWN;
            state.fearLevel = Math.max(0.0F, state.fearLevel - 0.18F);
        }
        if (isNight(level)) {
            ++state.eventsThisNight;
            if (type == EncounterType.AGGRESSIVE) {
                ++state.aggressiveEventsThisNight;
            }
        }
    }

    private static float adjustedChance(ServerLevel level, EncounterType type, float baseChance, EncounterState state) {
        float timeIntensity = Math.min(1.0F, (float)level.m_46467_() / FULL_INTENSITY_TIME);
        state.fearLevel = Math.min(1.0F, Math.max(state.fearLevel, timeIntensity));

        // With fear 0.5, silhouette gives 0.775 and aggressive gives 0.395. A base of 0.30 then
        // yields 0.1185, or about 0.053 for the night's first event.
        float multiplier = type == EncounterType.SILHOUETTE
                ? 0.35F + state.fearLevel * 0.85F
                : 0.12F + state.fearLevel * 0.55F;
        if (type == EncounterType.AGGRESSIVE && state.eventsThisNight == 0 && isNight(level)) {
            multiplier *= 0.45F;
        }
        // Whatever the inputs, the chance never goes above 0.85.
        return Math.min(0.85F, baseChance * multiplier);
    }

    private static EncounterState state(ServerLevel level) {
        return STATES.computeIfAbsent(level, ignored -> new EncounterState());
    }

    private static boolean isNight(ServerLevel level) {
        // floorMod keeps the value in 0..23999 even for negative times; hours 13000 to 23999 count
        // as night.
        long dayTime = Math.floorMod(level.m_46468_(), 24000L);
        return dayTime >= 13000L && dayTime <= 23999L;
    }

    public enum EncounterType {
        SILHOUETTE,
        AGGRESSIVE
    }

    private static final class EncounterState {
        private long globalCooldownUntil;
        private long silhouetteCooldownUntil;
        private long aggressiveCooldownUntil;
        /**
         * Starts at -1, so the first sync usually takes the reset path. The counters are zero at
         * that point anyway.
         */
        private long nightIndex = -1L;
        private int eventsThisNight;
        private int aggressiveEventsThisNight;
        private float fearLevel;

        private void syncNight(ServerLevel level) {
            // Integer division by 24000 gives a day index. The whole night window 13000 to 23999
            // lies inside one index, so a night's counts last until the next 24000 boundary.
            long currentNightIndex = level.m_46468_() / 24000L;
            if (nightIndex == currentNightIndex) {
                return;
            }
            nightIndex = currentNightIndex;
            eventsThisNight = 0;
            aggressiveEventsThisNight = 0;
        }
    }
}
