/*
 * Server-side checks of three outdoor stalker mobs in the flat world from TestWorlds. Each test
 * builds terrain and gets its mob in one of two ways: it spawns the mob directly, or it seeds the
 * level's random with lowSeed and lets the mod's own spawn roll create it. It then ticks and
 * asserts on the mob's position and presence, the sound paths the level played, and the player's
 * health and effects. The helpers w, await and stalkerRoll set the clocks and drive ticks, while
 * tree and house build the structures placed around the player at 0.5, 64, 0.5. Every test makes
 * its own world, so nothing carries over between tests.
 */
package fr.drasator;

import static fr.drasator.TestWorlds.*;
import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import fr.drasator.entity.StalkerEntity;
import fr.drasator.entity.TreeStalkerEntity;
import fr.drasator.entity.WindowStalkerEntity;
import fr.drasator.init.ModEntities;
import fr.drasator.world.StalkerSpawnData;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Tree Stalker, Window Stalker and Stalker on the server (issue 4, jobs 1-3). */
class StalkersOutsideTest {
    static final BlockState AIR = Blocks.f_50016_.m_49966_(), GRASS = Blocks.f_50440_.m_49966_(), LOG = Blocks.f_49999_.m_49966_(),
            LEAVES = Blocks.f_50050_.m_49966_(), GLASS = Blocks.f_50058_.m_49966_(), STONE = Blocks.f_50069_.m_49966_();
    /** A world whose game time is past the encounter ramp (180000 ticks), so the spawn rolls have their full chance. */
    static ExampleHost.World w(int day, long time) {
        ExampleHost.World w = world(day, time);
        // World sets only day time, and game time is a separate clock. So the time of day the test
        // asked for is kept while game time alone moves past the ramp.
        w.level.setGameTime(1_000_000);
        return w;
    }

    /** Ticks with low rolls until the level has one of the type. */
    static <T extends Entity> T await(ExampleHost.World w, Class<T> type, int ticks, long seed) {
        // The random is reseeded before every tick rather than once, because each tick's draws
        // move it on and later ticks would roll with whatever follows.
        for (int i = 0; i < ticks; i++) {
            w.level.f_46441_.m_188584_(seed);
            w.tick();
            List<T> found = all(w, type);
            if (!found.isEmpty()) return found.get(0);
        }
        // Fail throws, so no value is ever returned here; its generic return type only lets the
        // method compile as returning T.
        return fail("no " + type.getSimpleName());
    }

    /** The Stalker's rolls: its first eligible tick schedules one roll a day-time interval (9600) later; the k-th draw of that tick comes out low. */
    static StalkerEntity stalkerRoll(ExampleHost.World w) {
        // This first plain tick is the eligible one that schedules the roll, so it needs no
        // seeding.
        w.tick();
        for (int k = 0; k < 8; k++) {
            // Jumping game time forward by 9600 makes the following tick land on the scheduled
            // roll.
            w.level.setGameTime(w.level.m_46467_() + 9600);
            // The roll's position among the tick's draws is not fixed, so attempt k makes only
            // draw k fall below 0.0002 and leaves earlier draws free. k = 0 covers a roll that is
            // the tick's first draw, and k = 7 covers one preceded by seven other draws.
            w.level.f_46441_.m_188584_(lowSeed(0.0002, k, k));
            w.tick();
            List<StalkerEntity> found = all(w, StalkerEntity.class);
            if (!found.isEmpty()) return found.get(0);
        }
        // The method gives null rather than failing, so a test can assert that no Stalker came.
        return null;
    }

    static void tree(ServerLevel l, int x, int z, int logs) {
        // Leaves go first and logs second, so the top log overwrites the leaf in the trunk column.
        // With logs 5 at x 14, leaves fill x 12 to 16 at y 68 and 69 and logs fill y 64 to 68,
        // which leaves the top log inside the lower leaf layer.
        fill(l, x - 2, 63 + logs, z - 2, x + 2, 64 + logs, z + 2, LEAVES);
        fill(l, x, 64, z, x, 63 + logs, z, LOG);
    }

    static boolean gone(Entity e) { return e.m_213877_(); }

    // ---- Tree Stalker

