package fr.drasator;

import static fr.drasator.StalkersOutsideTest.*;
import static fr.drasator.TestWorlds.*;
import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import fr.drasator.entity.WindowStalkerEntity;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The Window Stalker from SpawnHandler's level tick; alone in its class (its own JVM) so the spawn timers start with it. */
class StalkersOutsideWindowTest {
    @Test
    void windowStalkerKnocksIsSeenHidesAndAmbushesThePlayerWhoCrossesTheDoor() {
        ExampleHost.World w = w(0, 14000);
        ServerPlayer p = w.player;
        house(w.level);
        BlockPos door = new BlockPos(-4, 64, 0);
        WindowStalkerEntity ws = await(w, WindowStalkerEntity.class, 1400, low(0.06, 0, 4));
        ticks(w, 10);
        assertFalse(ws.m_20145_());
        assertTrue(ws.m_20182_().m_82554_(new Vec3(5.5, 64, 0.5)) < 1.0, "outside the glass: " + ws.m_20182_());
        double y = ws.m_20186_();
        lookAt(p, ws);
        ticks(w, 70);
        assertTrue(ws.m_20145_() && Math.abs(ws.m_20186_() - y) > 2 && ws.isAmbushArmed(), "slid away and hidden");
        int warning = ws.getWarningTicks();
        assertTrue(warning > 0 && warning < 200);
        p.f_8941_.m_7179_(p, w.level, ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(door), Direction.EAST, door, false));
        p.m_146922_(90);
        p.m_146926_(0);
        w.minecraft.heldInput.f_108567_ = 1;
        ticks(w, 45);
        w.minecraft.heldInput.f_108567_ = 0;
        for (int i = 0; i < 80 && !ws.isAmbushing(); i++) w.tick();
        assertTrue(ws.isAmbushing() && !ws.m_20145_());
        Vec3 toIt = ws.m_20182_().m_82546_(p.m_20182_());
        assertTrue(toIt.m_82553_() < 5 && toIt.m_82541_().m_82526_(p.m_20154_()) < -0.5, "behind the player: " + toIt);
        p.m_20331_(true);
        lookAt(p, ws);
        ticks(w, 2);
        Vec3 at = ws.m_20182_();
        ticks(w, 17);
        assertEquals(at, ws.m_20182_(), "frozen while looked at");
        ticks(w, 5);
        assertTrue(ws.isChasing() && p.m_21023_(MobEffects.f_216964_));
        ticks(w, 500);
        assertTrue(ws.m_213877_());
        assertEquals(List.of("knocking2", "spotted4"), sounds(w.level).stream().filter(s -> s.matches("knocking.*|spotted.*")).toList());
    }
}
