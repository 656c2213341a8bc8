/*
 * Declares the mod's sound events through one Forge DeferredRegister. While the class initialises,
 * each static field calls reg, which queues a supplier under that field's id. The SoundEvent
 * itself is only built when Forge fires registration for the sound registry. SOUNDS must be
 * registered on the mod event bus during loading for any entry to exist. Calling get() on one of
 * these RegistryObjects before then fails.
 */
package fr.drasator.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds every sound event of the mod, each registered under the "drasator" namespace with the path
 * passed to reg.
 */
public class ModSounds {

    /**
     * This field must stay above every reg call. Static fields initialise in textual order, so if
     * it were declared later, reg would call register on a null SOUNDS and class loading would
     * fail. Its namespace must also match the one reg puts in each ResourceLocation, so that the
     * registry key and the SoundEvent's own location agree.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "drasator");

    /**
     * Each RegistryObject only resolves once the registry has been filled. The field names are
     * Java labels only; the string is the sound id, e.g. "stare" becomes drasator:stare, and must
     * match the sound definition in the resources.
     */
    public static final RegistryObject<SoundEvent> STARE = reg("stare");
    public static final RegistryObject<SoundEvent> STARE_SEEN = reg("stare_seen");
    public static final RegistryObject<SoundEvent> STARE_RUN = reg("stare_run");
    public static final RegistryObject<SoundEvent> STARE_BYE = reg("stare_bye");
    public static final RegistryObject<SoundEvent> STARE_MUSIC = reg("stare_music");
    /**
     * The numbered variants drop the underscore in their ids: SPOTTED_2 becomes drasator:spotted2,
     * and so on up to spotted4.
     */
    public static final RegistryObject<SoundEvent> SPOTTED = reg("spotted");
    public static final RegistryObject<SoundEvent> SPOTTED_2 = reg("spotted2");
    public static final RegistryObject<SoundEvent> SPOTTED_3 = reg("spotted3");
    public static final RegistryObject<SoundEvent> SPOTTED_4 = reg("spotted4");
    public static final RegistryObject<SoundEvent> WINDOW_KNOCK = reg("window_knock");
    /**
     * These three fields read WINDOW, but their ids start with windows_, as in
     * drasator:windows_chase. Only WINDOW_KNOCK above uses window_knock, so the sound definitions
     * must use exactly these paths.
     */
    public static final RegistryObject<SoundEvent> WINDOW_CHASE = reg("windows_chase");
    public static final RegistryObject<SoundEvent> WINDOW_SEEN = reg("windows_seen");
    public static final RegistryObject<SoundEvent> WINDOW_RUN = reg("windows_run");

    // ── Stalker ───────────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> AMBIENT_STALKER = reg("ambient_stalker");
    public static final RegistryObject<SoundEvent> STALKER_WATCH = reg("stalker_watch");
    public static final RegistryObject<SoundEvent> STALKER_MUSIC = reg("stalker_music");
    public static final RegistryObject<SoundEvent> STALKER_WAIT = reg("stalker_wait");
    public static final RegistryObject<SoundEvent> STALKER_SCREAM = reg("stalker_scream");
    public static final RegistryObject<SoundEvent> STALKER_CHASE = reg("stalker_chase");
    public static final RegistryObject<SoundEvent> CRACK = reg("crack");

    public static final RegistryObject<SoundEvent> BEFALL = reg("befall");
    public static final RegistryObject<SoundEvent> BOING = reg("boing");
    public static final RegistryObject<SoundEvent> KNOCK = reg("knock");
    /**
     * As with SPOTTED, the ids have no underscore: drasator:knock3 and drasator:knocking2.
     */
    public static final RegistryObject<SoundEvent> KNOCK_3 = reg("knock3");
    public static final RegistryObject<SoundEvent> KNOCKING_2 = reg("knocking2");
    public static final RegistryObject<SoundEvent> DOOR_OPEN = reg("door_open");
    public static final RegistryObject<SoundEvent> SCREAM = reg("scream");
    public static final RegistryObject<SoundEvent> SCREAM_2 = reg("scream2");
    public static final RegistryObject<SoundEvent> MOM = reg("mom");
    /**
     * Registered as drasator:dontcrysaw, not under the field's name, so any lookup or sound
     * definition by id must use that path.
     */
    public static final RegistryObject<SoundEvent> DRASATOR_SAW = reg("dontcrysaw");
    public static final RegistryObject<SoundEvent> DRASATOR_RUN = reg("drasator_run");
    public static final RegistryObject<SoundEvent> DRASATOR_SCREAM = reg("drasator_scream");
    public static final RegistryObject<SoundEvent> RUNNING = reg("running");