    @Test
    void treeStalkerComesBehindTheTrunkStaresAndGoesWhenLookedAt() {
        ExampleHost.World w = w(0, 1000);
        // Widens the y 63 grass floor to x and z from -40 to 40, beyond the default -24 to 24.
        fill(w.level, -40, 63, -40, 40, 63, 40, GRASS);
        tree(w.level, 14, 0, 5);
        // The nether and the end ticking too leave the overworld's attempt every 1600 of its own ticks.
        w.server.createLevel(Level.f_46429_, 2L);
        w.server.createLevel(Level.f_46430_, 3L);
        long start = w.level.m_46467_();
        // The seed makes draws 0 through 5 fall below 0.5 and is set again before each of the up
        // to 1600 ticks.
        TreeStalkerEntity ts = await(w, TreeStalkerEntity.class, 1600, lowSeed(0.5, 0, 5));
        // The mob appeared exactly 1600 ticks after start, which is the first attempt the comment
        // above describes.
        assertEquals(1600, w.level.m_46467_() - start);
        ticks(w, 3);
        // This is the offset from the trunk centre at 14.5, 0.5. An x offset above 0.5 puts the
        // mob on the far side from the player at x 0.5, and a squared horizontal distance under
        // 2.6 keeps it within about 1.6 blocks of the trunk.
        Vec3 off = ts.m_20182_().m_82492_(14.5, 0, 0.5);
        assertTrue(off.f_82479_ > 0.5 && off.f_82479_ * off.f_82479_ + off.f_82481_ * off.f_82481_ < 2.6, "behind the trunk: " + off);
        assertFalse(ts.m_20145_());
        // The pattern matches stare, spotted and spotted2, and before the mob is looked at only
        // stare has played.
        assertEquals(List.of("stare"), sounds(w.level, "stare|spotted2?"));
        lookAt(w.player, ts);
        ticks(w, 45);
        assertEquals(List.of("stare", "spotted", "spotted2"), sounds(w.level, "stare|spotted2?"));
        ticks(w, 75);
        assertTrue(gone(ts));
    }

    @Test
    void treeStalkerStaysOnlyAtARealTree() {
        ExampleHost.World w = w(0, 1000);
        ServerLevel l = w.level;
        // A two-log tree: trunk at y 64 to 65 under leaves at y 65 to 66.
        tree(l, 14, 0, 2);
        // The mob is spawned three blocks east of the trunk, and each variant gives it one tick to
        // reject the tree.
        TreeStalkerEntity ts = spawn(l, ModEntities.TREE_STALKER, 17.5, 64, 0.5, 0);
        w.tick();
        assertTrue(gone(ts), "two logs are no trunk");
        // Clears the canopy and the upper log (x 12 to 16, y 65 to 67), and a bare three-log trunk
        // at y 64 to 66 then goes in.
        fill(l, 12, 65, -2, 16, 67, 2, AIR);
        fill(l, 14, 64, 0, 14, 66, 0, LOG);
        ts = spawn(l, ModEntities.TREE_STALKER, 17.5, 64, 0.5, 0);
        w.tick();
        assertTrue(gone(ts), "a trunk without leaves");
        tree(l, 14, 0, 3);
        // A three-log tree is rebuilt over the old trunk, then one grass block of the ring at 12,
        // 63, 1 is opened.
        l.m_7731_(new BlockPos(12, 63, 1), AIR, 3);
        ts = spawn(l, ModEntities.TREE_STALKER, 17.5, 64, 0.5, 0);
        w.tick();
        assertTrue(gone(ts), "a hole in the ground around the trunk");
        l.m_7731_(new BlockPos(12, 63, 1), GRASS, 3);
        // With the ground restored, a stone block now stands on it at 16, 64, -1.
        l.m_7731_(new BlockPos(16, 64, -1), STONE, 3);
        ts = spawn(l, ModEntities.TREE_STALKER, 17.5, 64, 0.5, 0);
        w.tick();
        assertTrue(gone(ts), "a block standing on the ground around the trunk");
        l.m_7731_(new BlockPos(16, 64, -1), AIR, 3);
        ts = spawn(l, ModEntities.TREE_STALKER, 17.5, 64, 0.5, 0);
        ticks(w, 3);
        assertFalse(gone(ts) || ts.m_20145_(), "a real tree");
    }

