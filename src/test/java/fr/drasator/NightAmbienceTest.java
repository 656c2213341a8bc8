/*
 * Runs tick-driven test worlds from TestWorlds and ExampleHost and checks the mod's night
 * behaviour: ghost sounds by time, cover, game mode and depth; the encounter roll's chances,
 * cooldowns and night caps in DrasaTorEncounterManager; the sleep lock and its daytime unlock
 * packet; WhyMe's calls, hiding and strike; and Phase1's removal. Helpers read what a world
 * recorded since a marker: ghostTicks slices the level's sound list after each tick, whyModes
 * decodes control packets sent since a channel index, and hits counts passing rolls. Each test
 * builds its own world, and the pacing test also checks that cooldowns recorded in one world do
 * not reach a later one.
 */
package fr.drasator;

import static fr.drasator.TestWorlds.*;
import static fr.drasator.events.DrasaTorEncounterManager.EncounterType.AGGRESSIVE;
import static fr.drasator.events.DrasaTorEncounterManager.EncounterType.SILHOUETTE;
import static fr.drasator.network.ModNetworking.CHANNEL;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import example.ExampleHost;
import fr.drasator.entity.GoodNightEntity;
import fr.drasator.entity.Phase1Entity;
import fr.drasator.entity.WhyMeEntity;
import fr.drasator.events.DrasaTorEncounterManager;
import fr.drasator.events.DrasaTorEncounterManager.EncounterType;
import fr.drasator.events.GoodNightSleepHandler;
import fr.drasator.init.ModEntities;
import fr.drasator.network.ClientboundGoodNightSleepLockPacket;
import fr.drasator.network.ClientboundWhyMeControlPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class NightAmbienceTest {
    /** Ticks, returning the ticks (counted from 0) on which a ghost sound played, with the sounds. */
    private static List<Integer> ghostTicks(ExampleHost.World w, int n, List<ServerLevel.PlayedSound> out) {
        // at holds the zero-based tick of each ghost sound, so a tick with two ghost sounds
        // appears in it twice.
        List<Integer> at = new ArrayList<>();
        for (int tick = 0; tick < n; tick++) {
            // from marks where this tick's sounds begin in the level's list; i copies tick because
            // the lambda below needs an effectively final value.
            int from = w.level.sounds.size(), i = tick;
            w.tick();
            w.level.sounds.subList(from, w.level.sounds.size()).stream()
                .filter(s -> s.sound().m_11660_().m_135815_().startsWith("ghost_")).forEach(s -> { out.add(s); at.add(i); });
        }
        return at;
    }

    /**
     * Math.hypot of the sound's x and z against the player's m_20185_ and m_20189_, so a sound
     * above or below is measured only by its sideways offset.
     */
    private static double flat(ServerLevel.PlayedSound s, ServerPlayer p) {
        return Math.hypot(s.x() - p.m_20185_(), s.z() - p.m_20189_());
    }

    /**
     * Encodes each ClientboundWhyMeControlPacket sent since channel index from and reads back its
     * first int, giving the modes in send order, such as 1, 2, 2, 1, 3 in the WhyMe test.
     */
    private static List<Integer> whyModes(int from) {
        return sentSince(from, ClientboundWhyMeControlPacket.class).stream().map(m -> {
            FriendlyByteBuf b = new FriendlyByteBuf();
            ClientboundWhyMeControlPacket.encode(m, b);
            return b.readInt();
        }).toList();
    }

    @Test
    void atNightAGhostSoundPlaysSomeBlocksFromThePlayerEveryThreeHundredTicks() {
        ExampleHost.World w = world(0, 14000);
        List<ServerLevel.PlayedSound> played = new ArrayList<>();
        // If the first sound lands on tick 0, the 300-tick spacing fits five into 1500 ticks (0,
        // 300, 600, 900, 1200); the lower bound of three leaves room for a first sound that comes
        // later.
        List<Integer> at = ghostTicks(w, 1500, played);
        assertTrue(at.size() >= 3 && at.size() <= 5, at.toString());
        // Each tick must sit a whole multiple of 300 after the first, as 120, 420 and 720 would.
        at.forEach(t -> assertEquals(0, (t - at.get(0)) % 300, at.toString()));
        for (ServerLevel.PlayedSound s : played) {
            assertEquals("AMBIENT", s.source().name());
            assertTrue(flat(s, w.player) >= 6.5 && flat(s, w.player) <= 32.5, s.toString());
        }
    }

    @Test
    void byDayOnlySurvivalPlayersInTheDarkHearGhostSounds() {
        ExampleHost.World w = world(1, 1000);
        // The nether and the end, never day, tick on their own counters.
        w.server.createLevel(Level.f_46429_, 2L);
        w.server.createLevel(Level.f_46430_, 3L);
        fill(w.level, -2, 66, -2, 2, 66, 2, Blocks.f_50069_.m_49966_());
        // Two more players join w.player: open stands at x 200.5 on grass with nothing above, and
        // creative stands at x -199.5 under a stone layer, so it differs from a dark spot only by
        // its game mode.
        ServerPlayer open = new ServerPlayer(w.server, w.level, new GameProfile(UUID.randomUUID(), "Open"));
        ServerPlayer creative = new ServerPlayer(w.server, w.level, new GameProfile(UUID.randomUUID(), "Creative"));
        creative.m_143403_(GameType.CREATIVE);
        fill(w.level, 199, 63, -1, 201, 63, 1, Blocks.f_50440_.m_49966_());
        fill(w.level, -201, 63, -1, -199, 63, 1, Blocks.f_50440_.m_49966_());
        fill(w.level, -202, 66, -2, -198, 66, 2, Blocks.f_50069_.m_49966_());
        open.m_6034_(200.5, 64, 0.5);
        creative.m_6034_(-199.5, 64, 0.5);
        w.level.m_8834_(open);
        w.level.m_8834_(creative);
        List<ServerLevel.PlayedSound> played = new ArrayList<>();
        List<Integer> at = ghostTicks(w, 2400, played);
        // Each daytime sound must be near w.player, which shows that neither the roofless player
        // nor the creative one heard any.
        assertTrue(at.size() >= 1 && at.size() <= 2, at.toString());
        played.forEach(s -> assertTrue(flat(s, w.player) <= 32.5, s.toString()));

        // Deep in a cave under the grass, the sound comes at the player's own depth.
        fill(w.level, -40, 63, -40, 40, 63, 40, Blocks.f_50440_.m_49966_());
        // Grass over a wide area at y 63 and stone at y 40 make a covered floor; w.player is put
        // at 0.5, 41, 0.5 on that stone.
        fill(w.level, -40, 40, -40, 40, 40, 40, Blocks.f_50069_.m_49966_());
        w.player.m_6021_(0.5, 41, 0.5);
        played.clear();
        ghostTicks(w, 2400, played);
        assertFalse(played.isEmpty());
        // Sounds under y 45 come at the player's cave depth rather than near the surface at y 63
        // and above.
        played.forEach(s -> assertTrue(s.y() < 45, s.toString()));
    }

    /**
     * Counts passing rolls out of n; divided by n this estimates the pass chance, which the pacing
     * test checks within 0.03.
     */
    private static int hits(ServerLevel level, ServerPlayer p, EncounterType type, float base, int n) {
        int k = 0;
        for (int i = 0; i < n; i++) {
            if (DrasaTorEncounterManager.roll(level, p, type, base)) k++;
        }
        return k;
    }

    /**
     * Sets the game time, then tries 40 rolls at base 10; any pass counts as open. With the 0.85
     * pass chance measured for silhouettes at base 10, forty straight misses are so unlikely that
     * false reads as held back by a cooldown or cap.
     */
    private static boolean open(ServerLevel level, ServerPlayer p, EncounterType type, long gameTime) {
        level.setGameTime(gameTime);
        return hits(level, p, type, 10.0F, 40) > 0;
    }

    @Test
    void encounterPacingRampsFearAndHoldsCooldownsAndNightCaps() {
        ExampleHost.World w = world();
        // A level of its own with seed 7, whose day time and game time the test sets directly
        // between checks.
        ServerLevel l = w.server.createLevel(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("drasator", "pacing")), 7L);
        ServerPlayer p = w.player;
        l.setDayTime(1000);
        l.setGameTime(0);
        // fear ramp: aggressive 0.12, silhouette 0.35 at the start; aggressive 0.67 at full intensity, 0.45 of that first at night
        assertEquals(0.12, hits(l, p, AGGRESSIVE, 1.0F, 4000) / 4000.0, 0.03);
        assertEquals(0.35, hits(l, p, SILHOUETTE, 1.0F, 4000) / 4000.0, 0.03);
        l.setGameTime(180000);
        assertEquals(0.67, hits(l, p, AGGRESSIVE, 1.0F, 4000) / 4000.0, 0.03);
        // Raising the base to 10 lifts silhouettes to 0.85, not to a certain pass.
        assertEquals(0.85, hits(l, p, SILHOUETTE, 10.0F, 4000) / 4000.0, 0.03);
        l.setDayTime(14000);
        assertEquals(0.67 * 0.45, hits(l, p, AGGRESSIVE, 1.0F, 4000) / 4000.0, 0.03);
        assertFalse(DrasaTorEncounterManager.roll(l, p, SILHOUETTE, 0.0F));
        // cooldowns (by day): global 1900, silhouette 3200, aggressive 11200
        l.setDayTime(5 * DAY + 1000);
        long g = 200000;
        l.setGameTime(g);
        // A silhouette recorded at g starts both the global wait of 1900 and its own 3200, so
        // aggressive opens at g + 1900 and silhouette at g + 3200.
        DrasaTorEncounterManager.recordSpawn(l, SILHOUETTE);
        assertFalse(open(l, p, AGGRESSIVE, g + 1899));
        assertTrue(open(l, p, AGGRESSIVE, g + 1900));
        assertFalse(open(l, p, SILHOUETTE, g + 3199));
        assertTrue(open(l, p, SILHOUETTE, g + 3200));
        // The last open call left the game time at g + 3200, so this aggressive spawn is recorded
        // there: silhouette reopens at g + 5100 and aggressive at g + 14400.
        DrasaTorEncounterManager.recordSpawn(l, AGGRESSIVE);
        assertFalse(open(l, p, SILHOUETTE, g + 3200 + 1899));
        assertTrue(open(l, p, SILHOUETTE, g + 3200 + 1900));
        assertFalse(open(l, p, AGGRESSIVE, g + 3200 + 11199));
        assertTrue(open(l, p, AGGRESSIVE, g + 3200 + 11200));
        // night caps: one aggressive and three events a night, not applied by day, reset the next night
        long h = g + 20000;
        // Day 7 at 14000 is a night; h is g + 20000, that is 220000.
        l.setDayTime(7 * DAY + 14000);
        l.setGameTime(h);
        DrasaTorEncounterManager.recordSpawn(l, AGGRESSIVE);
        // 12000 ticks after one aggressive, past its 11200 cooldown, the one-aggressive cap still
        // blocks it while a silhouette opens.
        assertFalse(open(l, p, AGGRESSIVE, h + 12000));
        assertTrue(open(l, p, SILHOUETTE, h + 12000));
        // This silhouette is recorded at h + 12000, where the open call left the time, and a
        // second one at h + 16000; with the aggressive that makes three events, so at h + 20000 a
        // silhouette stays blocked though its cooldown has run out.
        DrasaTorEncounterManager.recordSpawn(l, SILHOUETTE);
        l.setGameTime(h + 16000);
        DrasaTorEncounterManager.recordSpawn(l, SILHOUETTE);
        assertFalse(open(l, p, SILHOUETTE, h + 20000));
        // The same game time by day opens again, and so does the next night, day 8, whose counts
        // start afresh.
        l.setDayTime(7 * DAY + 5000);
        assertTrue(open(l, p, AGGRESSIVE, h + 20000));
        l.setDayTime(8 * DAY + 14000);
        assertTrue(open(l, p, AGGRESSIVE, h + 20000));
        // A world opened later in the same game, at an earlier game time, has none of another world's cooldowns.
        w.level.setGameTime(h);
        DrasaTorEncounterManager.recordSpawn(w.level, AGGRESSIVE);
        ExampleHost.World later = world();
        assertTrue(open(later.level, later.player, SILHOUETTE, 1000));
    }

    @Test
    void aPlayerKeptFromSleepStaysKeptWhileAnotherLevelTicks() {
        ExampleHost.World w = world(1, 14000);
        w.server.createLevel(Level.f_46429_, 2L);
        // A bed two blocks from the origin, and the player locked out of sleep before one tick
        // runs with a second level also loaded.
        BlockPos bed = new BlockPos(2, 64, 0);
        w.level.m_7731_(bed, Blocks.f_50066_.m_49966_(), 3);
        GoodNightSleepHandler.blockSleepForRestOfNight(w.player);
        w.tick();
        // m_7720_ returns a Player.BedSleepingProblem, as the visitors test's bed helper shows; a
        // non-null result here, with m_5803_ false, means the lock still held.
        assertNotNull(w.player.m_7720_(bed));
        assertFalse(w.player.m_5803_());
    }

    @Test
    void goodNightStaysOffAndTheDaytimeUnlockReachesTheClient() {
        ExampleHost.World w = world(1, 14000);
        GoodNightEntity goodNight = spawn(w.level, ModEntities.GOOD_NIGHT, 0.5, 62, 3.5, 0);
        // Puts the client in the locked state: a lock packet carrying true, and InBedChatScreen
        // open.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> w.player), new ClientboundGoodNightSleepLockPacket(true));
        w.minecraft.m_91152_(new InBedChatScreen());
        w.tick();
        assertTrue(goodNight.m_213877_());
        assertFalse(sounds(w.level).contains("mom"));
        assertInstanceOf(InBedChatScreen.class, w.minecraft.f_91080_);
        // Day 2 at 1000 is by day, and the next tick must send exactly one lock packet.
        w.level.setDayTime(2 * DAY + 1000);
        int from = CHANNEL.sent.size();
        w.tick();
        List<ClientboundGoodNightSleepLockPacket> unlock = sentSince(from, ClientboundGoodNightSleepLockPacket.class);
        assertEquals(1, unlock.size());
        // Encoding the packet and reading its first boolean gives the lock flag; false is the
        // unlock, after which the client's f_91080_ screen field is null.
        FriendlyByteBuf b = new FriendlyByteBuf();
        ClientboundGoodNightSleepLockPacket.encode(unlock.get(0), b);
        assertFalse(b.readBoolean());
        assertNull(w.minecraft.f_91080_);
    }

    @Test
    void whyMeCallsIsWatchedHidesAndStrikesFromBehind() {
        ExampleHost.World w = world(0, 14000);
        // Until lookAt turns the player to WhyMe, 400 ticks give only the calls why, why_me and
        // why_me.
        w.minecraft.look(180, 0);
        WhyMeEntity why = spawn(w.level, ModEntities.WHY_ME, 0.5, 64, 10.5, 180);
        int from = CHANNEL.sent.size();
        ticks(w, 400);
        assertEquals(List.of("why", "why_me", "why_me"), sounds(w.level, "why.*"));
        lookAt(w.player, why);
        w.tick();
        assertEquals("why_watch", sounds(w.level, "why.*").get(3));
        assertEquals(List.of(1), whyModes(from));
        w.minecraft.look(180, 0);
        w.tick();
        // The client look back to 180 does not hold: a tick later the player's m_146908_ reads
        // about 0, within 1.
        assertEquals(0.0, w.player.m_146908_(), 1.0);
        double farthest = 0;
        // Ticks until m_20145_ turns true, which the message calls hiding, keeping the largest
        // distance; it must pass 14 blocks, and the modes must then read 1, 2, 2.
        for (int i = 0; i < 400 && !why.m_20145_(); i++) {
            w.tick();
            farthest = Math.max(farthest, why.m_20270_(w.player));
        }
        assertTrue(farthest > 14, "hid at " + farthest);
        assertEquals(List.of(1, 2, 2), whyModes(from));
        ticks(w, 40);
        // Forty ticks on, WhyMe shows again; its offset must give below -3 through m_82526_ with
        // the m_20252_ vector and under 10 through m_82553_, the placement the test name calls
        // behind.
        Vec3 toWhy = why.m_20182_().m_82546_(w.player.m_20182_());
        assertFalse(why.m_20145_());
        assertTrue(toWhy.m_82526_(w.player.m_20252_(1.0F)) < -3.0 && toWhy.m_82553_() < 10, toWhy.toString());
        assertFalse(sounds(w.level, "why.*").contains("why_hide"));
        lookAt(w.player, why);
        // Looking again ends it within 200 ticks; why_hide only after index 3 means it came after
        // the watch sound, not during the earlier hide, and why_find comes last.
        until(w, 200, why::m_213877_);
        List<String> s = sounds(w.level, "why.*");
        assertTrue(s.indexOf("why_hide") > 3 && s.get(s.size() - 1).equals("why_find"), s.toString());
        assertEquals(14.0F, w.player.m_21223_());
        assertEquals(List.of(1, 2, 2, 1, 3), whyModes(from));
    }

    @Test
    void whyMeWithNowhereToStandNearThePlayerStillComesBackAndStrikes() {
        ExampleHost.World w = world(0, 14000);
        // Air over a 21 by 21 square at y 63 and stone at y 58, with one stone block kept at 0,
        // 63, 0; WhyMe must still come back and end with why_find.
        fill(w.level, -10, 63, -10, 10, 63, 10, Blocks.f_50016_.m_49966_());
        fill(w.level, -10, 58, -10, 10, 58, 10, Blocks.f_50069_.m_49966_());
        w.level.m_7731_(new BlockPos(0, 63, 0), Blocks.f_50069_.m_49966_(), 3);
        WhyMeEntity why = spawn(w.level, ModEntities.WHY_ME, 0.5, 64, 14.5, 180);
        // Up to 800 ticks, looking at WhyMe whenever m_20145_ is false, so each time it shows it
        // is watched.
        for (int i = 0; i < 800 && !why.m_213877_(); i++) {
            if (!why.m_20145_()) lookAt(w.player, why);
            w.tick();
        }
        assertTrue(why.m_213877_());
        assertEquals("why_find", sounds(w.level, "why.*").get(sounds(w.level, "why.*").size() - 1));
    }

    @Test
    void whyMeGoesWithoutASurvivalPlayerNearOrWhenItsTargetIsFarAway() {
        ExampleHost.World w = world(0, 14000);
        // With the only player in creative, one tick removes WhyMe before any why sound plays.
        w.player.m_143403_(GameType.CREATIVE);
        WhyMeEntity why = spawn(w.level, ModEntities.WHY_ME, 0.5, 64, 10.5, 180);
        w.tick();
        assertTrue(why.m_213877_());
        assertEquals(List.of(), sounds(w.level, "why.*"));
        w.player.m_143403_(GameType.SURVIVAL);
        WhyMeEntity watched = spawn(w.level, ModEntities.WHY_ME, 0.5, 64, 10.5, 180);
        lookAt(w.player, watched);
        ticks(w, 5);
        assertFalse(watched.m_213877_());
        // Moving the player to z 110.5, a hundred blocks from WhyMe at z 10.5, removes it on the
        // next tick, though it lasted 5 watched ticks near them.
        w.player.m_6034_(0.5, 64, 110.5);
        w.tick();
        assertTrue(watched.m_213877_());
    }

    @Test
    void phase1RemovesItselfOnItsFirstTick() {
        ExampleHost.World w = world(1, 14000);
        Phase1Entity phase1 = spawn(w.level, ModEntities.PHASE1, 5.5, 64, 5.5, 0);
        assertFalse(phase1.m_213877_());
        w.tick();
        assertTrue(phase1.m_213877_());
        assertTrue(all(w, Phase1Entity.class).isEmpty());
    }
}
