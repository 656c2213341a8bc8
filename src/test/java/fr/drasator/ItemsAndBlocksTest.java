/*
 * Tests for the mod's items and blocks in a hosted world: spawn eggs from a creative tab, the gem
 * tool tier, and plushie blocks that play a sound or open a choice screen. place uses an item on
 * the ground block at y 63 and returns the y 64 position above it, and use touches a position with
 * an empty hand. The plushie choice runs through the mod channel. The server sends an open packet,
 * the client shows the screen, and a click sends the choice back for the server to swap the block.
 * Tests also send choice packets directly to check which requests the server ignores.
 */
package fr.drasator;

import static fr.drasator.TestWorlds.sounds;
import static fr.drasator.TestWorlds.ticks;
import static fr.drasator.TestWorlds.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import fr.drasator.client.PlushieChoiceScreen;
import fr.drasator.init.EnemyteToolTier;
import fr.drasator.init.ModBlocks;
import fr.drasator.init.ModItems;
import fr.drasator.network.ClientboundOpenPlushieChoicePacket;
import fr.drasator.network.ModNetworking;
import fr.drasator.network.ServerboundChoosePlushiePacket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ItemsAndBlocksTest {
    /**
     * This order matches the block list and the expected sound names in the plushie tests.
     */
    static final List<RegistryObject<Item>> SOUND_ITEMS = List.of(ModItems.LITTLE_STEVE, ModItems.LITTLE_ORI, ModItems.LITTLE_APPLICATION, ModItems.LITTLE_VERITY);

    static void use(ExampleHost.World w, BlockPos pos) {
        TestWorlds.use(w, ItemStack.f_41583_, pos);
    }

    /**
     * The item is used against y 63, so the placed block is expected one up at y 64.
     */
    static BlockPos place(ExampleHost.World w, RegistryObject<Item> item, int x, int z) {
        TestWorlds.use(w, new ItemStack(item.get()), new BlockPos(x, 63, z));
        return new BlockPos(x, 64, z);
    }

    static Block block(ExampleHost.World w, BlockPos pos) {
        return w.level.m_8055_(pos).m_60734_();
    }

    @Test
    void eachSpawnEggMakesItsOwnMonsterWhereItIsUsed() {
        ExampleHost.World w = world(0, 1000);
        List<ItemStack> eggs = ExampleHost.load().tabs.get(CreativeModeTabs.f_256731_);
        Set<String> made = new HashSet<>();
        for (int i = 0; i < eggs.size(); i++) {
            Item egg = eggs.get(i).m_41720_();
            // Eggs are used 3 blocks apart along x, so each one's box above the ground holds only
            // its own mob.
            BlockPos ground = new BlockPos(-18 + 3 * i, 63, 12);
            ItemStack stack = new ItemStack(egg);
            TestWorlds.use(w, stack, ground);
            List<Mob> mobs = w.level.m_6443_(Mob.class, new AABB(ground.m_7494_()), e -> true);
            assertEquals(1, mobs.size(), egg.toString());
            String name = ForgeRegistries.ENTITY_TYPES.getKey(mobs.get(0).m_6095_()).m_135815_();
            // The egg's registry path must equal the mob's path plus "_spawn_egg".
            assertEquals(ForgeRegistries.ITEMS.getKey(egg).m_135815_(), name + "_spawn_egg");
            assertEquals(new Vec3(ground.m_123341_() + 0.5, 64, ground.m_123343_() + 0.5), mobs.get(0).m_20182_());
            // The test runs in survival, so the single egg in the stack is used up.
            assertTrue(stack.m_41619_(), "used up in survival");
            made.add(name);
        }
        // The creative tab's eggs make 13 distinct monsters.
        assertEquals(13, made.size());
    }

    @Test
    void enemyteToolsTakeDamageAndSpeedFromTheTierAndAreRepairedWithEnemyte() {
        ExampleHost.World w = world();
        // Each row gives the tool, then the attack damage and attack speed read from the player
        // while holding it, checked to within 1e-4.
        Object[][] tools = {{ModItems.ENEMYTE_SWORD, 6.0, 1.6}, {ModItems.ENEMYTE_PICKAXE, 4.0, 1.2}, {ModItems.ENEMYTE_AXE, 9.5, 0.9},
            {ModItems.ENEMYTE_SHOVEL, 4.5, 1.0}, {ModItems.ENEMYTE_HOE, 1.0, 3.0}};
        for (Object[] tool : tools) {
            @SuppressWarnings("unchecked")
            Item item = ((RegistryObject<Item>) tool[0]).get();
            ItemStack stack = new ItemStack(item);
            w.player.m_21008_(InteractionHand.MAIN_HAND, stack);
            assertEquals((double) tool[1], w.player.m_21133_(Attributes.f_22281_), 1e-4, item + " damage");
            assertEquals((double) tool[2], w.player.m_21133_(Attributes.f_22283_), 1e-4, item + " speed");
            assertSame(EnemyteToolTier.ENEMYTE, ((TieredItem) item).m_43314_());
            assertEquals(EnemyteToolTier.ENEMYTE.m_6609_(), item.m_41462_());
            // The gem repairs each tool, but a plushie item does not.
            assertTrue(item.m_6832_(stack, new ItemStack(ModItems.ENEMYTE.get())));
            assertFalse(item.m_6832_(stack, new ItemStack(ModItems.LITTLE_STEVE.get())));
        }
    }

    @Test
    void soundPlushiesArePlacedAndEachPlaysItsOwnSoundWhenUsed() {
        ExampleHost.World w = world(0, 1000);
        List<RegistryObject<Block>> blocks = List.of(ModBlocks.LITTLE_STEVE, ModBlocks.LITTLE_ORI, ModBlocks.LITTLE_APPLICATION, ModBlocks.LITTLE_VERITY);
        for (int i = 0; i < 4; i++) {
            // The plushies are placed at x -3, -1, 1 and 3 on z 3, one use each.
            BlockPos pos = place(w, SOUND_ITEMS.get(i), 2 * i - 3, 3);
            assertSame(blocks.get(i).get(), block(w, pos));
            use(w, pos);
        }
        assertEquals(List.of("little_steve", "little_ori", "little_application", "little_verity"), sounds(w.level, "little_.*"));
    }

    @Test
    void aPlushieStaysQuietForItsPlayTimeEachPlacedOneOnItsOwn() {
        ExampleHost.World w = world(0, 1000);
        BlockPos steve = place(w, ModItems.LITTLE_STEVE, 3, 3);
        BlockPos steve2 = place(w, ModItems.LITTLE_STEVE, 5, 3);
        BlockPos verity = place(w, ModItems.LITTLE_VERITY, -3, 3);
        // The second use of steve is silent, while steve2 still plays. The quiet time belongs to
        // each placed block, not to the plushie type.
        use(w, steve);
        use(w, verity);
        use(w, steve2);
        use(w, steve);
        use(w, verity);
        assertEquals(List.of("little_steve", "little_verity", "little_steve"), sounds(w.level, "little_.*"));
        // Steve was used at tick 0: it is silent at tick 39 and plays again at tick 40.
        ticks(w, 39);
        use(w, steve);
        ticks(w, 1);
        use(w, steve);
        assertEquals(4, sounds(w.level, "little_.*").size());
        // Verity was also used at tick 0: it is silent at tick 125 and plays at tick 126.
        ticks(w, 85);
        use(w, verity);
        assertEquals(4, sounds(w.level, "little_.*").size());
        ticks(w, 1);
        use(w, verity);
        assertEquals(List.of("little_steve", "little_verity", "little_steve", "little_steve", "little_verity"), sounds(w.level, "little_.*"));
    }

    @Test
    void usingThePlainPlushieLetsThePlayerChooseTheSoundPlushieInItsPlace() {
        ExampleHost.World w = world(0, 1000);
        BlockPos pos = place(w, ModItems.LITTLE_PLUSHIE, 2, 2);
        // Using the plain plushie plays no sound and sends the client the packet that opens the
        // choice screen.
        use(w, pos);
        assertTrue(sounds(w.level, "little_.*").isEmpty());
        assertInstanceOf(ClientboundOpenPlushieChoicePacket.class, ModNetworking.CHANNEL.sent.get(ModNetworking.CHANNEL.sent.size() - 1).message());
        assertInstanceOf(PlushieChoiceScreen.class, w.minecraft.f_91080_);
        // A frame is rendered so the screen's drawn text can be read back and checked for all four
        // names.
        w.minecraft.render(0.5F);
        String shown = String.join("|", w.minecraft.lastGui.strings.stream().map(t -> t.text()).toList());
        for (String name : List.of("Little Steve", "Little Ori", "Little Application", "Little Verity")) {
            assertTrue(shown.contains(name), shown);
        }
        // A click at y 145 picks the fourth name. The screen closes and the block becomes Verity.
        w.minecraft.mouseY = 145;
        w.minecraft.clickMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertNull(w.minecraft.f_91080_);
        assertSame(ModBlocks.LITTLE_VERITY.get(), block(w, pos));
    }

    @Test
    void theChoiceScreenReadsClicksAndTheServerOnlyReplacesAPlainPlushie() {
        ExampleHost.World w = world(0, 1000);
        BlockPos pos = place(w, ModItems.LITTLE_PLUSHIE, 2, 2);
        use(w, pos);
        // A click at y 20 hits no choice, so the screen stays open and the block is unchanged.
        // Escape then closes it without a change.
        w.minecraft.mouseY = 20;
        w.minecraft.clickMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertInstanceOf(PlushieChoiceScreen.class, w.minecraft.f_91080_);
        assertSame(ModBlocks.LITTLE_PLUSHIE.get(), block(w, pos));
        w.minecraft.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(w.minecraft.f_91080_);
        assertSame(ModBlocks.LITTLE_PLUSHIE.get(), block(w, pos));

        use(w, pos);
        // y 105 picks the second name, Ori.
        w.minecraft.mouseY = 105;
        w.minecraft.clickMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertSame(ModBlocks.LITTLE_ORI.get(), block(w, pos));
        // Choice 0 sent directly for a block that is no longer a plain plushie leaves it as Ori.
        ModNetworking.CHANNEL.sendToServer(new ServerboundChoosePlushiePacket(pos, 0));
        assertSame(ModBlocks.LITTLE_ORI.get(), block(w, pos), "only a plain plushie is replaced");

        BlockPos far = place(w, ModItems.LITTLE_PLUSHIE, 20, 20);
        // Choices -1 and 4 fall outside the four names and are ignored. Choice 2 then turns the
        // far plushie into Application.
        for (int choice : new int[] {-1, 4}) {
            ModNetworking.CHANNEL.sendToServer(new ServerboundChoosePlushiePacket(far, choice));
        }
        assertSame(ModBlocks.LITTLE_PLUSHIE.get(), block(w, far));
        ModNetworking.CHANNEL.sendToServer(new ServerboundChoosePlushiePacket(far, 2));
        assertSame(ModBlocks.LITTLE_APPLICATION.get(), block(w, far));
    }
}
