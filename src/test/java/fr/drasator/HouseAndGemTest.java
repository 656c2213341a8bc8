/*
 * Integration tests that run a hosted server world tick by tick to check the squatter that raids a
 * house near a player's bed, the night chest holding the gem, Orimmy's reaction to a player who
 * holds that gem, and the yelling creature. Shared helpers set up the world at a fixed late game
 * time and build a bed, door and chest house. They can also swap the level's random source so that
 * only the chance rolls made inside one named spawn method succeed. Tests get an entity either by
 * awaiting such a rigged spawn or by spawning it directly and calling its setup method. They then
 * check phases, positions, block states, recorded sound names, chat lines and sent packets.
 */
package fr.drasator;

import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import fr.drasator.entity.OrimmyEntity;
import fr.drasator.entity.SquatterEntity;
import fr.drasator.entity.YellingCreatureEntity;
import fr.drasator.events.YellingCreatureSoundHandler;
import fr.drasator.init.ModEntities;
import fr.drasator.init.ModItems;
import fr.drasator.network.ClientboundOrimmyScarePacket;
import fr.drasator.network.ModNetworking;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import com.mojang.authlib.GameProfile;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class HouseAndGemTest {
    /**
     * The door lies 5 blocks along z from the bed and the chest 3 blocks further. gemChest also
     * searches around BED, so the chest test reuses it without the rest of the house.
     */
    static final BlockPos BED = new BlockPos(0, 64, -21), DOOR = new BlockPos(3, 64, -16), CHEST = new BlockPos(3, 64, -13);
    /** A world on a day past the first, when the spawners run, at a game time past the encounter ramp (180000 ticks). */
    static ExampleHost.World world(long timeOfDay) {
        ExampleHost.World w = TestWorlds.world(4, timeOfDay);
        // Game time is set apart from the time of day, so tests can later jump it with setGameTime
        // to reach timed events without changing day or night.
        w.level.setGameTime(4_000_000L);
        return w;
    }

    /** The level's chance rolls (nextFloat) come up 0 inside the given mod method and 0.999 elsewhere: only that spawn's dice pass. */
    static void dice(ServerLevel level, String site) throws ReflectiveOperationException {
        // The real source is captured first so that every call the proxy does not rig still gets a
        // genuine random value.
        RandomSource real = level.f_46441_;
        Field field = Level.class.getField("f_46441_");
        field.setAccessible(true);
        // For the rigged method, the proxy walks the current call stack and returns 0 only if some
        // frame's "Class.method" ends with site. For example, a frame in a class named
        // SpawnHandler running spawnSquatter matches "SpawnHandler.spawnSquatter". Every other
        // method is forwarded to the real source.
        field.set(level, Proxy.newProxyInstance(RandomSource.class.getClassLoader(), new Class<?>[] {RandomSource.class}, (p, m, a) ->
                !m.getName().equals("m_188501_") ? m.invoke(real, a)
                : StackWalker.getInstance().walk(s -> s.anyMatch(f -> (f.getClassName() + "." + f.getMethodName()).endsWith(site))) ? 0F : 0.999F));
    }

    /**
     * Checks after each server tick and returns the first match in TestWorlds.all's order. Returns
     * null if nothing of that type appears within the given number of ticks.
     */
    static <T extends Entity> T await(ExampleHost.World w, Class<T> type, int ticks) {
        for (int i = 0; i < ticks; i++) {
            w.server.tickServer();
            List<T> found = TestWorlds.all(w, type);
            if (!found.isEmpty()) return found.get(0);
        }
        return null;
    }

    /**
     * Counts exact matches only, so "yelling" and "yelling_sound" are counted apart.
     */
    static long count(List<String> list, String item) {
        return Collections.frequency(list, item);
    }

    /** The player's bed 21 blocks north, an oak door 5 blocks past it and a chest of 3 x 64 plushies behind the door. */
    static void house(ExampleHost.World w) {
        w.level.m_7731_(BED, Blocks.f_50066_.m_49966_(), 3);
        TestWorlds.door(w.level, DOOR, Direction.NORTH);
        w.level.m_7731_(CHEST, Blocks.f_50087_.m_49966_(), 3);
        // Fills the first three slots with 64 each, giving the 192 items the theft assertion
        // compares against.
        for (int i = 0; i < 3; i++) ((Container) w.level.m_7702_(CHEST)).m_6836_(i, new ItemStack(ModItems.LITTLE_PLUSHIE.get(), 64));
        w.player.m_9158_(Level.f_46428_, BED, 0F, true, false);
    }

    static boolean air(ExampleHost.World w, BlockPos pos) {
        return w.level.m_8055_(pos).m_60795_();
    }

    /**
     * Sums stack counts over every slot, so after house() the chest reports 192 until something is
     * taken.
     */
    static int items(ExampleHost.World w, BlockPos pos) {
        Container c = (Container) w.level.m_7702_(pos);
        int n = 0;
        for (int i = 0; i < c.m_6643_(); i++) n += c.m_8020_(i).m_41613_();
        return n;
    }

    /**
     * The squatter is placed at the same spot the spawn handler uses in the first test. It is then
     * bound to the player and BED and given up to 200 ticks to reach the stealing phase.
     */
    static SquatterEntity stealingSquatter(ExampleHost.World w) {
        SquatterEntity squatter = TestWorlds.spawn(w.level, ModEntities.SQUATTER, 0.5, 64.58, -20.5, 0F);
        squatter.setupForPlayer(w.player, BED);
        TestWorlds.until(w, 200, () -> squatter.getPhase() == SquatterEntity.PHASE_STEALING);
        return squatter;
    }

    @Test
    void squatterComesOnlyForAPlayerTwentyToFiftyBlocksFromABedWithADoorAndAContainerNearOpensTheDoorAndSteals() throws Exception {
        ExampleHost.World w = world(14000);
        house(w);
        // Three decoys surround the real house. closeBed becomes the test player's own bed,
        // lonelyBed has no door or container, and doorBed gets a door 3 blocks off but no
        // container. Only BED's owner meets every condition.
        BlockPos closeBed = new BlockPos(10, 64, -5), lonelyBed = new BlockPos(60, 64, 60), doorBed = new BlockPos(-60, 64, -60);
        TestWorlds.door(w.level, new BlockPos(-57, 64, -57), Direction.NORTH);
        w.player.m_9158_(Level.f_46428_, closeBed, 0F, true, false);
        for (BlockPos bed : List.of(closeBed, lonelyBed, doorBed, BED)) {
            w.level.m_7731_(bed, Blocks.f_50066_.m_49966_(), 3);
            // closeBed already belongs to the test player, so no extra player is made for it.
            if (bed == closeBed) continue;
            ServerPlayer p = new ServerPlayer(w.server, w.level, new GameProfile(UUID.randomUUID(), "P"));
            // Each extra player stands 30 blocks along z from its bed, inside the 20 to 50 block
            // band.
            p.m_6034_(bed.m_123341_() + 0.5, 64, bed.m_123343_() + 30.5);
            w.level.m_7731_(p.m_20183_().m_7495_(), Blocks.f_50069_.m_49966_(), 3);
            p.m_9158_(Level.f_46428_, bed, 0F, true, false);
            w.level.m_8834_(p);
        }
        // Only the squatter spawn's rolls pass. The spot checked on the next lines shows which of
        // the four beds was picked.
        dice(w.level, "SpawnHandler.spawnSquatter");
        SquatterEntity squatter = await(w, SquatterEntity.class, 1200);
        // This spot sits at BED's house, so the squatter was sent to BED's owner and not to a
        // decoy.
        assertEquals(new Vec3(0.5, 64.58, -20.5), squatter.m_20182_());
        TestWorlds.ticks(w, 200);
        assertTrue(w.level.m_8055_(DOOR).m_61143_(DoorBlock.f_52727_));
        assertTrue(TestWorlds.sounds(w.level).contains("door_open"));
        assertEquals(SquatterEntity.PHASE_STEALING, squatter.getPhase());
        // The message reports how many of the 192 plushies were taken.
        assertTrue(items(w, CHEST) < 192, "stole " + (192 - items(w, CHEST)));
    }

    @Test
    void noticedSquatterFreezesScaresAndBreaksOutThroughTheWindow() {
        ExampleHost.World w = world(14000);
        house(w);
        // The window sits beside the chest, one block up, for the squatter to break through when
        // it escapes.
        BlockPos window = new BlockPos(6, 65, -13);
        w.level.m_7731_(window, Blocks.f_50185_.m_49966_(), 3);
        SquatterEntity squatter = stealingSquatter(w);
        TestWorlds.lookAt(w.player, squatter);
        // The player is given velocity first, so the zero checked after two ticks shows that the
        // player was frozen along with the squatter.
        w.player.m_20334_(0.3, 0, 0.3);
        TestWorlds.ticks(w, 2);
        assertEquals(SquatterEntity.PHASE_FROZEN, squatter.getPhase());
        assertEquals(0.0, w.player.m_20184_().f_82479_);
        // Waits for the scare sound, then one more tick for its effect to reach the player.
        TestWorlds.until(w, 200, () -> TestWorlds.sounds(w.level).contains("squater"));
        w.tick();
        assertTrue(w.player.m_21023_(MobEffects.f_216964_));
        TestWorlds.ticks(w, 130);
        assertTrue(squatter.m_213877_());
        // The window block has become air after the squatter leaves.
        assertTrue(w.level.m_8055_(window).m_60795_());
    }

    @Test
    void withoutAWindowTheEscapingSquatterDigsDownAndTheHoleIsRefilled() {
        ExampleHost.World w = world(14000);
        house(w);
        // A solid layer under the house gives the escaping squatter ground to dig through.
        TestWorlds.fill(w.level, -5, 60, -20, 10, 62, -5, Blocks.f_50069_.m_49966_());
        SquatterEntity squatter = stealingSquatter(w);
        TestWorlds.lookAt(w.player, squatter);
        TestWorlds.until(w, 300, () -> squatter.getPhase() == SquatterEntity.PHASE_DIGGING);
        BlockPos hole = squatter.m_20183_();
        // The hole is three blocks tall, from the squatter's block upward.
        assertEquals(List.of(true, true, true), List.of(air(w, hole), air(w, hole.m_7494_()), air(w, hole.m_6630_(2))));
        // The player stepping over the hole does not cut the digging short.
        w.player.m_6021_(squatter.m_20185_(), 64, squatter.m_20189_());
        w.tick();
        assertFalse(squatter.m_213877_());
        // The squatter is gone 20 ticks after the player stepped over the hole, and the same three
        // blocks are solid again.
        TestWorlds.ticks(w, 19);
        assertTrue(squatter.m_213877_());
        assertEquals(List.of(false, false, false), List.of(air(w, hole), air(w, hole.m_7494_()), air(w, hole.m_6630_(2))));
    }

    @Test
    void squatterFleesWhenLookedAtWhileWatchingAndANoticedOneVanishesUpClose() {
        ExampleHost.World w = world(14000);
        SquatterEntity watcher = TestWorlds.spawn(w.level, ModEntities.SQUATTER, 0.5, 64, 10.5, 0F);
        watcher.setupForPlayer(w.player, new BlockPos(0, 64, 10));
        TestWorlds.lookAt(w.player, watcher);
        // Still watching after 59 ticks of being looked at and fleeing by tick 79. The look
        // therefore triggers flight somewhere in that window.
        TestWorlds.ticks(w, 59);
        assertEquals(SquatterEntity.PHASE_WATCHING, watcher.getPhase());
        TestWorlds.ticks(w, 20);
        assertEquals(SquatterEntity.PHASE_FLEEING, watcher.getPhase());
        // The watcher began at z 10.5, so z above 11 shows it moved away from the player.
        assertTrue(watcher.m_20189_() > 11);
        // The watcher is removed so that it cannot interfere with the house scenario that follows.
        watcher.m_146870_();
        house(w);
        SquatterEntity squatter = stealingSquatter(w);
        TestWorlds.lookAt(w.player, squatter);
        TestWorlds.ticks(w, 2);
        // Two ticks of being looked at freeze the squatter. The player then steps within 2 blocks
        // and it vanishes on the next tick.
        w.player.m_6021_(squatter.m_20185_() + 2, 64, squatter.m_20189_());
        w.tick();
        assertTrue(squatter.m_213877_());
    }

    @Test
    void enemyteChestComesAtNightNearTheBedAndGoesUnlessTheGemIsTaken() throws Exception {
        ExampleHost.World w = world(8000);
        w.level.m_7731_(BED, Blocks.f_50066_.m_49966_(), 3);
        w.player.m_9158_(Level.f_46428_, BED, 0F, true, false);
        dice(w.level, "EnemyteChestSpawnHandler.tick");
        // At time of day 8000, five ticks with passing rolls still bring no chest, so the chest
        // waits for night.
        TestWorlds.ticks(w, 5);
        assertNull(gemChest(w));
        // Moving to 14000 makes it night, and a single tick is enough for the chest to appear.
        w.level.setDayTime(w.level.m_46468_() + 6000);
        w.tick();
        BlockPos first = gemChest(w);
        // The position method returns a squared distance, hence the square root before checking
        // the 5 to 20 block range.
        double d = Math.sqrt(first.m_123331_(BED));
        assertTrue(d >= 5 && d <= 20, "distance " + d);
        w.player.m_143403_(GameType.CREATIVE);
        // Half a day of game time with the gem left in place removes the first chest.
        w.level.setGameTime(w.level.m_46467_() + 12000);
        w.tick();
        assertFalse(w.level.m_8055_(first).m_60713_(Blocks.f_50087_));
        w.player.m_143403_(GameType.SURVIVAL);
        // Back in survival with rolls still passing, one tick brings a new chest.
        w.tick();
        BlockPos second = gemChest(w);
        Container chest = (Container) w.level.m_7702_(second);
        // Emptying every slot stands for the gem being taken. After the same 12000 ticks, this
        // chest stays.
        for (int i = 0; i < chest.m_6643_(); i++) chest.m_6836_(i, ItemStack.f_41583_);
        w.level.setGameTime(w.level.m_46467_() + 12000);
        w.tick();
        assertTrue(w.level.m_8055_(second).m_60713_(Blocks.f_50087_));
    }

    static BlockPos gemChest(ExampleHost.World w) {
        // Searches a box 21 blocks out horizontally and 9 vertically around BED. Returns the first
        // container holding the gem, or null when there is none.
        for (BlockPos pos : BlockPos.m_121940_(BED.m_7918_(-21, -9, -21), BED.m_7918_(21, 9, 21))) {
            if (w.level.m_7702_(pos) instanceof Container c) {
                for (int i = 0; i < c.m_6643_(); i++) if (c.m_8020_(i).m_150930_(ModItems.ENEMYTE.get())) return pos.m_7949_();
            }
        }
        return null;
    }

    @Test
    void holdingTheGemTheFirstTimeOrimmySpeaksThenScaresTheClientOnce() {
        ExampleHost.World w = world(1000);
        // Packets already sent are counted first, so only scare packets from this test are counted
        // later.
        int sent = ModNetworking.CHANNEL.sent.size();
        w.player.m_150109_().m_36054_(new ItemStack(ModItems.ENEMYTE.get()));
        TestWorlds.until(w, 60, () -> w.minecraft.chat.size() >= 2);
        // After the first two chat lines the scare has not yet happened, so the effect comes with
        // the third line.
        assertFalse(w.player.m_21023_(MobEffects.f_216964_));
        TestWorlds.ticks(w, 30);
        assertEquals(List.of("<Orimmy> You stole my gem...", "<Orimmy> Now you Will", "<Orimmy> PAY"),
                w.minecraft.chat.stream().map(c -> c.getString()).toList());
        assertTrue(w.player.m_21023_(MobEffects.f_216964_));
        // Exactly one scare packet went to the client.
        assertEquals(1, TestWorlds.sentSince(sent, ClientboundOrimmyScarePacket.class).size());
        // The gem is dropped and picked up again. Chat stays at three lines, so Orimmy reacts only
        // the first time.
        w.player.m_150109_().m_6211_();
        TestWorlds.ticks(w, 2);
        w.player.m_150109_().m_36054_(new ItemStack(ModItems.ENEMYTE.get()));
        TestWorlds.ticks(w, 60);
        assertEquals(3, w.minecraft.chat.size());
    }

    @Test
    void inACaveOrimmyComesForTheThiefWarnsChasesUpAWallAndGoes() throws Exception {
        ExampleHost.World w = world(1000);
        w.player.m_150109_().m_36054_(new ItemStack(ModItems.ENEMYTE.get()));
        TestWorlds.underground(w);
        // A 3x3 stone block from y 50 to 52 gives the player, standing on it at y 53, a wall for
        // Orimmy to climb.
        TestWorlds.fill(w.level, -1, 50, -1, 1, 52, 1, Blocks.f_50069_.m_49966_());
        w.player.m_6021_(0.5, 53, 0.5);
        dice(w.level, "OrimmyEnemyteHandler.tickUnlockedCaveSpawns");
        OrimmyEntity orimmy = await(w, OrimmyEntity.class, 700);
        double d = Math.sqrt(orimmy.m_20183_().m_123331_(w.player.m_20183_()));
        assertTrue(d >= 9 && d <= 24, "distance " + d);
        w.tick();
        // One tick after spawning, Orimmy is already warning. After 60 more ticks it is chasing.
        assertTrue(orimmy.getWarningTicks() > 0);
        TestWorlds.ticks(w, 60);
        assertTrue(orimmy.isChasing());
        double top = 0;
        int chase = 0;
        // Ticks until Orimmy is removed, capped at 800, while tracking the highest y it reaches.
        for (; chase < 800 && !orimmy.m_213877_(); chase++) {
            w.tick();
            top = Math.max(top, orimmy.m_20186_());
        }
        // Reaching y 53 means Orimmy climbed the wall to the player's level. The chase then lasts
        // 599 to 700 ticks before it goes.
        assertTrue(top >= 53, "climbed to " + top);
        assertTrue(chase >= 599 && chase <= 700, "chased " + chase);
        assertTrue(w.player.m_21023_(MobEffects.f_216964_));
    }

    @Test
    void orimmyWaitsUntilItSeesItsTargetAndLeavesOutsideCaves() {
        ExampleHost.World w = world(1000);
        TestWorlds.underground(w);
        // A wall at z 3 cuts Orimmy's line of sight to the player.
        TestWorlds.fill(w.level, -3, 50, 3, 3, 53, 3, Blocks.f_50069_.m_49966_());
        OrimmyEntity orimmy = TestWorlds.spawn(w.level, ModEntities.ORIMMY, 0.5, 50, 8.5, 0F);
        orimmy.setupFor(w.player);
        TestWorlds.ticks(w, 80);
        // With the wall in place, 80 ticks pass without a warning or a chase.
        assertEquals(0, orimmy.getWarningTicks());
        assertFalse(orimmy.isChasing());
        TestWorlds.fill(w.level, -3, 50, 3, 3, 53, 3, Blocks.f_50016_.m_49966_());
        w.tick();
        // One tick after the wall is cleared, Orimmy starts a warning of exactly 60 ticks.
        assertEquals(60, orimmy.getWarningTicks());
        // This second Orimmy is at y 64, above the underground area, and it is removed after one
        // tick.
        OrimmyEntity outside = TestWorlds.spawn(w.level, ModEntities.ORIMMY, 0.5, 64, 30.5, 0F);
        outside.setupFor(w.player);
        w.tick();
        assertTrue(outside.m_213877_());
    }

    @Test
    void yellingCreatureWaitsToBeWatchedThenCracksYellsChasesSinksAndIsHeardLater() throws Exception {
        ExampleHost.World w = world(1000);
        w.player.m_20331_(true);
        dice(w.level, "SpawnHandler.spawnYellingCreature");
        YellingCreatureEntity yc = await(w, YellingCreatureEntity.class, 3600);
        Vec3 spawn = yc.m_20182_();
        // Horizontal distance is measured from the player's starting column at x 0.5, z 0.5.
        double d = Math.hypot(spawn.f_82479_ - 0.5, spawn.f_82481_ - 0.5);
        assertTrue(d >= 21 && d <= 57, "distance " + d);
        TestWorlds.ticks(w, 40);
        // Not being watched, the creature stays exactly where it spawned for 40 ticks.
        assertEquals(spawn, yc.m_20182_());
        // Halving both coordinates puts the player halfway toward the creature.
        w.player.m_6021_(spawn.f_82479_ * 0.5, 64, spawn.f_82481_ * 0.5);
        TestWorlds.lookAt(w.player, yc);
        // 46 ticks of looks, then 82 more ticks, bring five cracks, one yell and the start of the
        // chase.
        TestWorlds.ticks(w, 46 + 82);
        assertTrue(yc.isChasing());
        List<String> sounds = TestWorlds.sounds(w.level);
        assertEquals(5, count(sounds, "yelling_crack"));
        assertEquals(1, count(sounds, "yelling_sound"));
        TestWorlds.ticks(w, 400 + 25);
        assertTrue(yc.m_213877_());
        // After 425 more ticks the creature is gone, with 7 yell sounds in total. The delayed
        // "yelling" has not yet played.
        assertEquals(7, count(TestWorlds.sounds(w.level), "yelling_sound"));
        assertFalse(TestWorlds.sounds(w.level).contains("yelling"));
        // 3600 ticks of game time later, the scheduled "yelling" plays at the spawn block.
        w.level.setGameTime(w.level.m_46467_() + 3600);
        w.tick();
        ServerLevel.PlayedSound yell = w.level.sounds.get(w.level.sounds.size() - 1);
        assertEquals("yelling", yell.sound().m_11660_().m_135815_());
        assertEquals(BlockPos.m_274446_(spawn), BlockPos.m_274561_(yell.x(), yell.y(), yell.z()));
    }

    @Test
    void aYellStaysWithTheWorldThatScheduledIt() {
        // A yell scheduled in one world is not heard when a different world reaches the same
        // delay.
        ExampleHost.World earlier = world(1000);
        YellingCreatureSoundHandler.schedule(earlier.level, BlockPos.f_121853_);
        ExampleHost.World later = world(1000);
        later.level.setGameTime(later.level.m_46467_() + 3600);
        later.tick();
        assertFalse(TestWorlds.sounds(later.level).contains("yelling"));
    }

    @Test
    void yellingCreatureNeedsFortySixLooksInARowFromWithinTwentyBlocks() {
        ExampleHost.World w = world(1000);
        YellingCreatureEntity yc = TestWorlds.spawn(w.level, ModEntities.YELLING_CREATURE, 0.5, 64, 22.5, 0F);
        yc.setupForPlayer(w.player);
        TestWorlds.lookAt(w.player, yc);
        // 60 ticks of looks from 22 blocks away do not count.
        TestWorlds.ticks(w, 60);
        w.player.m_6021_(0.5, 64, 10.5);
        TestWorlds.lookAt(w.player, yc);
        TestWorlds.ticks(w, 45);
        // Turning away for one tick breaks the streak of 45 looks built up from 12 blocks away.
        w.player.m_146922_(180F);
        w.tick();
        TestWorlds.lookAt(w.player, yc);
        // If the 45 earlier looks carried over, the crack would already have sounded. It comes
        // only on the 59th tick of the new streak.
        TestWorlds.ticks(w, 45 + 13);
        assertFalse(TestWorlds.sounds(w.level).contains("yelling_crack"));
        w.tick();
        assertEquals(1, count(TestWorlds.sounds(w.level), "yelling_crack"));
    }
}
