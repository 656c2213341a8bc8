/*
 * Checks that the mod's monster renderers and client-side warnings follow each monster's state.
 * Every type is drawn as one four-vertex quad with its own texture, and synced data picks that
 * quad's texture, vertex colour, translucency and offset. Looking at the stalker, stare, window
 * stalker or smiler brings up on-screen text, camera roll, a dark full-screen fill, looping sounds
 * and, for the smiler, a narrower field of view. The helpers read what the host recorded for the
 * last frame, GUI, camera and sound manager, so those checks see the state of the most recent
 * render. Most tests drive time with ticks and turn the player with lookAt; one world is only
 * rendered and has its synced data written by reflection, so the renderers can be checked without
 * the AI overwriting it.
 */
package fr.drasator.client;

import static fr.drasator.TestWorlds.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import example.ExampleHost;
import fr.drasator.entity.*;
import fr.drasator.init.ModEntities;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class RenderAndWarningsTest {
    /**
     * Maps a short path to a texture in the drasator namespace, so the expected textures below can
     * be written briefly; for example, tex("stalker/stalker") gives
     * drasator:textures/entity/stalker/stalker.png.
     */
    static ResourceLocation tex(String path) {
        return new ResourceLocation("drasator", "textures/entity/" + path + ".png");
    }

    /**
     * Looks only at the GUI drawn in the last frame, so text counts here only after a tick or
     * render has drawn it.
     */
    static boolean text(ExampleHost.World w, String s) {
        return w.minecraft.lastGui.hasText(s);
    }

    /**
     * Only a fill whose corners are exactly (0, 0) and (427, 240) counts as a dark screen; a fill
     * that is smaller, or offset by a single pixel, does not match.
     */
    static boolean darkScreen(ExampleHost.World w) {
        return w.minecraft.lastGui.fills.stream().anyMatch(f -> f.x1() == 0 && f.y1() == 0 && f.x2() == 427 && f.y2() == 240);
    }

    /**
     * True while the sound manager from m_91106_ still reports this very instance through
     * m_120403_; a second instance of the same sound is a different object and is not covered.
     */
    static boolean active(ExampleHost.World w, SoundInstance sound) {
        return w.minecraft.m_91106_().m_120403_(sound);
    }

    /**
     * The camera roll the last frame used; the tests treat exactly 0.0 as no sway.
     */
    static float roll(ExampleHost.World w) {
        return w.minecraft.camera.getRoll();
    }

    /**
     * Builds world(1, 18000) and sets look(0, 0), the starting view the stalker, stare and smiler
     * tests rely on: the monsters they spawn at negative z raise no warning until lookAt turns the
     * player toward them.
     */
    static ExampleHost.World night() {
        ExampleHost.World w = world(1, 18000);
        w.minecraft.look(0, 0);
        return w;
    }

    // The quad drawn with this texture in the last frame.
    static List<BufferBuilder.Vertex> quad(ExampleHost.World w, ResourceLocation texture) {
        // Matches on the texture of each buffer's render type and takes the first match. A texture
        // not drawn in that frame gives an empty list, so a size check then reports 0, while shake
        // fails at get(0).
        return w.minecraft.lastFrame.buffers.entrySet().stream().filter(e -> e.getKey().texture().equals(texture))
                .findFirst().map(e -> e.getValue().vertices).orElse(List.of());
    }

    // How far the bottom edge of the entity's quad is drawn from its feet (the shake).
    static double shake(ExampleHost.World w, Entity e, ResourceLocation texture) {
        // Vertices 0 and 1 are averaged and shifted by the camera position into world space. The
        // entity position halfway between its old coordinates (f_19790_ and the others) and its
        // current ones is then subtracted, which matches the 0.5 partial tick every frame here
        // uses. Example: a midpoint at (0, -1, 5) with the camera at (0.5, 65, 0.5) lies at (0.5,
        // 64, 5.5), and an entity at rest there gives 0.
        List<BufferBuilder.Vertex> q = quad(w, texture);
        Vec3 c = w.minecraft.camera.m_90583_();
        double x = (q.get(0).x() + q.get(1).x()) / 2 + c.f_82479_ - (e.f_19790_ + e.m_20185_()) / 2;
        double y = (q.get(0).y() + q.get(1).y()) / 2 + c.f_82480_ - (e.f_19791_ + e.m_20186_()) / 2;
        double z = (q.get(0).z() + q.get(1).z()) / 2 + c.f_82481_ - (e.f_19792_ + e.m_20189_()) / 2;
        return Math.sqrt(x * x + y * y + z * z);
    }

    // Puts a synced flag as the server would have set it.
    @SuppressWarnings("unchecked")
    static <T> void data(Entity e, String name, T value) throws Exception {
        // The accessor is found with getDeclaredField on the entity's runtime class, so it must be
        // declared in that class itself, and it is read with get(null) because it is static. The
        // SynchedEntityData comes from Entity's f_19804_ field. T must match the accessor's real
        // type, because the unchecked cast does not check it.
        Field accessor = e.getClass().getDeclaredField(name);
        Field data = Entity.class.getDeclaredField("f_19804_");
        accessor.setAccessible(true);
        data.setAccessible(true);
        ((SynchedEntityData) data.get(e)).m_135381_((EntityDataAccessor<T>) accessor.get(null), value);
    }

    /**
     * Spawns the seven types in a row three blocks apart at z 12.5, where x = i * 3 - 8.5 runs
     * from -8.5 up to 9.5, and renders one frame. The list comparison also requires the frame's
     * textures in spawn order, and four vertices per texture means one quad each.
     */
    @Test
    void everyMonsterIsDrawnWithATextureOfItsOwn() {
        ExampleHost.World w = world();
        List<RegistryObject<?>> types = List.of(ModEntities.STALKER, ModEntities.STARE, ModEntities.CAVE_STALKER,
                ModEntities.CAVE_WATCHER, ModEntities.SQUATTER, ModEntities.ORIMMY, ModEntities.YELLING_CREATURE);
        List<ResourceLocation> textures = List.of(tex("stalker/stalker"), tex("entities/stare"), tex("stalker/cave_stalker"),
                tex("stalker/cave_watcher"), tex("entities/squatter"), tex("entities/orimmy"), tex("entities/yelling_creature_0"));
        for (int i = 0; i < types.size(); i++) {
            spawn(w.level, (RegistryObject) types.get(i), i * 3 - 8.5, 64, 12.5, 180);
        }
        w.minecraft.render(0.5F);
        assertEquals(7, w.minecraft.lastRendered.size());
        assertEquals(textures, w.minecraft.lastFrame.textures());
        for (ResourceLocation texture : textures) {
            assertEquals(4, quad(w, texture).size(), texture.toString());
        }
    }

    /**
     * Has two halves: the stalker and stare are ticked, so their own AI sets the state, while the
     * squatter, orimmy and yelling creature are only rendered after data writes each flag.
     */
    @Test
    void renderersFollowTheStateTheirMonstersExpose() throws Exception {
        ExampleHost.World w = night();
        StalkerEntity stalker = spawn(w.level, ModEntities.STALKER, 0.5, 64, -11.5, 0);
        ticks(w, 1);
        // One tick in, before it is looked at, the stalker is drawn with its plain texture and no
        // offset.
        assertEquals(0.0, shake(w, stalker, tex("stalker/stalker")), 1e-4);
        lookAt(w.player, stalker);
        // After 41 ticks of being looked at, the stalker has switched to the run texture but is
        // still steady; the shaking starts only once isChasing is true, 4 ticks later.
        ticks(w, 41);
        assertEquals(4, quad(w, tex("stalker/stalker_run")).size());
        assertEquals(0.0, shake(w, stalker, tex("stalker/stalker_run")), 1e-4);
        ticks(w, 4);
        assertTrue(stalker.isChasing());
        assertTrue(shake(w, stalker, tex("stalker/stalker_run")) > 1e-3);
        stalker.m_146870_();

        // The stare already shakes while trembling, one tick after it is looked at, and it moves
        // to its run texture once it chases.
        StareEntity stare = spawn(w.level, ModEntities.STARE, 0.5, 64, -9.5, 0);
        lookAt(w.player, stare);
        ticks(w, 1);
        assertTrue(stare.isTrembling());
        assertTrue(shake(w, stare, tex("entities/stare")) > 1e-3);
        ticks(w, 6);
        assertTrue(stare.isChasing());
        assertEquals(4, quad(w, tex("entities/stare_run")).size());
        stare.m_146870_();

        // This world is never ticked, so only data changes the values the renderers read between
        // the render calls.
        ExampleHost.World v = world();
        SquatterEntity squatter = spawn(v.level, ModEntities.SQUATTER, -3.5, 64, 8.5, 180);
        OrimmyEntity orimmy = spawn(v.level, ModEntities.ORIMMY, 0.5, 64, 8.5, 180);
        YellingCreatureEntity yelling = spawn(v.level, ModEntities.YELLING_CREATURE, 4.5, 64, 8.5, 180);
        data(squatter, "DATA_PHASE", SquatterEntity.PHASE_FROZEN);
        data(orimmy, "DATA_CHASING", true);
        data(yelling, "DATA_TEXTURE_PHASE", 4);
        v.minecraft.render(0.5F);
        // PHASE_FROZEN draws the scare texture with red 255, while PHASE_SCARE_2 below turns the
        // same quad black at full alpha.
        assertEquals(255, quad(v, tex("entities/squatter_scare")).get(0).r());
        assertTrue(shake(v, orimmy, tex("entities/orimmy_chase")) > 1e-3);
        assertEquals(4, quad(v, tex("entities/yelling_creature_4")).size());
        data(squatter, "DATA_PHASE", SquatterEntity.PHASE_SCARE_2);
        data(yelling, "DATA_SINKING", true);
        v.minecraft.render(0.5F);
        BufferBuilder.Vertex scare = quad(v, tex("entities/squatter_scare")).get(0);
        assertEquals(List.of(0, 0, 0, 255), List.of(scare.r(), scare.g(), scare.b(), scare.a()));
        // DATA_SINKING moves the yelling creature's quad to a translucent render type with alpha
        // 140, keeping the texture chosen by DATA_TEXTURE_PHASE 4.
        assertTrue(v.minecraft.lastFrame.buffers.keySet().stream().anyMatch(t -> t.isTranslucent() && t.texture().equals(tex("entities/yelling_creature_4"))));
        assertEquals(140, quad(v, tex("entities/yelling_creature_4")).get(0).a());
        data(squatter, "DATA_PHASE", SquatterEntity.PHASE_ESCAPE);
        v.minecraft.render(0.5F);
        // PHASE_ESCAPE goes back to the plain squatter texture.
        assertEquals(4, quad(v, tex("entities/squatter")).size());
    }

    /**
     * The warning text appears one tick after the stalker is looked at. The camera roll stays 0.0
     * until the stalker chases, and a press of GLFW_KEY_E clears the text on the next tick.
     */
    @Test
    void anAwakeStalkerWarnsAndItsChaseSwaysTheCamera() {
        ExampleHost.World w = night();
        StalkerEntity stalker = spawn(w.level, ModEntities.STALKER, 0.5, 64, -11.5, 0);
        ticks(w, 2);
        assertFalse(text(w, "DO NOT HIDE JUST RUN !"));
        lookAt(w.player, stalker);
        ticks(w, 1);
        assertTrue(text(w, "DO NOT HIDE JUST RUN !"));
        assertEquals(0.0F, roll(w));
        ticks(w, 44);
        assertTrue(stalker.isChasing());
        assertNotEquals(0.0F, roll(w));
        w.minecraft.pressKey(GLFW.GLFW_KEY_E);
        ticks(w, 1);
        assertFalse(text(w, "DO NOT HIDE JUST RUN !"));
    }

    /**
     * The stare's music starts only once it chases, and it stays a single instance for the whole
     * test. Moving the day time to DAY + 6000 makes m_213877_ true within 11 ticks; that clears
     * the dark fill and the text at once, but the music only drops below m_7769_ 1.0 and goes on
     * playing for up to 40 more ticks.
     */
    @Test
    void aChasingStareLoopsItsMusicDarkensTheScreenAndFadesWhenItLeaves() {
        ExampleHost.World w = night();
        StareEntity stare = spawn(w.level, ModEntities.STARE, 0.5, 64, -11.5, 0);
        ticks(w, 2);
        assertTrue(played(w, "stare_music").isEmpty());
        assertFalse(darkScreen(w));
        lookAt(w.player, stare);
        ticks(w, 8);
        SoundInstance music = played(w, "stare_music").get(0);
        assertTrue(music.m_7775_() && active(w, music));
        assertTrue(darkScreen(w) && text(w, "RUN TO THE LIGHT !"));
        w.level.setDayTime(DAY + 6000);
        ticks(w, 11);
        assertTrue(stare.m_213877_());
        assertFalse(darkScreen(w) || text(w, "RUN TO THE LIGHT !"));
        assertTrue(active(w, music) && music.m_7769_() < 1.0F);
        ticks(w, 40);
        assertFalse(active(w, music));
        assertEquals(1, played(w, "stare_music").size());
    }

    /**
     * Walks through the window stalker's phases. The first look plays spotted3, then the warning
     * appears with a countdown reading 10s and later 9s. After the player is moved to z -4.5,
     * PHASE_STALKING starts with a looping windows_chase, windows_seen plays on the next look, and
     * camera roll follows later.
     */
    @Test
    void aWindowStalkerWarnsCountsDownAndPlaysItsSoundsByPhase() {
        ExampleHost.World w = world();
        room(w.level, Blocks.f_50069_, new BlockPos(0, 65, 3));
        w.minecraft.look(180, 0);
        WindowStalkerEntity stalker = spawn(w.level, ModEntities.WINDOW_STALKER, 0.5, 64, 8.5, 0);
        ticks(w, 10);
        assertTrue(played(w, "spotted3").isEmpty());
        lookAt(w.player, stalker);
        ticks(w, 2);
        assertEquals(1, played(w, "spotted3").size());
        assertFalse(text(w, "DONT GO OUTSIDE"));
        ticks(w, 16);
        assertTrue(text(w, "DONT GO OUTSIDE") && text(w, "10s"));
        ticks(w, 40);
        assertTrue(text(w, "9s"));
        w.player.m_6034_(0.5, 64, -4.5);
        ticks(w, 58);
        assertEquals(WindowStalkerEntity.PHASE_STALKING, stalker.getPhase());
        assertFalse(text(w, "DONT GO OUTSIDE"));
        SoundInstance chase = played(w, "windows_chase").get(0);
        assertTrue(chase.m_7775_() && active(w, chase));
        assertTrue(played(w, "windows_seen").isEmpty());
        lookAt(w.player, stalker);
        ticks(w, 1);
        assertEquals(1, played(w, "windows_seen").size());
        assertEquals(0.0F, roll(w));
        // Pass i = 18 must still have a roll of 0.0 and pass 19 onward a non-zero roll, so the
        // sway starts on the twentieth tick after the look; m_21153_(20.0F) is repeated on every
        // pass before the tick.
        for (int i = 0; i < 99; i++) {
            w.player.m_21153_(20.0F);
            ticks(w, 1);
            assertEquals(i >= 19, roll(w) != 0.0F, "tick " + i);
        }
        // Across those 99 ticks, windows_run plays once and spotted3 is not replayed.
        assertEquals(1, played(w, "windows_run").size());
        assertEquals(1, played(w, "spotted3").size());
        // After m_146870_ is called on the stalker, the chase loop must stop within 31 ticks.
        stalker.m_146870_();
        ticks(w, 31);
        assertFalse(active(w, chase));
    }

    /**
     * One tick after the smiler is looked at, the look sound, the text, a roll jitter and a field
     * of view of 29.4 (42% of the normal 70) all start. After 60 ticks the chase replaces them
     * with a looping smiler_music, the "Good luck..." text and the dark fill. The field of view
     * and the roll return to 70 and 0.0, and the look sound ends within 20 more ticks.
     */
    @Test
    void lookingAtTheSmilerWarnsAndJittersAndItsChaseLoopsMusicInTheDark() {
        ExampleHost.World w = night();
        SmilerEntity smiler = spawn(w.level, ModEntities.SMILER, 0.5, 64, -14.5, 0);
        ticks(w, 2);
        assertEquals(70.0, w.minecraft.lastFov, 1e-6);
        assertTrue(played(w, "smiler_look").isEmpty());
        lookAt(w.player, smiler);
        ticks(w, 1);
        SoundInstance look = played(w, "smiler_look").get(0);
        assertTrue(active(w, look) && text(w, "DONT LOOK AT HIM"));
        assertEquals(29.4, w.minecraft.lastFov, 1e-6);
        assertNotEquals(0.0F, roll(w));
        assertFalse(darkScreen(w));
        ticks(w, 60);
        assertTrue(smiler.isChasing());
        SoundInstance music = played(w, "smiler_music").get(0);
        assertTrue(music.m_7775_() && active(w, music));
        assertTrue(text(w, "Good luck...") && darkScreen(w) && !text(w, "DONT LOOK AT HIM"));
        assertEquals(70.0, w.minecraft.lastFov, 1e-6);
        assertEquals(0.0F, roll(w));
        ticks(w, 20);
        assertFalse(active(w, look));
    }

    /**
     * A look sound that is still fading (active, with m_7769_ below 1.0) is reused, not replayed,
     * when the smiler is looked at again, and its m_7769_ rises. Once 21 ticks spent looking away
     * have let it end, the next look plays a second instance. These short looks leave isChasing
     * false.
     */
    @Test
    void aGlanceBackAtTheSmilerRevivesItsFadingLookSoundAndALongerOneStartsAnew() {
        ExampleHost.World w = night();
        SmilerEntity smiler = spawn(w.level, ModEntities.SMILER, 0.5, 64, -14.5, 0);
        lookAt(w.player, smiler);
        ticks(w, 1);
        SoundInstance look = played(w, "smiler_look").get(0);
        w.minecraft.look(0, 0);
        ticks(w, 5);
        assertTrue(active(w, look) && look.m_7769_() < 1.0F && !text(w, "DONT LOOK AT HIM"));
        assertEquals(70.0, w.minecraft.lastFov, 1e-6);
        float faded = look.m_7769_();
        lookAt(w.player, smiler);
        ticks(w, 3);
        assertEquals(List.of(look), played(w, "smiler_look"));
        assertTrue(active(w, look) && look.m_7769_() > faded && text(w, "DONT LOOK AT HIM"));
        w.minecraft.look(0, 0);
        ticks(w, 21);
        assertFalse(active(w, look));
        lookAt(w.player, smiler);
        ticks(w, 1);
        assertEquals(2, played(w, "smiler_look").size());
        assertFalse(smiler.isChasing());
    }
}
