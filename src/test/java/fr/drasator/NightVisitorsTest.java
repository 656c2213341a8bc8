/*
 * Checks the mod's night visitors in worlds set on a later day: Drasator at doors and windows,
 * StalkingNight at bedtime, and Smiler in the open. Encounters that hang on a random roll are
 * forced by reseeding the level's random with LUCKY_SEED right before the tick or bed use that
 * rolls, so a pass comes at a known moment. Helpers build walls and beds at fixed spots, spawn
 * Drasator from its egg, and test door state and facing; the tests pair these with exact tick
 * counts the entities must meet.
 */
package fr.drasator;

import static fr.drasator.TestWorlds.DAY;
import static fr.drasator.TestWorlds.all;
import static fr.drasator.TestWorlds.door;
import static fr.drasator.TestWorlds.fill;
import static fr.drasator.TestWorlds.lookAt;
import static fr.drasator.TestWorlds.lowSeed;
import static fr.drasator.TestWorlds.room;
import static fr.drasator.TestWorlds.sounds;
import static fr.drasator.TestWorlds.spawn;
import static fr.drasator.TestWorlds.ticks;
import static fr.drasator.TestWorlds.until;
import static fr.drasator.TestWorlds.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import fr.drasator.entity.DrasatorEntity;
import fr.drasator.entity.SmilerEntity;
import fr.drasator.entity.StalkingNightEntity;
import fr.drasator.init.ModEntities;
import fr.drasator.init.ModItems;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class NightVisitorsTest {
    /**
     * BED sits at the origin, DOOR three blocks toward negative z and WINDOW three toward positive
     * x, one block higher; the tests pass WINDOW to room and read the door at DOOR.
     */
    private static final BlockPos DOOR = new BlockPos(0, 64, -3), WINDOW = new BlockPos(3, 65, 0), BED = new BlockPos(0, 64, 0);
    private static final BlockState STONE = Blocks.f_50069_.m_49966_(), AIR = Blocks.f_50016_.m_49966_();
    // A day past the first, when the encounters may come; the game time is past the encounter ramp (180000 ticks).
    private static final int LATER_DAY = 20;
    private static final long LUCKY_SEED = lowSeed(1.0E-5, 0, 0);

    /**
     * Every test here starts from this helper, so all of them run on day LATER_DAY with the game
     * time 200000 ticks past that day's start.
     */
    private static ExampleHost.World at(long timeOfDay) {
        ExampleHost.World w = TestWorlds.world(LATER_DAY, timeOfDay);
        w.level.setGameTime(LATER_DAY * DAY + 200000L);
        return w;
    }

    // Seeds the level's random so that the next roll taken from it comes out under 1e-5: that encounter roll passes.
    private static void luck(ServerLevel level) {
        level.f_46441_.m_188584_(LUCKY_SEED);
    }

    /**
     * True when the block at DOOR has DoorBlock's f_52727_ property set, which the tests read as
     * open; a door must stand there.
     */
    private static boolean open(ServerLevel l) {
        return l.m_8055_(DOOR).m_61143_(DoorBlock.f_52727_);
    }

    /**
     * Uses the spawn egg on the given ground block and returns the first Drasator found, so it
     * assumes no other is in the world.
     */
    private static DrasatorEntity egg(ExampleHost.World w, BlockPos ground) {
        use(w, new ItemStack(ModItems.DRASATOR_SPAWN_EGG.get()), ground);
        return all(w, DrasatorEntity.class).get(0);
    }

    // The door watcher checks once every 140 ticks; the 140th tick gets a lucky roll.
    private static List<DrasatorEntity> doorCheck(ExampleHost.World w) {
        ticks(w, 139);
        luck(w.level);
        w.tick();
        // Returns every Drasator after the check, an empty list when none spawned.
        return all(w, DrasatorEntity.class);
    }

    private static boolean faces(Entity e, Entity target) {
        Vec3 to = target.m_20182_().m_82546_(e.m_20182_());
        // The offset's height is zeroed before normalising, so only the horizontal heading counts,
        // and the result must clear 0.99.
        return Vec3.m_82498_(0, e.m_146908_()).m_82526_(new Vec3(to.f_82479_, 0, to.f_82481_).m_82541_()) > 0.99;
    }

    // Goes to a bed facing south at the player's feet, with a lucky encounter roll.
    private static Player.BedSleepingProblem bed(ExampleHost.World w) {
        // The bed is set with flag 3 on each call, then luck reseeds right before the bed use so
        // that use's roll is forced; a null result is read as sleep taken, as the sleeper tests
        // confirm.
        w.level.m_7731_(BED, Blocks.f_50066_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.SOUTH), 3);
        luck(w.level);
        return w.player.m_7720_(BED);
    }

    // A stone wall six blocks north of the bed with a glass block in it, open land behind.
    private static void window(ServerLevel l) {
        // Wall from x -3 to 3 and y 64 to 66 at z -6; the glass at x 2, y 65 is where the window
        // figure appears, at 2.5, 65, -6.5, just outside it.
        fill(l, -3, 64, -6, 3, 66, -6, STONE);
        l.m_7731_(new BlockPos(2, 65, -6), Blocks.f_50058_.m_49966_(), 3);
    }

    @Test
    void drasatorAppearsBehindTheUnwatchedDoorFacingThePlayerKnocksOpensItAndKeepsItOpen() {
        ExampleHost.World w = at(6000);
        room(w.level, Blocks.f_50069_, WINDOW);
        // The watcher stands at 0.5, -3.55, just past the door at z -3, and must face the player.
        DrasatorEntity d = doorCheck(w).get(0);
        assertEquals(0.5, d.m_20185_(), 1e-6);
        assertEquals(-3.55, d.m_20189_(), 1e-6);
        assertTrue(faces(d, w.player));
        assertEquals(List.of("knock", "door_open"), sounds(w.level));
        assertTrue(open(w.level));
        assertEquals(InteractionResult.FAIL, use(w, ItemStack.f_41583_, DOOR.m_7494_()));
        assertTrue(open(w.level));
    }

    @Test
    void doorWatcherWaitsForALaterDayACoveredPlayerAndADoorNobodyLooksAt() {
        ExampleHost.World w = at(6000);
        room(w.level, Blocks.f_50069_, WINDOW);
        // Day 0 is not a later day, so no watcher comes.
        w.level.setDayTime(6000);
        assertTrue(doorCheck(w).isEmpty());
        w.level.setDayTime(LATER_DAY * DAY + 6000);
        // On the later day, looking at the door blocks the check.
        lookAt(w.player, Vec3.m_82512_(DOOR));
        assertTrue(doorCheck(w).isEmpty());
        w.minecraft.look(0, 0);
        // Looking away but with the block at 0, 67, 0 removed leaves the player uncovered, so
        // nothing comes and the door stays shut; each doorCheck runs a fresh 140 ticks with a
        // forced roll.
        w.level.m_7731_(new BlockPos(0, 67, 0), AIR, 3);
        assertTrue(doorCheck(w).isEmpty());
        assertFalse(open(w.level));
        // Restoring the cover lets the fourth check spawn one.
        w.level.m_7731_(new BlockPos(0, 67, 0), STONE, 3);
        assertEquals(1, doorCheck(w).size());
    }

    @Test
    void aDoorWithNoWallBesideItGetsNoWatcherAndUsesUpNoEncounter() {
        ExampleHost.World w = at(15000);
        // With glass walls there is no stone beside the door, so no watcher; the bed use then
        // still gets its encounter, a StalkingNight, showing the door check spent none.
        room(w.level, Blocks.f_50058_, WINDOW);
        assertTrue(doorCheck(w).isEmpty());
        assertFalse(open(w.level));
        assertNull(bed(w));
        assertEquals(1, all(w, StalkingNightEntity.class).size());
    }

    @Test
    void onlyAnOpenDoorWithAWatcherWithinFiveBlocksRefusesTheClick() {
        ExampleHost.World w = at(6000);
        door(w.level, DOOR, Direction.NORTH);
        // At z -7.5 the watcher counts as near the door; moved to z -9.5 it no longer does, and a
        // click on DOOR succeeds and shuts it.
        DrasatorEntity d = spawn(w.level, ModEntities.DRASATOR, 0.5, 64, -7.5, 0);
        assertEquals(InteractionResult.CONSUME, use(w, ItemStack.f_41583_, DOOR));
        assertTrue(open(w.level));
        assertEquals(InteractionResult.FAIL, use(w, ItemStack.f_41583_, DOOR.m_7494_()));
        d.m_6021_(0.5, 64, -9.5);
        assertEquals(InteractionResult.CONSUME, use(w, ItemStack.f_41583_, DOOR));
        assertFalse(open(w.level));
    }

    @Test
    void seenDrasatorPinsThePlayerHidesThenKnocksFasterAtTheWindowUntilItBreaks() {
        ExampleHost.World w = at(6000);
        room(w.level, Blocks.f_50069_, WINDOW);
        // Egged onto the ground at 0, 63, 2 inside the room, one tick moves it to z -3.55 behind
        // the door, which it opens.
        DrasatorEntity d = egg(w, new BlockPos(0, 63, 2));
        w.tick();
        assertEquals(-3.55, d.m_20189_(), 1e-6);
        assertTrue(open(w.level));
        lookAt(w.player, d);
        // With the held input's f_108567_ at 1 while watching it, drasator_run must come at tick
        // 116 and the player still ends at z above 0.
        w.minecraft.heldInput.f_108567_ = 1.0F;
        assertEquals(116, until(w, 200, () -> sounds(w.level).contains("drasator_run")));
        assertTrue(w.player.m_20189_() > 0.0);
        w.minecraft.heldInput.f_108567_ = 0.0F;
        w.tick();
        // Once the input is released, d is in the rendered list but the frame has no vertices, so
        // nothing of it is drawn.
        assertTrue(w.minecraft.lastRendered.contains(d) && w.minecraft.lastFrame.vertexCount() == 0);
        until(w, 80, () -> sounds(w.level).contains("knocking2"));
        // At knocking2 it stands at 4.32, 64.65, 0.5, just past the east face of WINDOW, whose
        // block spans x 3 to 4.
        assertEquals(0.0, d.m_20182_().m_82554_(new Vec3(4.32, 64.65, 0.5)), 1e-6);
        assertTrue(faces(d, w.player));
        ticks(w, 20);
        // Twenty unwatched ticks bring no knock3; the faster knocking starts only once it is
        // looked at.
        assertFalse(sounds(w.level).contains("knock3"));
        lookAt(w.player, d);
        // From that look, removal takes exactly 134 ticks, holding 18 knock3 sounds and a scream,
        // after which WINDOW is air.
        assertEquals(134, until(w, 200, d::m_213877_));
        List<String> expected = new java.util.ArrayList<>(List.of("dontcrysaw", "drasator_run", "knocking2"));
        expected.addAll(Collections.nCopies(18, "knock3"));
        expected.add("drasator_scream");
        assertEquals(expected, sounds(w.level));
        assertTrue(w.level.m_8055_(WINDOW).m_60795_());
        assertTrue(w.player.m_21023_(MobEffects.f_19610_));
    }

    @Test
    void drasatorWithNoDoorWatchesInPlaceLeavesUnseenAfterItsTimeAndWithNoWindowAfterItsRun() {
        ExampleHost.World w = at(6000);
        // With no door in this world, the one egged at z -4 stays at -3.5 unseen for 500 ticks and
        // leaves on the 501st.
        DrasatorEntity behind = egg(w, new BlockPos(0, 63, -4));
        ticks(w, 500);
        assertEquals(-3.5, behind.m_20189_(), 1e-6);
        assertFalse(behind.m_213877_());
        w.tick();
        assertTrue(behind.m_213877_());
        DrasatorEntity seen = egg(w, new BlockPos(0, 63, 4));
        // The one at z 4 leaves after more than 115 ticks, having played only dontcrysaw and
        // drasator_run, as there is no window to move to.
        assertTrue(until(w, 300, seen::m_213877_) > 115);
        assertEquals(List.of("dontcrysaw", "drasator_run"), sounds(w.level));
    }

    @Test
    void stalkingNightWatchesFromOutsideTheWindowFacingTheSleeperAndGoesWhenTheyWake() {
        ExampleHost.World w = at(15000);
        window(w.level);
        assertNull(bed(w));
        // The lucky bed use spawns one StalkingNight of the window variant beside the glass.
        StalkingNightEntity s = all(w, StalkingNightEntity.class).get(0);
        assertEquals(StalkingNightEntity.VARIANT_WINDOW, s.getVariant());
        assertEquals(new Vec3(2.5, 65, -6.5), s.m_20182_());
        ticks(w, 25);
        assertTrue(faces(s, w.player) && !s.m_213877_());
        // Escape on the client wakes the player, and a tick later the figure is gone.
        w.minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
        w.tick();
        assertFalse(w.player.m_5803_());
        assertTrue(s.m_213877_());
    }

    @Test
    void stalkingNightHidesBesideCoverAheadOnlyOnALaterNightWithNoMonsterNear() {
        ExampleHost.World w = at(15000);
        // A stone pillar two blocks high at x -3, z -10 is the only cover.
        fill(w.level, -3, 64, -10, -3, 65, -10, STONE);
        w.level.setDayTime(15000);
        assertNull(bed(w));
        w.player.m_6145_(false, true);
        w.level.setDayTime(LATER_DAY * DAY + 6000);
        bed(w);
        w.level.setDayTime(LATER_DAY * DAY + 15000);
        SmilerEntity near = spawn(w.level, ModEntities.SMILER, 4.5, 64, 4.5, 0);
        bed(w);
        // None of the first three bed uses spawns one: a day 0 night, daytime on the later day,
        // and a later night with a Smiler nearby; m_6145_ resets the sleeper before the second.
        assertTrue(all(w, StalkingNightEntity.class).isEmpty());
        near.m_146870_();
        assertNull(bed(w));
        StalkingNightEntity s = all(w, StalkingNightEntity.class).get(0);
        assertEquals(StalkingNightEntity.VARIANT_HIDE, s.getVariant());
        // With the Smiler gone, the hide variant stands at x -1.32, z -9.44 next to the pillar,
        // mirrored.
        assertEquals(-1.32, s.m_20185_(), 1e-6);
        assertEquals(-9.44, s.m_20189_(), 1e-6);
        assertTrue(s.isMirrored());
    }

    @Test
    void stalkingNightGoesAfterItsTimeOrWhenItsSleeperIsOver64BlocksAway() {
        ExampleHost.World w = at(15000);
        // The f_151486_ game rule goes to 101 before sleeping; after the 301 ticks to removal the
        // player is still asleep.
        w.level.m_46469_().m_46170_(GameRules.f_151486_).m_151489_(101, w.server);
        window(w.level);
        assertNull(bed(w));
        StalkingNightEntity s = all(w, StalkingNightEntity.class).get(0);
        assertEquals(301, until(w, 400, s::m_213877_));
        assertTrue(w.player.m_5803_());
        ExampleHost.World far = at(15000);
        window(far.level);
        assertNull(bed(far));
        s = all(far, StalkingNightEntity.class).get(0);
        ticks(far, 5);
        // In a second world the sleeper moves to z 65.5, more than 64 blocks from the figure at z
        // -6.5, and it goes on the next tick.
        far.player.m_6021_(0.5, 64, 65.5);
        far.tick();
        assertTrue(s.m_213877_());
    }

    @Test
    void smilerAppearsFarOffWatchesStillAndChasesThePlayerWhoStaresAtIt() {
        ExampleHost.World w = at(15000);
        // 900 ticks, then a forced roll on the 901st spawns a Smiler 24 to 48 blocks away.
        ticks(w, 900);
        luck(w.level);
        w.tick();
        SmilerEntity s = all(w, SmilerEntity.class).get(0);
        double distance = s.m_20270_(w.player);
        assertTrue(distance >= 24 && distance <= 48, "distance " + distance);
        // smiler_spawn plays at the player's own position, not the Smiler's.
        ServerLevel.PlayedSound spawned = w.level.sounds.stream().filter(p -> p.sound().m_11660_().m_135815_().equals("smiler_spawn")).findFirst().get();
        assertEquals(w.player.m_20182_(), new Vec3(spawned.x(), spawned.y(), spawned.z()));
        Vec3 at = s.m_20182_();
        // It holds still for 20 ticks facing the player; 60 ticks of looking start the chase,
        // which hurts the player within 300 ticks and gives f_216964_.
        ticks(w, 20);
        assertEquals(at, s.m_20182_());
        assertTrue(faces(s, w.player));
        lookAt(w.player, s);
        assertEquals(60, until(w, 100, s::isChasing));
        assertTrue(sounds(w.level).contains("smiler_chase"));
        until(w, 300, () -> w.player.m_21223_() < 20.0F);
        assertTrue(w.player.m_21023_(MobEffects.f_216964_));
    }

    @Test
    void smilerChasesNearPlayersAtOnceNeedsSixtyStraightTicksOfLookingBreaksWallsAndStopsAfterItsChaseTime() {
        ExampleHost.World w = at(15000);
        // A Smiler at z -7.5 chases after one tick without being looked at.
        SmilerEntity near = spawn(w.level, ModEntities.SMILER, 0.5, 64, -7.5, 0);
        w.tick();
        assertTrue(near.isChasing());
        near.m_146870_();
        SmilerEntity s = spawn(w.level, ModEntities.SMILER, 0.5, 64, 12.5, 0);
        // Two runs of 59 looking ticks, each broken by one tick turned away, start no chase: the
        // count needs 60 in a row.
        for (int i = 0; i < 2; i++) {
            lookAt(w.player, s);
            ticks(w, 59);
            w.minecraft.look(180, 0);
            w.tick();
        }
        assertFalse(s.isChasing());
        lookAt(w.player, s);
        assertEquals(60, until(w, 100, s::isChasing));
        // A stone wall at z 5 stands between them; broken counts the ticks until its base block is
        // air, and removal comes 600 - broken ticks later, so the chase lasts 600 ticks from its
        // start, e.g. broken 40 leaves 560.
        fill(w.level, -2, 64, 5, 2, 67, 5, STONE);
        int broken = until(w, 100, () -> w.level.m_8055_(new BlockPos(0, 64, 5)).m_60795_());
        assertEquals(600 - broken, until(w, 700, s::m_213877_));
    }

    @Test
    void idleSmilerGoesAtDayOrAfterItsIdleTime() {
        ExampleHost.World w = at(15000);
        w.minecraft.look(180, 0);
        SmilerEntity s = spawn(w.level, ModEntities.SMILER, 0.5, 64, 20.5, 0);
        // An unwatched idle Smiler lasts 2399 ticks and goes on the 2400th.
        ticks(w, 2399);
        assertFalse(s.m_213877_());
        w.tick();
        assertTrue(s.m_213877_());
        s = spawn(w.level, ModEntities.SMILER, 0.5, 64, 20.5, 0);
        w.tick();
        // A fresh one goes on the first tick after the time is set to day 20 at 1000.
        w.level.setDayTime(LATER_DAY * DAY + 1000);
        w.tick();
        assertTrue(s.m_213877_());
    }
}