    @Test
    void treeStalkerTakesTheNearestTreeAndGoesWhenApproachedOrWhenItsTimeRunsOut() {
        ExampleHost.World w = w(0, 1000);
        tree(w.level, 12, 6, 4);
        tree(w.level, -4, 6, 4);
        // From 10.5, 10.5 the trunk at 12.5, 6.5 is about 4.5 blocks away and the one at -3.5, 6.5
        // about 14.6, so the mob should settle at the east tree.
        TreeStalkerEntity ts = spawn(w.level, ModEntities.TREE_STALKER, 10.5, 64, 10.5, 0);
        ticks(w, 40);
        assertTrue(ts.m_20275_(12.5, 64, 6.5) < 2.6, "at the nearer tree: " + ts.m_20182_());
        // At 7.5, 64, 6.5 the player is about 5 blocks from that trunk, inside the 7-block limit
        // the message names.
        w.player.m_6021_(7.5, 64, 6.5);
        ticks(w, 2);
        assertTrue(gone(ts), "the player came within 7 blocks");
        // The player is moved back first; otherwise the second mob would meet the same nearness
        // condition.
        w.player.m_6021_(0.5, 64, 0.5);
        ts = spawn(w.level, ModEntities.TREE_STALKER, 10.5, 64, 10.5, 0);
        // It is alive after 1190 ticks and gone after 1210, so its time runs out between the two.
        ticks(w, 1190);
        assertFalse(gone(ts));
        ticks(w, 20);
        assertTrue(gone(ts), "its time ran out");
    }

    // ---- Window Stalker (created where SpawnHandler creates it: at the player)

    /** A stone room around the player with glass in its east wall and an oak door in its west wall. */
    static void house(ServerLevel l) {
        // The shell spans x and z from -4 to 4 and y 64 to 67, and the hollow spans -3 to 3 and y
        // 64 to 66. That leaves one-block walls and a roof at y 67.
        fill(l, -4, 64, -4, 4, 67, 4, STONE);
        fill(l, -3, 64, -3, 3, 66, 3, AIR);
        l.m_7731_(new BlockPos(4, 65, 0), GLASS, 3);
        door(l, new BlockPos(-4, 64, 0), Direction.EAST);
    }

    static WindowStalkerEntity windowStalker(ExampleHost.World w) {
        return spawn(w.level, ModEntities.WINDOW_STALKER, 0.5, 64, 0.5, 0);
    }

    @Test
    void windowStalkerNeedsGlassInASolidFrameBetweenACoveredRoomAndTheOpen() {
        ExampleHost.World w = w(0, 14000);
        ServerLevel l = w.level;
        house(l);
        // Opens the wall block beside the glass at z 1, so the frame has a gap.
        l.m_7731_(new BlockPos(4, 65, 1), AIR, 3);
        WindowStalkerEntity ws = windowStalker(w);
        w.tick();
        assertTrue(gone(ws), "no frame on one side");
        l.m_7731_(new BlockPos(4, 65, 1), STONE, 3);
        fill(l, -4, 67, -4, 4, 67, 4, AIR);
        ws = windowStalker(w);
        w.tick();
        assertTrue(gone(ws), "no roof over the room");
        fill(l, -4, 67, -4, 4, 67, 4, STONE);
        // Stone filling x 5 to 9 behind the glass means the glass no longer faces open air.
        fill(l, 5, 64, -3, 9, 67, 3, STONE);
        ws = windowStalker(w);
        w.tick();
        assertTrue(gone(ws), "the glass does not lead outside");
        fill(l, 5, 64, -3, 9, 67, 3, AIR);
        ws = windowStalker(w);
        ticks(w, 10);
        assertFalse(gone(ws) || ws.m_20145_());
        // 5.5, 64, 0.5 is the ground column just outside the glass at x 4.
        assertTrue(ws.m_20182_().m_82554_(new Vec3(5.5, 64, 0.5)) < 1.0, "outside the glass: " + ws.m_20182_());
        l.m_7731_(new BlockPos(4, 65, 0), AIR, 3);
        ticks(w, 2);
        assertTrue(gone(ws), "the glass was broken");
    }