    public static final RegistryObject<SoundEvent> AMBIENT_DRASATOR = reg("ambient_drasator");
    /**
     * A bare drasator:spawn, kept separate from smiler_spawn and orimmy_spawn below.
     */
    public static final RegistryObject<SoundEvent> SPAWN = reg("spawn");

    // ── Smiler ────────────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> SMILER_SPAWN = reg("smiler_spawn");
    public static final RegistryObject<SoundEvent> SMILER_LOOK = reg("smiler_look");
    public static final RegistryObject<SoundEvent> SMILER_CHASE = reg("smiler_chase");
    public static final RegistryObject<SoundEvent> SMILER_MUSIC = reg("smiler_music");

    // ── Phase1 ────────────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> PHASE1_RUN = reg("phase1_run");
    public static final RegistryObject<SoundEvent> PHASE1_CHASE = reg("phase1_chase");
    public static final RegistryObject<SoundEvent> PHASE1_SCREAM = reg("phase1_scream");

    // ── Squatter ──────────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> SQUATTER = reg("squater");
    public static final RegistryObject<SoundEvent> SQUATTER_MUSIC = reg("squater_music");
    public static final RegistryObject<SoundEvent> SQUATTER_ITEM = reg("squater_item");
    public static final RegistryObject<SoundEvent> SQUATTER_ESCAPE = reg("squater_escape");

    // ── Orimmy ────────────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> ORIMMY_SPAWN = reg("orimmy_spawn");
    public static final RegistryObject<SoundEvent> ORIMMY_CHASE = reg("orimmy_chase");

    // ── Yelling ───────────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> YELLING = reg("yelling");
    public static final RegistryObject<SoundEvent> YELLING_SOUND = reg("yelling_sound");
    public static final RegistryObject<SoundEvent> YELLING_CREATURE = reg("yelling_creature");
    public static final RegistryObject<SoundEvent> YELLING_CRACK = reg("yelling_crack");

    // ── Past ──────────────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> PAST = reg("past");

    // ── Littles ───────────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> LITTLE_STEVE = reg("little_steve");
    public static final RegistryObject<SoundEvent> LITTLE_ORI = reg("little_ori");
    public static final RegistryObject<SoundEvent> LITTLE_APPLICATION = reg("little_application");
    public static final RegistryObject<SoundEvent> LITTLE_VERITY = reg("little_verity");

    // ── Ghost ambience ────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> GHOST_FOOTSTEPS = reg("ghost_footsteps");
    public static final RegistryObject<SoundEvent> GHOST_BREATH = reg("ghost_breath");
    public static final RegistryObject<SoundEvent> GHOST_WHISPER = reg("ghost_whisper");
    public static final RegistryObject<SoundEvent> GHOST_CRACK = reg("ghost_crack");
    public static final RegistryObject<SoundEvent> GHOST_WOOD_CREAK = reg("ghost_wood_creak");

    // ── Why Me ────────────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> WHY = reg("why");
    public static final RegistryObject<SoundEvent> WHY_ME = reg("why_me");
    public static final RegistryObject<SoundEvent> WHY_WATCH = reg("why_watch");
    public static final RegistryObject<SoundEvent> WHY_HIDE = reg("why_hide");
    public static final RegistryObject<SoundEvent> WHY_RUN = reg("why_run");
    public static final RegistryObject<SoundEvent> WHY_FIND = reg("why_find");



    /**
     * Queues the name on SOUNDS and returns the RegistryObject at once. The lambda defers building
     * the SoundEvent for drasator:name through SoundEvent.m_262824_ until the registry event runs.
     * A name reused by a second call is rejected by the DeferredRegister. A name with characters
     * other than lowercase letters, digits, '_', '-', '.' or '/' fails when its ResourceLocation
     * is built, which breaks class initialisation.
     */
    private static RegistryObject<SoundEvent> reg(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("drasator", name)));
    }
}
