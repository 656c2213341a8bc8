// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the vanilla blocks the mod and the tests use, registered as minecraft:<path>.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers a subset of vanilla blocks under the minecraft namespace. Unlike vanilla, tags are
 * attached in code through tag rather than loaded from data, and several blocks use a plainer
 * class than vanilla does.
 */
public class Blocks {
    public static final Block f_50016_ = reg("air", new AirBlock(p().m_60910_().m_60996_().m_280170_()));
    public static final Block f_50069_ = reg("stone", new Block(p().m_60913_(1.5F, 6.0F))).tag(BlockTags.f_144282_);
    /**
     * Vanilla uses a grass block class here; this plain Block has no snowy property and no random
     * ticks.
     */
    public static final Block f_50440_ = reg("grass_block", new Block(p().m_60978_(0.6F).m_60918_(SoundType.f_56740_))).tag(BlockTags.f_144283_);
    public static final Block f_50752_ = reg("bedrock", new Block(p().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_49990_ = reg("water", new LiquidBlock(Fluids.f_76193_, p().m_60910_().m_60978_(100.0F).m_278788_().m_280170_()));
    public static final Block f_49991_ = reg("lava", new LiquidBlock(Fluids.f_76195_, p().m_60910_().m_60978_(100.0F).m_60953_(s -> 15).m_278788_().m_280170_()));
    /**
     * Logs are plain Blocks here, so unlike vanilla's pillar blocks they have no axis property.
     */
    public static final Block f_49999_ = reg("oak_log", new Block(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_))).tag(BlockTags.f_13106_, BlockTags.f_144280_);
    public static final Block f_50000_ = reg("spruce_log", new Block(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_))).tag(BlockTags.f_13106_, BlockTags.f_144280_);
    public static final Block f_50001_ = reg("birch_log", new Block(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_))).tag(BlockTags.f_13106_, BlockTags.f_144280_);
    public static final Block f_50002_ = reg("jungle_log", new Block(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_))).tag(BlockTags.f_13106_, BlockTags.f_144280_);
    public static final Block f_50003_ = reg("acacia_log", new Block(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_))).tag(BlockTags.f_13106_, BlockTags.f_144280_);
    public static final Block f_50004_ = reg("dark_oak_log", new Block(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_))).tag(BlockTags.f_13106_, BlockTags.f_144280_);
    public static final Block f_220832_ = reg("mangrove_log", new Block(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_))).tag(BlockTags.f_13106_, BlockTags.f_144280_);
    public static final Block f_271170_ = reg("cherry_log", new Block(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_))).tag(BlockTags.f_13106_, BlockTags.f_144280_);
    /**
     * This is a plain Block, unlike vanilla's leaves, so it has no distance or persistent property
     * and never decays.
     */
    public static final Block f_50050_ = reg("oak_leaves", new Block(p().m_60978_(0.2F).m_60918_(SoundType.f_56740_).m_60955_().m_60924_(Blocks::never))).tag(BlockTags.f_13035_, BlockTags.f_144281_);
    public static final Block f_50058_ = reg("glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_152498_ = reg("tinted_glass", new TintedGlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50185_ = reg("glass_pane", new IronBarsBlock(glass()));
    /**
     * Vanilla stained glass carries a dye colour in its own class; here it is plain glass.
     */
    public static final Block f_50147_ = reg("white_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50148_ = reg("orange_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50202_ = reg("magenta_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50203_ = reg("light_blue_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50204_ = reg("yellow_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50205_ = reg("lime_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50206_ = reg("pink_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50207_ = reg("gray_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50208_ = reg("light_gray_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50209_ = reg("cyan_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50210_ = reg("purple_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50211_ = reg("blue_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50212_ = reg("brown_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50213_ = reg("green_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50214_ = reg("red_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    public static final Block f_50215_ = reg("black_stained_glass", new GlassBlock(glass())).tag(BlockTags.f_13049_);
    /**
     * Stained panes carry no dye colour here, unlike vanilla's stained pane class.
     */
    public static final Block f_50303_ = reg("white_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50304_ = reg("orange_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50305_ = reg("magenta_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50306_ = reg("light_blue_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50307_ = reg("yellow_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50361_ = reg("lime_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50362_ = reg("pink_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50363_ = reg("gray_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50364_ = reg("light_gray_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50365_ = reg("cyan_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50366_ = reg("purple_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50367_ = reg("blue_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50368_ = reg("brown_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50369_ = reg("green_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50370_ = reg("red_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50371_ = reg("black_stained_glass_pane", new IronBarsBlock(glass()));
    public static final Block f_50041_ = reg("white_wool", new Block(p().m_60978_(0.8F).m_60918_(SoundType.f_56745_)));
    /**
     * Vanilla's chest constructor also takes a block entity type supplier; this one takes only
     * properties.
     */
    public static final Block f_50087_ = reg("chest", new ChestBlock(p().m_60978_(2.5F).m_60918_(SoundType.f_56736_))).tag(BlockTags.f_144280_);
    public static final Block f_50081_ = reg("torch", new TorchBlock(p().m_60910_().m_60966_().m_60953_(s -> 14).m_60918_(SoundType.f_56736_)));
    public static final Block f_50066_ = reg("red_bed", new BedBlock(p().m_60978_(0.2F).m_60918_(SoundType.f_56736_)));
    /**
     * This takes a sound-set name where vanilla takes a block set type.
     */
    public static final Block f_50154_ = reg("oak_door", new DoorBlock(door(), "wooden_door")).tag(BlockTags.f_144280_);
    public static final Block f_50484_ = reg("spruce_door", new DoorBlock(door(), "wooden_door")).tag(BlockTags.f_144280_);
    public static final Block f_50485_ = reg("birch_door", new DoorBlock(door(), "wooden_door")).tag(BlockTags.f_144280_);
    public static final Block f_50486_ = reg("jungle_door", new DoorBlock(door(), "wooden_door")).tag(BlockTags.f_144280_);
    public static final Block f_50487_ = reg("acacia_door", new DoorBlock(door(), "wooden_door")).tag(BlockTags.f_144280_);
    public static final Block f_50488_ = reg("dark_oak_door", new DoorBlock(door(), "wooden_door")).tag(BlockTags.f_144280_);
    public static final Block f_220853_ = reg("mangrove_door", new DoorBlock(door(), "wooden_door")).tag(BlockTags.f_144280_);
    public static final Block f_271169_ = reg("cherry_door", new DoorBlock(door(), "cherry_wood_door")).tag(BlockTags.f_144280_);
    public static final Block f_50671_ = reg("crimson_door", new DoorBlock(door(), "nether_wood_door")).tag(BlockTags.f_144280_);
    public static final Block f_50672_ = reg("warped_door", new DoorBlock(door(), "nether_wood_door")).tag(BlockTags.f_144280_);

    private static Block reg(String path, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }

    private static BlockBehaviour.Properties p() {
        return BlockBehaviour.Properties.m_284310_();
    }

    private static BlockBehaviour.Properties glass() {
        // Vanilla glass also turns off spawning, suffocation and view blocking; only the redstone
        // conductor predicate is set here.
        return p().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_().m_60924_(Blocks::never);
    }

    private static BlockBehaviour.Properties door() {
        return p().m_60978_(3.0F).m_60918_(SoundType.f_56736_).m_60955_();
    }

    private static boolean never(BlockState state, BlockGetter level, BlockPos pos) {
        return false;
    }
}