    @Test
    void windowStalkerSeenWithoutTheDoorCrossedGoesWhenTheWarningEnds() {
        ExampleHost.World w = w(0, 14000);
        house(w.level);
        WindowStalkerEntity ws = windowStalker(w);
        ticks(w, 10);
        lookAt(w.player, ws);
        ticks(w, 20);
        assertTrue(ws.isAmbushArmed());
        int warning = ws.getWarningTicks();
        ticks(w, 100);
        // A hundred ticks took 50 off the warning, one for every two ticks.
        assertEquals(warning - 50, ws.getWarningTicks());
        assertFalse(gone(ws));
        // What is left, warning - 50, needs twice that many ticks, which is 2 * warning - 100, and
        // two more are given. With warning 100, 50 is left after the first 100 ticks, and the 102
        // ticks here end it.
        ticks(w, 2 * warning - 98);
        assertTrue(gone(ws));
        assertEquals(List.of("knocking2", "spotted4"), sounds(w.level, "knocking.*|spotted.*"));
    }

    @Test
    void windowStalkerKnocksIsSeenHidesAndAmbushesThePlayerWhoCrossesTheDoor() {
        ExampleHost.World w = w(0, 14000);
        ServerPlayer p = w.player;
        house(w.level);
        // The mod's own spawn must come within 1400 ticks, with draws 0 to 4 of each seeded tick
        // below 0.06.
        WindowStalkerEntity ws = await(w, WindowStalkerEntity.class, 1400, lowSeed(0.06, 0, 4));
        ticks(w, 10);
        assertFalse(ws.m_20145_());
        assertTrue(ws.m_20182_().m_82554_(new Vec3(5.5, 64, 0.5)) < 1.0, "outside the glass: " + ws.m_20182_());
        double y = ws.m_20186_();
        lookAt(p, ws);
        ticks(w, 70);
        // After 70 ticks in view it has hidden, moved more than two blocks vertically and armed
        // its ambush.
        assertTrue(ws.m_20145_() && Math.abs(ws.m_20186_() - y) > 2 && ws.isAmbushArmed(), "slid away and hidden");
        int warning = ws.getWarningTicks();
        assertTrue(warning > 0 && warning < 200);
        use(w, ItemStack.f_41583_, new BlockPos(-4, 64, 0));
        // After the door is clicked, yaw 90 with pitch 0 faces negative x by lookAt's convention,
        // which is where the door is. The input is then held at 1 for 45 ticks to walk through it.
        p.m_146922_(90);
        p.m_146926_(0);
        w.minecraft.heldInput.f_108567_ = 1;
        ticks(w, 45);
        w.minecraft.heldInput.f_108567_ = 0;
        until(w, 80, ws::isAmbushing);
        assertFalse(ws.m_20145_());
        Vec3 toIt = ws.m_20182_().m_82546_(p.m_20182_());
        // The mob is within 5 blocks, and a dot product under -0.5 against the player's facing
        // puts it more than 120 degrees away from where the player looks.
        assertTrue(toIt.m_82553_() < 5 && toIt.m_82541_().m_82526_(p.m_20154_()) < -0.5, "behind the player: " + toIt);
        // The player is kept from harm so the chase can run for 500 ticks.
        p.m_20331_(true);
        lookAt(p, ws);
        ticks(w, 2);
        Vec3 at = ws.m_20182_();
        ticks(w, 17);
        // Two ticks let the freeze take hold, and the 17 ticks in view after them leave the
        // position unchanged.
        assertEquals(at, ws.m_20182_(), "frozen while looked at");
        ticks(w, 5);
        assertTrue(ws.isChasing() && p.m_21023_(MobEffects.f_216964_));
        ticks(w, 500);
        assertTrue(gone(ws));
        assertEquals(List.of("knocking2", "spotted4"), sounds(w.level, "knocking.*|spotted.*"));
    }

    // ---- Stalker

