/*
 * Client-side checks in which each world comes with a client whose sound manager, GUI draws,
 * screens, camera and held input the tests read directly. A test spawns one of the mod's entities
 * or sends one of its clientbound messages over the mod channel, then ticks. It then checks which
 * sound paths are active or were played, whether a near-opaque black fill or a texture blit was
 * drawn, and how far the camera sways. It also checks whether the player moved or turned under
 * held input and which screen is open. The helpers active, blackScreen, sway and inventoryPackets
 * turn that client state into values the assertions compare.
 */
package fr.drasator.client;

import static fr.drasator.TestWorlds.*;
import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost.World;
import fr.drasator.entity.*;
import fr.drasator.init.*;
import fr.drasator.network.*;
import java.util.List;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientEffectsTest {
    static SoundInstance active(World w, String path) {
        // Returns the first active sound with exactly this path, or null when none is playing.
        return w.minecraft.m_91106_().active().stream().filter(s -> s.m_7904_().m_135815_().equals(path)).findFirst().orElse(null);
    }

    static boolean blackScreen(World w) {
        // True for a fill whose far corner is 427, 240, whose colour has RGB 0 and whose alpha
        // byte exceeds 200. For example, 0xF0000000 counts and 0xC0000000 does not.
        return w.minecraft.lastGui.fills.stream().anyMatch(f -> f.x2() == 427 && f.y2() == 240 && (f.color() & 0xFFFFFF) == 0 && f.color() >>> 24 > 200);
    }

    static float sway(World w) {
        // Zero only when the camera's m_90590_ equals the player's m_146908_ and the camera has no
        // roll; drift in either adds to the sum.
        return Math.abs(w.minecraft.camera.m_90590_() - w.minecraft.f_91074_.m_146908_()) + Math.abs(w.minecraft.camera.getRoll());
    }

    static <T> void send(World w, T packet) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> w.player), packet);
    }

    static List<Boolean> inventoryPackets(int from) {
        // Each sent message is encoded into a fresh buffer and its first boolean is read back,
        // which gives the values the client sent, in send order.
        return sentSince(from, ServerboundInventoryScreenPacket.class).stream().map(p -> {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            ServerboundInventoryScreenPacket.encode(p, buf);
            return buf.readBoolean();
        }).toList();
    }

    @Test
    void squatterRaidPlaysItsSoundsFreezesTheNoticingPlayerAndSwaysTheCamera() {
        World w = world();
        w.level.m_7731_(new BlockPos(3, 64, -8), Blocks.f_50154_.m_49966_(), 3);
        w.level.m_7731_(new BlockPos(3, 64, -4), Blocks.f_50087_.m_49966_(), 3);
        SquatterEntity squatter = spawn(w.level, ModEntities.SQUATTER, 0.5, 64, -8.5, 0);
        squatter.setupForPlayer(w.player, w.player.m_20183_());
        // Waits for the stealing phase, then ticks once so the client starts the item sound.
        until(w, 200, () -> squatter.getPhase() == SquatterEntity.PHASE_STEALING);
        w.tick();
        assertNotNull(active(w, "squater_item"));
        // The clip plays to its end (the engine drops it; the instance is not told): a new one starts.
        w.minecraft.m_91106_().m_120386_(active(w, "squater_item"));
        w.tick();
        assertNotNull(active(w, "squater_item"));

        lookAt(w.player, squatter);
        // The input is held at 1 throughout, so any tick on which the player stays put shows the
        // freeze.
        w.minecraft.heldInput.f_108567_ = 1.0F;
        Vec3 start = w.player.m_20182_();
        float maxSway = 0;
        boolean music = false;
        // Runs until the escape phase or for 400 ticks. Before escape the position must never
        // change, music is looked for in phase 6, and sway is recorded in phase 7 and must be
        // exactly 0 earlier.
        for (int i = 0; i < 400 && squatter.getPhase() < SquatterEntity.PHASE_ESCAPE; i++) {
            w.tick();
            if (squatter.getPhase() < SquatterEntity.PHASE_ESCAPE) assertEquals(start, w.player.m_20182_());
            music |= squatter.getPhase() == 6 && active(w, "squater_music") != null;
            if (squatter.getPhase() == 7) maxSway = Math.max(maxSway, sway(w));
            else if (squatter.getPhase() < 7) assertEquals(0, sway(w), 1e-6);
        }
        assertTrue(music);
        assertTrue(maxSway > 0.05F, "sway " + maxSway);
        // Two ticks later the held input moves the player again and the escape sound is active.
        ticks(w, 2);
        assertNotEquals(start, w.player.m_20182_());
        assertNotNull(active(w, "squater_escape"));
        ticks(w, 60);
        // Over the next 60 ticks the escape sound started only once, and every path beginning with
        // squater has stopped.
        assertEquals(1, played(w, "squater_escape").size());
        assertTrue(w.minecraft.m_91106_().active().stream().noneMatch(s -> s.m_7904_().m_135815_().startsWith("squater")));
    }

    @Test
    void squatterSeenWhileWatchingFleesWithTheEscapeSoundWithoutFreezeOrSway() {
        World w = world();
        // The squatter starts 8 blocks toward positive z, facing yaw 180, and flees without
        // reaching the raid phases.
        SquatterEntity squatter = spawn(w.level, ModEntities.SQUATTER, 0.5, 64, 8.5, 180);
        until(w, 80, () -> squatter.getPhase() == SquatterEntity.PHASE_FLEEING);
        w.minecraft.heldInput.f_108567_ = 1.0F;
        Vec3 start = w.player.m_20182_();
        w.tick();
        assertNotNull(active(w, "squater_escape"));
        // On the first tick of its flight the player already moves and the camera stays still.
        assertNotEquals(start, w.player.m_20182_());
        assertEquals(0, sway(w), 1e-6);

        // Its escape sound plays to its end; the next squatter that flees has its own.
        w.minecraft.m_91106_().m_120386_(active(w, "squater_escape"));
        // The first squatter is removed and the input released before the next one is spawned 8
        // blocks from the player's new position.
        squatter.m_146870_();
        w.minecraft.heldInput.f_108567_ = 0.0F;
        w.tick();
        SquatterEntity next = spawn(w.level, ModEntities.SQUATTER, w.player.m_20185_(), 64, w.player.m_20189_() + 8, 180);
        until(w, 80, () -> next.getPhase() == SquatterEntity.PHASE_FLEEING);
        w.tick();
        assertNotNull(active(w, "squater_escape"));
    }

    @Test
    void orimmyInItsCaveFlashesWarnsShakesChasesAndForcesTheInventoryOpen() {
        World w = world();
        underground(w);
        OrimmyEntity orimmy = spawn(w.level, ModEntities.ORIMMY, 0.5, 50, 12.5, 180);
        orimmy.setupFor(w.player);
        w.tick();
        SoundInstance spawnLoop = active(w, "orimmy_spawn");
        // The spawn sound passes m_7775_ and its attenuation is NONE, so its volume does not fall
        // off with distance.
        assertTrue(spawnLoop.m_7775_());
        assertEquals(SoundInstance.Attenuation.NONE, spawnLoop.m_7438_());
        // On the first tick the screen is black, the line of text is drawn and the camera sways.
        assertTrue(blackScreen(w));
        assertTrue(w.minecraft.lastGui.hasText("U stole my gem..."));
        assertTrue(sway(w) > 0);

        // Once the chase starts, the chase sound passes the same m_7775_ check and the glitch
        // texture is blitted. The spawn sound then stops within 60 ticks.
        until(w, 80, orimmy::isChasing);
        assertTrue(active(w, "orimmy_chase").m_7775_());
        assertTrue(w.minecraft.lastGui.hasBlit(new ResourceLocation("drasator", "textures/entity/entities/orimmy_glitch.png")));
        until(w, 60, () -> !w.minecraft.m_91106_().m_120403_(spawnLoop));

        // Every 201st chase tick opens the inventory or jerks the camera at even odds; the bound holds ~18 rolls.
        OrimmyEntity[] current = {orimmy};
        // The bound is 24 times 270 ticks. Whenever the current orimmy has left, a new one is
        // spawned and set up at the same spot, so the chase and its rolls go on.
        until(w, 24 * 270, () -> {
            if (current[0].m_213877_()) {
                current[0] = spawn(w.level, ModEntities.ORIMMY, 0.5, 50, 12.5, 180);
                current[0].setupFor(w.player);
            }
            return w.minecraft.f_91080_ instanceof InventoryScreen;
        });
        assertTrue(current[0].isChasing());
    }

    @Test
    void carryingTheStolenGemEndsInTheScarePacketThatFlashesAndShakesTheClient() {
        World w = world();
        w.player.m_36356_(new ItemStack(ModItems.ENEMYTE.get()));
        int from = ModNetworking.CHANNEL.sent.size();
        // Carrying the item alone is enough for the scare message to be sent within 60 ticks.
        until(w, 60, () -> !sentSince(from, ClientboundOrimmyScarePacket.class).isEmpty());
        List<SoundInstance> scares = played(w, "orimmy_spawn");
        // The spawn sound played exactly once, with m_7796_ set, and the black screen and the sway
        // are both shown.
        assertEquals(1, scares.size());
        assertTrue(scares.get(0).m_7796_());
        assertTrue(blackScreen(w));
        assertTrue(sway(w) > 0);
        // 119 ticks later the black screen and the sway have both ended.
        ticks(w, 119);
        assertFalse(blackScreen(w));
        assertEquals(0, sway(w), 1e-6);
    }

    @Test
    void yellingCreatureFirstAppearanceLoopsPastUntilSeenThenItsChaseLoopsTheRun() {
        World w = world();
        w.player.m_20331_(true);
        // Yaw 180 faces away from the creature spawned at positive z, so its first appearance goes
        // unseen.
        w.minecraft.look(180, 0);
        YellingCreatureEntity creature = spawn(w.level, ModEntities.YELLING_CREATURE, 0.5, 64, 12.5, 180);
        ticks(w, 5);
        SoundInstance past = active(w, "past");
        assertNotNull(past, "past loop not playing");
        // While the creature is unseen, the loop keeps playing at m_7769_ above 0.1.
        assertTrue(past.m_7775_() && past.m_7769_() > 0.1F);

        lookAt(w.player, creature);
        // Once seen, the loop stops within 40 ticks and the chase starts within 200.
        until(w, 40, () -> !w.minecraft.m_91106_().m_120403_(past));
        until(w, 200, creature::isChasing);
        w.tick();
        SoundInstance run = active(w, "phase1_run");
        assertTrue(run.m_7775_());
        creature.m_146870_();
        // Removing the creature stops the run loop within 30 ticks, and the past loop never
        // started again.
        until(w, 30, () -> !w.minecraft.m_91106_().m_120403_(run));
        assertEquals(1, played(w, "past").size());
    }

    @Test
    void caveStalkerNearbyRefusesEscapeAndTheInventoryKeyWhileTheServerHearsOpenAndClose() {
        World w = world();
        // Twenty-one blocks away, well inside the 48 blocks named by the next test.
        CaveStalkerEntity stalker = spawn(w.level, ModEntities.CAVE_STALKER, 0.5, 64, -20.5, 0);
        w.tick();
        int from = ModNetworking.CHANNEL.sent.size();
        w.minecraft.pressKey(GLFW.GLFW_KEY_E);
        assertInstanceOf(InventoryScreen.class, w.minecraft.f_91080_);
        // Escape and a second E are both refused, and clearing the screen directly is undone by
        // the next tick.
        w.minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
        w.minecraft.pressKey(GLFW.GLFW_KEY_E);
        w.minecraft.m_91152_(null);
        w.tick();
        assertInstanceOf(InventoryScreen.class, w.minecraft.f_91080_);
        stalker.m_146870_();
        w.tick();
        w.minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(w.minecraft.f_91080_);
        w.tick();
        // Despite the refused presses, exactly one open and one close were sent.
        assertEquals(List.of(true, false), inventoryPackets(from));
    }

    @Test
    void caveStalkerBeyond48BlocksLocksNothingAndEachChangeIsSentOnce() {
        World w = world();
        // Fifty blocks away, past the 48 blocks in the test name.
        spawn(w.level, ModEntities.CAVE_STALKER, 0.5, 64, -50.5, 0);
        w.tick();
        int from = ModNetworking.CHANNEL.sent.size();
        w.minecraft.pressKey(GLFW.GLFW_KEY_E);
        ticks(w, 3);
        w.minecraft.pressKey(GLFW.GLFW_KEY_E);
        assertNull(w.minecraft.f_91080_);
        w.tick();
        w.minecraft.pressKey(GLFW.GLFW_KEY_E);
        w.minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
        ticks(w, 3);
        assertNull(w.minecraft.f_91080_);
        // Open, close, open, close: each change is sent once, and the idle ticks add nothing.
        assertEquals(List.of(true, false, true, false), inventoryPackets(from));
    }

    @Test
    void whyMeLocksLookAndMoveThenMoveOnlyThenShowsItsJumpscareAndReleases() {
        World w = world();
        w.player.m_20331_(true);
        WhyMeEntity whyMe = spawn(w.level, ModEntities.WHY_ME, 0.5, 64, 10.5, 180);
        w.minecraft.heldInput.f_108567_ = 1.0F;
        w.tick();
        // The turn to yaw 90 is undone and the held input moves nothing, so both look and movement
        // are locked.
        w.minecraft.look(90, 0);
        Vec3 start = w.player.m_20182_();
        ticks(w, 2);
        assertEquals(0, w.player.m_146908_(), 1e-3);
        assertEquals(start, w.player.m_20182_());

        // 240 ticks later the turn sticks but the position is still held.
        ticks(w, 240);
        w.minecraft.look(90, 0);
        ticks(w, 2);
        assertEquals(90, w.player.m_146908_(), 1e-3);
        assertEquals(start, w.player.m_20182_());

        // The player keeps looking at it whenever m_20145_ is false, until the client draws a
        // blit.
        until(w, 200, () -> {
            if (!whyMe.m_20145_()) lookAt(w.player, whyMe);
            return !w.minecraft.lastGui.blits.isEmpty();
        });
        assertTrue(w.minecraft.lastGui.blits.get(0).texture().m_135815_().endsWith("why_jumpscare.png"));
        // The jumpscare blit replaces the usual overlays. 36 ticks later the overlays return and
        // the next tick moves the player again.
        assertTrue(w.minecraft.lastOverlays.isEmpty());
        ticks(w, 36);
        assertTrue(w.minecraft.lastGui.blits.isEmpty());
        assertFalse(w.minecraft.lastOverlays.isEmpty());
        Vec3 before = w.player.m_20182_();
        w.tick();
        assertNotEquals(before, w.player.m_20182_());
    }

    @Test
    void whyMeModesReleaseOnZeroOrAMissingEntityAndIgnoreUnknownModes() {
        World w = world();
        w.minecraft.heldInput.f_108567_ = 1.0F;
        Vec3 start = w.player.m_20182_();
        // A move lock naming entity -5 still holds and unknown mode 7 changes nothing, so the
        // player stays put for two ticks.
        send(w, new ClientboundWhyMeControlPacket(ClientboundWhyMeControlPacket.MODE_MOVE_LOCK, -5));
        send(w, new ClientboundWhyMeControlPacket(7, 0));
        ticks(w, 2);
        assertEquals(start, w.player.m_20182_());
        send(w, new ClientboundWhyMeControlPacket(ClientboundWhyMeControlPacket.MODE_RELEASE, 0));
        w.tick();
        assertNotEquals(start, w.player.m_20182_());

        // A lock naming id 999999, which no entity in this world has, lets go, and the player
        // moves between the next two ticks.
        for (int mode : new int[] {ClientboundWhyMeControlPacket.MODE_LOOK_LOCK, ClientboundWhyMeControlPacket.MODE_MOVE_LOCK}) {
            send(w, new ClientboundWhyMeControlPacket(mode, 999999));
            w.tick();
            Vec3 moved = w.player.m_20182_();
            w.tick();
            assertNotEquals(moved, w.player.m_20182_());
        }
    }

    @Test
    void goodNightLockRefusesKeysClicksAndClosingOfTheBedScreenUntilUnlocked() {
        World w = world(1, 14000);
        BlockPos bed = new BlockPos(2, 64, 0);
        w.level.m_7731_(bed, Blocks.f_50066_.m_49966_(), 3);
        // With the bed two blocks east, m_7720_ on it returns null, and a tick later the bed chat
        // screen is open.
        assertNull(w.player.m_7720_(bed));
        w.tick();
        assertInstanceOf(InBedChatScreen.class, w.minecraft.f_91080_);
        send(w, new ClientboundGoodNightSleepLockPacket(true));
        // With the lock on, Escape, a click and clearing the screen all leave the player sleeping
        // and the screen open.
        w.minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
        w.minecraft.clickMouse(0);
        w.minecraft.m_91152_(null);
        w.tick();
        assertTrue(w.player.m_5803_());
        assertInstanceOf(InBedChatScreen.class, w.minecraft.f_91080_);
        Screen bedScreen = w.minecraft.f_91080_;
        // Even this call leaves the very same screen object in place.
        w.player.m_6145_(false, true);
        w.tick();
        assertSame(bedScreen, w.minecraft.f_91080_);
        // Once unlocked, a single click closes the screen and the player is no longer sleeping.
        send(w, new ClientboundGoodNightSleepLockPacket(false));
        w.minecraft.clickMouse(0);
        assertFalse(w.player.m_5803_());
        assertNull(w.minecraft.f_91080_);
    }

    @Test
    void goodNightLockSparesOtherScreens() {
        World w = world(1, 14000);
        send(w, new ClientboundGoodNightSleepLockPacket(true));
        w.minecraft.pressKey(GLFW.GLFW_KEY_E);
        w.minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
        // The lock leaves the inventory alone, so it opens and closes normally.
        assertEquals(List.of("open InventoryScreen", "close"), w.minecraft.screenLog);
    }
}
