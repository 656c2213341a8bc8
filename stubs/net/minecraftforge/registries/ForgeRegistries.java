// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the game registries the mod uses.
package net.minecraftforge.registries;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Only four of Forge's registries exist here.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Registries.f_256747_, (b, key) -> b.m_204297_().bindKey(key));
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.f_256913_, (item, key) -> {
        if (item instanceof BlockItem bi) {
            Item.f_41373_.put(bi.m_40614_(), bi);
        }
    });
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(Registries.f_256939_, null);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(Registries.f_256840_, null);

    static {
        // Air is put in at class load, since no vanilla bootstrap runs in this host.
        ITEMS.register(new ResourceLocation("minecraft", "air"), Items.f_41852_);
    }

    private ForgeRegistries() {
    }

    // Host helper: fires RegisterEvent for each registry in vanilla registry order (sounds, blocks, entity types, items).
    public static void postRegisterEvents(IEventBus modBus) {
        for (IForgeRegistry<?> r : List.<IForgeRegistry<?>>of(SOUND_EVENTS, BLOCKS, ENTITY_TYPES, ITEMS)) {
            modBus.post(new RegisterEvent(r.getRegistryKey(), r));
        }
    }
}
