/*
 * JUnit tests for the Stare, the cave monsters and the Little Stalker, run on ExampleHost worlds
 * built with the TestWorlds helpers. Spawn tests build a closed cave with cave() and tick through
 * await() until the spawner yields the wanted type. The other tests spawn entities directly and
 * pin each timing rule to an exact tick, such as alive after 19 ticks of being stared at and gone
 * on the 20th. Positions and the order of sounds are compared exactly, so a monster that drifts or
 * plays an extra sound fails.
 */
package fr.drasator;

import static fr.drasator.TestWorlds.*;
import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import fr.drasator.entity.*;
import fr.drasator.init.ModEntities;
import fr.drasator.init.ModItems;
import java.util.List;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CaveAndStareTest {
    /** A closed stone cave (air from -r to r, y 40 to 42) under the grass, the player in its middle. */
    static ExampleHost.World cave(int r) {
        ExampleHost.World w = world(1, 1000);
        // Stone from -r-1 to r+1 and from y 38 to 44 is hollowed by the next fill into air from -r
        // to r and from y 40 to 42. This leaves one-block walls, a floor at y 39 and a ceiling at
        // y 43; cave(29) is 59 blocks across and three blocks high.
        fill(w.level, -r - 1, 38, -r - 1, r + 1, 44, r + 1, Blocks.f_50069_.m_49966_());
        fill(w.level, -r, 40, -r, r, 42, r, Blocks.f_50016_.m_49966_());
        w.player.m_6034_(0.5, 40, 0.5);
        w.level.setGameTime(200_000);
        return w;
    }

    /** Ticks, letting the spawners' rolls come due between ticks, until a T is there. */
    static <T extends Entity> T await(ExampleHost.World w, Class<T> type) {
        // Up to 80 attempts. After each miss, game time and day time both move on by DAY, and
        // after the last miss the test fails.
        for (int i = 0; i < 80; i++) {
            w.tick();
            List<T> found = all(w, type);
            if (!found.isEmpty()) return found.get(0);
            w.level.setGameTime(w.level.m_46467_() + DAY);
            w.level.setDayTime(w.level.m_46468_() + DAY);
        }
        // fail returns its generic type, so it can stand as the return value.
        return fail("no " + type.getSimpleName());
    }

    static void lookAway(ServerPlayer p, Entity e) {
        Vec3 eye = p.m_146892_();
        // Aims at the point mirrored through the eye, eye + (eye - entity position), lifted by
        // 0.6. With the entity 10 blocks ahead, the player looks 10 blocks straight behind.
        lookAt(p, eye.m_82549_(eye.m_82546_(e.m_20182_())).m_82520_(0, 0.6, 0));
    }

    @Test
    void stareSpawnsInCaveStaysFrozenUntilSeenThenChasesBlockingPlacementUntilLight() {
        ExampleHost.World w = cave(29);
        ServerPlayer p = w.player;
        StareEntity s = await(w, StareEntity.class);
        double d = s.m_20270_(p);
        assertTrue(d >= 15 && d <= 29, "" + d);
        lookAway(p, s);
        Vec3 at = s.m_20182_();
        ticks(w, 20);
        assertEquals(at, s.m_20182_());
        assertTrue(sounds(w.level, "stare.*").isEmpty());
        lookAt(p, s);
        // One tick in sight starts the trembling, and six more ticks start the chase.
        w.tick();
        assertTrue(s.isTrembling());
        ticks(w, 6);
        assertTrue(s.isChasing());
        ticks(w, 20);
        assertTrue(s.m_20270_(p) < d - 3);
        BlockPos floor = new BlockPos(3, 39, 0);
        // While the chase runs, the plushie item fails on the floor and leaves the space above it
        // empty, yet the spawn egg beside it still works.
        assertEquals(InteractionResult.FAIL, use(w, new ItemStack(ModItems.LITTLE_PLUSHIE.get()), floor));
        assertTrue(w.level.m_8055_(floor.m_7494_()).m_60795_());
        assertEquals(InteractionResult.CONSUME, use(w, new ItemStack(ModItems.LITTLE_STALKER_SPAWN_EGG.get()), new BlockPos(-3, 39, 0)));
        // A block set beside the player at (0, 40, 1) ends the chase after ten ticks: the Stare is
        // still alive after 9 and gone on the 10th.
        w.level.m_7731_(new BlockPos(0, 40, 1), Blocks.f_50081_.m_49966_(), 3);
        ticks(w, 9);
        assertTrue(s.m_6084_());
        w.tick();
        assertFalse(s.m_6084_());
        assertEquals(List.of("stare_seen", "stare_run", "stare_bye"), sounds(w.level, "stare.*"));
        assertTrue(use(w, new ItemStack(ModItems.LITTLE_PLUSHIE.get()), floor).m_19077_());
    }

    @Test
    void caveStalkerSpawnsFarInDarkCaveStandsFacingItsTargetAndGoesWhenStaredAt() {
        ExampleHost.World w = cave(29);
        ServerPlayer p = w.player;
        CaveStalkerEntity cs = await(w, CaveStalkerEntity.class);
        // The distance is taken at the Cave Stalker's own height, so only the horizontal gap
        // counts.
        double d = Math.sqrt(cs.m_20275_(p.m_20185_(), cs.m_20186_(), p.m_20189_()));
        assertTrue(d >= 23 && d <= 45, "" + d);
        lookAway(p, cs);
        Vec3 at = cs.m_20182_();
        w.tick();
        assertEquals(List.of("crack"), sounds(w.level, "crack.*"));
        ticks(w, 30);
        assertEquals(at, cs.m_20182_());
        Vec3 toPlayer = p.m_20182_().m_82546_(cs.m_20182_()).m_82541_();
        // A dot product above 0.99 with the unit vector to the player means the vector from
        // m_20252_(1) points at the player within about 8 degrees.
        assertTrue(cs.m_20252_(1).m_82526_(toPlayer) > 0.99);
        lookAt(p, cs);
        // Stared at, it lasts 19 ticks and goes on the 20th, playing a second crack.
        ticks(w, 19);
        assertTrue(cs.m_6084_());
        w.tick();
        assertFalse(cs.m_6084_());
        assertEquals(2, sounds(w.level, "crack.*").size());
    }

    @Test
    void openingTheInventoryUndergroundBringsACaveStalkerBesideThePlayerAndLocksTheScreen() {
        ExampleHost.World w = cave(6);
        CaveStalkerEntity cs = null;
        int t = 0;
        // Each round presses escape to clear any open screen, opens the inventory with E, then
        // waits up to 150 ticks; 16 rounds bound the search.
        for (int opening = 0; opening < 16 && cs == null; opening++) {
            w.minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
            w.tick();
            w.minecraft.pressKey(GLFW.GLFW_KEY_E);
            assertInstanceOf(InventoryScreen.class, w.minecraft.f_91080_);
            for (t = 0; t < 150 && cs == null; t++) {
                w.tick();
                cs = all(w, CaveStalkerEntity.class).stream().findFirst().orElse(null);
            }
        }
        // t ends one past the tick of arrival, so t > 20 means the stalker did not come within the
        // first 20 ticks of that opening.
        assertTrue(cs != null && t > 20, "" + t);
        assertTrue(cs.m_20270_(w.player) < 11);
        // Its feet are exactly 1.35 below the player's feet at y 40.
        assertEquals(40 - 1.35, cs.m_20186_(), 1e-9);
        // Escape no longer closes the inventory screen while the stalker is there.
        w.minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(InventoryScreen.class, w.minecraft.f_91080_);
    }

    @Test
    void caveWatcherAppearsBehindFollowsAndScreamsAwayWhenSeen() {
        ExampleHost.World w = cave(6);
        ServerPlayer p = w.player;
        CaveWatcherEntity cw = await(w, CaveWatcherEntity.class);
        Vec3 rel = cw.m_20182_().m_82546_(p.m_20182_());
        // The watcher must sit 1.7 to 5.2 blocks toward negative z from the player, and within one
        // block of it on x.
        assertTrue(rel.f_82481_ <= -1.7 && rel.f_82481_ >= -5.2 && Math.abs(rel.f_82479_) < 1, "" + rel);
        Vec3 first = cw.m_20182_();
        // Holding f_108567_ at 1 for ten ticks moves the player. The watcher keeps the same offset
        // and has itself moved more than one block along z.
        w.minecraft.heldInput.f_108567_ = 1;
        ticks(w, 10);
        w.minecraft.heldInput.f_108567_ = 0;
        w.tick();
        rel = cw.m_20182_().m_82546_(p.m_20182_());
        assertTrue(rel.f_82481_ <= -1.7 && rel.f_82481_ >= -5.2 && Math.abs(rel.f_82479_) < 1, "" + rel);
        assertTrue(cw.m_20182_().f_82481_ > first.f_82481_ + 1);
        // Seen for 3 ticks it stays; on the 4th tick it goes, with a single scream2.
        lookAt(p, cw);
        ticks(w, 3);
        assertTrue(cw.m_6084_());
        w.tick();
        assertFalse(cw.m_6084_());
        assertEquals(List.of("scream2"), sounds(w.level, "scream.*"));
    }

    @Test
    void littleStalkerFromItsEggStaysStillAndGoesAfter200Ticks() {
        ExampleHost.World w = world(1, 1000);
        use(w, new ItemStack(ModItems.LITTLE_STALKER_SPAWN_EGG.get()), new BlockPos(4, 63, 4));
        LittleStalkerEntity ls = all(w, LittleStalkerEntity.class).get(0);
        Vec3 at = ls.m_20182_();
        ticks(w, 200);
        assertTrue(ls.m_6084_());
        assertEquals(at, ls.m_20182_());
        w.tick();
        assertFalse(ls.m_6084_());
    }

    @Test
    void stareIsSeenOnlyWithin36BlocksInViewAndInSight() {
        ExampleHost.World w = world(1, 14000);
        ServerPlayer p = w.player;
        fill(w.level, -2, 63, 25, 2, 63, 42, Blocks.f_50069_.m_49966_());
        StareEntity s = spawn(w.level, ModEntities.STARE, 0.5, 64, 40.5, 0);
        lookAt(p, s);
        ticks(w, 3);
        assertFalse(s.isTrembling());
        // From z 5.5 the Stare is 35 blocks away, inside the limit, but the wall at z 20 blocks
        // the line of sight.
        fill(w.level, -2, 64, 20, 2, 67, 20, Blocks.f_50069_.m_49966_());
        p.m_6034_(0.5, 64, 5.5);
        lookAt(p, s);
        ticks(w, 3);
        assertFalse(s.isTrembling());
        fill(w.level, -2, 64, 20, 2, 67, 20, Blocks.f_50016_.m_49966_());
        // With the wall gone, looking toward (40, 66, 20) leaves the Stare out of view, so only
        // the direct look that follows makes it tremble.
        lookAt(p, new Vec3(40, 66, 20));
        ticks(w, 3);
        assertFalse(s.isTrembling());
        lookAt(p, s);
        w.tick();
        assertTrue(s.isTrembling());
    }

    @Test
    void stareChaseEndsAfterTenUnbrokenTicksOfStrongLightOrOfOpenDaylight() {
        ExampleHost.World w = world(1, 14000);
        ServerPlayer p = w.player;
        StareEntity s = spawn(w.level, ModEntities.STARE, 0.5, 64, 12.5, 0);
        lookAt(p, s);
        ticks(w, 7);
        assertTrue(s.isChasing());
        BlockPos torch = new BlockPos(1, 64, 0);
        // Two rounds of 9 lit ticks and 1 unlit tick give 18 lit ticks but never 10 in a row, so
        // the Stare must survive.
        for (int gap = 0; gap < 2; gap++) {
            w.level.m_7731_(torch, Blocks.f_50081_.m_49966_(), 3);
            ticks(w, 9);
            w.level.m_7731_(torch, Blocks.f_50016_.m_49966_(), 3);
            w.tick();
        }
        assertTrue(s.m_6084_());
        w.level.setDayTime(DAY + 1000);
        ticks(w, 10);
        assertFalse(s.m_6084_());
        assertEquals(List.of("stare_seen", "stare_run", "stare_bye"), sounds(w.level, "stare.*"));
    }

    @Test
    void stareAlsoSpawnsOnTheSurfaceOfAForestAtNight() {
        ExampleHost.World w = world(1, 14000);
        w.level.setBiome(Biome.FOREST);
        w.level.setGameTime(200_000);
        StareEntity s = await(w, StareEntity.class);
        assertEquals(64, s.m_20186_());
        assertTrue(s.m_20270_(w.player) >= 15);
    }

    @Test
    void caveStalkerGoesInBlockLightAbove2WithinFourBlocksAndOnly20UnbrokenTicksOfStare() {
        ExampleHost.World w = cave(29);
        ServerPlayer p = w.player;
        CaveStalkerEntity a = spawn(w.level, ModEntities.CAVE_STALKER, 0.5, 40, 10.5, 0);
        CaveStalkerEntity b = spawn(w.level, ModEntities.CAVE_STALKER, -20.5, 40, 0.5, 0);
        CaveStalkerEntity c = spawn(w.level, ModEntities.CAVE_STALKER, 20.5, 40, 0.5, 0);
        // b's block is 12 blocks along z from b and c's block is 11 from c, so c gets one more
        // level of light; only c is expected to go.
        w.level.m_7731_(new BlockPos(-21, 40, 12), Blocks.f_50081_.m_49966_(), 3);
        w.level.m_7731_(new BlockPos(20, 40, 11), Blocks.f_50081_.m_49966_(), 3);
        // Ten ticks of staring, a break, then 19 more: 29 ticks in all but never 20 unbroken, so a
        // survives.
        lookAt(p, a);
        ticks(w, 10);
        lookAway(p, a);
        w.tick();
        assertFalse(c.m_6084_());
        assertTrue(b.m_6084_());
        lookAt(p, a);
        ticks(w, 19);
        assertTrue(a.m_6084_());
        lookAway(p, a);
        // At z 6.45 the player is 4.05 blocks from a and a stays; at z 6.55 the gap is 3.95 and a
        // goes.
        p.m_6034_(0.5, 40, 6.45);
        w.tick();
        assertTrue(a.m_6084_());
        p.m_6034_(0.5, 40, 6.55);
        w.tick();
        assertFalse(a.m_6084_());
        assertTrue(b.m_6084_());
    }

    @Test
    void caveWatcherScreamsOncePerGlanceAndGoesWhenItsTargetLeavesTheCave() {
        ExampleHost.World w = cave(6);
        ServerPlayer p = w.player;
        CaveWatcherEntity cw = spawn(w.level, ModEntities.CAVE_WATCHER, 0.5, 40, -2.5, 0);
        cw.setupFor(p);
        // Two glances of three ticks each leave the watcher alive, with one scream2 per glance.
        for (int glance = 0; glance < 2; glance++) {
            lookAt(p, cw);
            ticks(w, 3);
            lookAway(p, cw);
            w.tick();
        }
        assertTrue(cw.m_6084_());
        assertEquals(List.of("scream2", "scream2"), sounds(w.level, "scream.*"));
        p.m_6034_(0.5, 64, 0.5);
        w.tick();
        assertFalse(cw.m_6084_());
        // A watcher spawned without setupFor stays on the surface for at least 5 ticks.
        CaveWatcherEntity egg = spawn(w.level, ModEntities.CAVE_WATCHER, 0.5, 64, -3.5, 0);
        ticks(w, 5);
        assertTrue(egg.m_6084_());
    }

    @Test
    void littleStalkerGoesWhenItsSupportGoesOrItsTargetIsTooNearOrTooFar() {
        ExampleHost.World w = world(1, 1000);
        ServerPlayer p = w.player;
        // The offsets lie just either side of the near and far limits: 5.4 and 20.1 are outside,
        // 5.6 and 19.9 inside. The one at 10 loses its support block below.
        double[] dz = {5.4, 5.6, 19.9, 20.1, 10};
        List<LittleStalkerEntity> ls = new java.util.ArrayList<>();
        for (double d : dz) {
            LittleStalkerEntity e = spawn(w.level, ModEntities.LITTLE_STALKER, 0.5, 64, 0.5 + d, 0);
            e.setupFor(p, new BlockPos(0, 63, (int) d), Direction.NORTH, true);
            ls.add(e);
        }
        w.level.m_7731_(new BlockPos(0, 63, 10), Blocks.f_50016_.m_49966_(), 3);
        w.tick();
        assertEquals(List.of(false, true, true, false, false), ls.stream().map(Entity::m_6084_).toList());
        // Switching the player to creative also removes the one at 5.6 that had stayed.
        p.m_143403_(GameType.CREATIVE);
        w.tick();
        assertFalse(ls.get(1).m_6084_());
    }

    @Test
    void littleStalkerStateSurvivesSaveAndLoad() {
        ExampleHost.World w = world(1, 1000);
        LittleStalkerEntity ls = spawn(w.level, ModEntities.LITTLE_STALKER, 0.5, 64, 10.5, 0);
        ls.setupFor(w.player, new BlockPos(0, 63, 10), Direction.EAST, true);
        ticks(w, 50);
        CompoundTag tag = ls.m_20240_(new CompoundTag());
        ls.m_146870_();
        w.tick();
        LittleStalkerEntity copy = ModEntities.LITTLE_STALKER.get().m_20615_(w.level);
        copy.m_20258_(tag);
        // Writing the loaded copy must give back the same tag, so every saved field is read back.
        assertEquals(tag, copy.m_20240_(new CompoundTag()));
        assertTrue(copy.isPeeking() && copy.getAttachmentFace() == Direction.EAST && copy.isWatchingFor(w.player));
        w.level.m_7967_(copy);
        // 50 ticks before the save plus 150 after make 200, and the copy goes on tick 201, so its
        // elapsed ticks survive the save.
        ticks(w, 150);
        assertTrue(copy.m_6084_());
        w.tick();
        assertFalse(copy.m_6084_());
    }
}
