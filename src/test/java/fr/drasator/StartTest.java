/*
 * Loads the mod through the example host and checks that registration went through. It checks the
 * entry counts of the mod's registers, that each entry is in Forge's registries, default
 * attributes for each entity type, and that each network message can be sent without throwing. It
 * also checks spawn placements for eleven entity types and the items in four creative tabs.
 */
package fr.drasator;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import fr.drasator.init.ModBlocks;
import fr.drasator.init.ModEntities;
import fr.drasator.init.ModItems;
import fr.drasator.init.ModSounds;
import fr.drasator.network.ClientboundGoodNightSleepLockPacket;
import fr.drasator.network.ClientboundOpenPlushieChoicePacket;
import fr.drasator.network.ClientboundOrimmyScarePacket;
import fr.drasator.network.ClientboundWhyMeControlPacket;
import fr.drasator.network.ModNetworking;
import fr.drasator.network.ServerboundChoosePlushiePacket;
import fr.drasator.network.ServerboundInventoryScreenPacket;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Reduces a tab's stacks to the set of their items, so order and repeated stacks do not affect
     * the comparisons.
     */
    private static Set<Item> tab(ExampleHost host, net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> key) {
        return host.tabs.get(key).stream().map(ItemStack::m_41720_).collect(Collectors.toSet());
    }

    @Test
    void loadingTheModFillsEveryRegistryAttributePlacementAndTab() {
        ExampleHost host = ExampleHost.load();

        // Each of the 16 entity types must be in Forge's registry and have default attributes, and
        // a failure names the type's id.
        assertEquals(16, ModEntities.ENTITIES.getEntries().size());
        for (RegistryObject<EntityType<?>> type : ModEntities.ENTITIES.getEntries()) {
            assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(type.getId()), type.getId().toString());
            assertTrue(DefaultAttributes.m_22301_(type.get()), "attributes of " + type.getId());
        }
        // These counts are fixed, so adding or removing a block, item or sound means changing the
        // matching number.
        assertEquals(5, ModBlocks.BLOCKS.getEntries().size());
        ModBlocks.BLOCKS.getEntries().forEach(block -> assertTrue(ForgeRegistries.BLOCKS.containsKey(block.getId())));
        assertEquals(25, ModItems.ITEMS.getEntries().size());
        ModItems.ITEMS.getEntries().forEach(item -> assertTrue(ForgeRegistries.ITEMS.containsKey(item.getId())));
        assertEquals(68, ModSounds.SOUNDS.getEntries().size());
        ModSounds.SOUNDS.getEntries().forEach(sound -> assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(sound.getId())));

        // No client plays here, so each message is only encoded: an unregistered one would throw.
        for (Object message : List.of(new ServerboundInventoryScreenPacket(true), new ServerboundChoosePlushiePacket(BlockPos.f_121853_, 0))) {
            assertDoesNotThrow(() -> ModNetworking.CHANNEL.sendToServer(message));
        }
        for (Object message : List.of(new ClientboundGoodNightSleepLockPacket(true), new ClientboundWhyMeControlPacket(0, 1),
                new ClientboundOpenPlushieChoicePacket(BlockPos.f_121853_), new ClientboundOrimmyScarePacket())) {
            // The player supplier yields null, and the test only requires that sending does not
            // throw.
            assertDoesNotThrow(() -> ModNetworking.CHANNEL.send(
                    net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> null), message));
        }

        // Eleven of the 16 types are listed here. The five others, among them TREE_STALKER,
        // WINDOW_STALKER and WHY_ME, get no placement check.
        for (RegistryObject<? extends EntityType<?>> type : List.of(ModEntities.STALKER, ModEntities.STARE, ModEntities.DRASATOR,
                ModEntities.CAVE_STALKER, ModEntities.CAVE_WATCHER, ModEntities.STALKING_NIGHT, ModEntities.SMILER, ModEntities.PHASE1,
                ModEntities.SQUATTER, ModEntities.ORIMMY, ModEntities.YELLING_CREATURE)) {
            assertTrue(SpawnPlacements.isRegistered(type.get()), "placement of " + type.getId());
        }

        // Only the size of this tab is fixed, at 13 distinct items, while the other three tabs are
        // compared item for item.
        assertEquals(13, tab(host, CreativeModeTabs.f_256731_).size());
        assertEquals(Set.of(ModItems.LITTLE_PLUSHIE.get(), ModItems.LITTLE_STEVE.get(), ModItems.LITTLE_ORI.get(),
                ModItems.LITTLE_APPLICATION.get(), ModItems.LITTLE_VERITY.get(), ModItems.ENEMYTE.get()), tab(host, CreativeModeTabs.f_256791_));
        // ENEMYTE_AXE is expected both in this tab and in the next.
        assertEquals(Set.of(ModItems.ENEMYTE_SWORD.get(), ModItems.ENEMYTE_AXE.get()), tab(host, CreativeModeTabs.f_256797_));
        assertEquals(Set.of(ModItems.ENEMYTE_PICKAXE.get(), ModItems.ENEMYTE_AXE.get(), ModItems.ENEMYTE_SHOVEL.get(),
                ModItems.ENEMYTE_HOE.get()), tab(host, CreativeModeTabs.f_256869_));
    }
}