    @Test
    void stalkerSpawnsBehindIdlesFacingThePlayerThenWatchesScreamsChasesAndHurts() {
        ExampleHost.World w = w(1, 6000);
        ServerPlayer p = w.player;
        StalkerEntity st = stalkerRoll(w);
        assertNotNull(st);
        // The Stalker is at least 12 blocks toward negative z from the player and within one block
        // in x.
        assertTrue(st.m_20189_() <= p.m_20189_() - 12 && Math.abs(st.m_20185_() - p.m_20185_()) < 1, "behind the player: " + st.m_20182_());
        ticks(w, 300);
        double yaw = Math.toRadians(st.m_146908_());
        Vec3 to = p.m_20182_().m_82546_(st.m_20182_()).m_82541_();
        // By lookAt's yaw convention the mob's facing is (-sin yaw, cos yaw). A dot product above
        // 0.99 with the unit vector to the player keeps that facing within about 8 degrees of the
        // player.
        assertTrue(-Math.sin(yaw) * to.f_82479_ + Math.cos(yaw) * to.f_82481_ > 0.99, "faces the player");
        assertEquals(List.of("stalker_wait"), sounds(w.level, "stalker.*"));
        lookAt(p, st);
        ticks(w, 46);
        assertEquals(List.of("stalker_wait", "stalker_watch", "stalker_music", "stalker_scream", "stalker_chase"), sounds(w.level, "stalker.*"));
        assertTrue(st.isChasing() && p.m_21023_(MobEffects.f_216964_) && p.m_21023_(MobEffects.f_19611_));
        // Health starts at 20, so reaching 12 or less means at least 8 was taken within 60 ticks.
        until(w, 60, () -> p.m_21223_() <= 12); // hurt at reach
    }

    @Test
    void stalkerComesBesideWithNoGroundBehindAndALevelNeverGetsASecondOneEvenAfterItsSavedDataIsReadBack() {
        ExampleHost.World w = w(1, 6000);
        // Removes the y 63 ground for z from -24 to -2, so there is none behind the player.
        fill(w.level, -24, 63, -24, 24, 63, -2, AIR);
        StalkerEntity st = stalkerRoll(w);
        assertTrue(Math.abs(st.m_20185_()) > 13 && Math.abs(st.m_20189_() - 0.5) < 1, "beside the player: " + st.m_20182_());
        st.m_146870_();
        // Saves the data and checks the written Spawned flag. It then drops the loaded copy so
        // that get has to read the flag back from that tag.
        w.level.m_8895_().m_78151_();
        assertTrue(w.level.m_8895_().savedTag("drasator_stalker_spawn").m_128471_("Spawned"));
        w.level.m_8895_().forgetLoaded();
        assertTrue(StalkerSpawnData.get(w.level).hasSpawned());
        // Even with the same low rolls, no second Stalker appears.
        assertNull(stalkerRoll(w));
    }

    @Test
    void stalkerBreaksSoftBlocksWhenStuckAndGoesAfterItsChaseClearingTheEffects() {
        ExampleHost.World w = w(1, 6000);
        ServerLevel l = w.level;
        // A glass wall two blocks high stands at z 4 from x -3 to 3, between the player and the
        // spawn at z 9.5. Above it is the block the message calls bedrock.
        fill(l, -3, 64, 4, 3, 65, 4, GLASS);
        fill(l, -3, 66, 4, 3, 66, 4, Blocks.f_50752_.m_49966_());
        StalkerEntity st = spawn(l, ModEntities.STALKER, 0.5, 64, 9.5, 180);
        lookAt(w.player, st);
        ticks(w, 90);
        assertTrue(st.isChasing());
        assertTrue(l.m_8055_(new BlockPos(0, 64, 4)).m_60795_() && l.m_8055_(new BlockPos(0, 65, 4)).m_60795_(), "glass broken");
        assertTrue(l.m_8055_(new BlockPos(0, 66, 4)).m_60713_(Blocks.f_50752_), "bedrock stays");
        assertEquals(20, w.player.m_21223_());
        ticks(w, 560);
        assertTrue(gone(st));
        // 560 ticks after the glass check the Stalker is gone and both effects are cleared.
        assertFalse(w.player.m_21023_(MobEffects.f_216964_) || w.player.m_21023_(MobEffects.f_19611_));
    }
}
