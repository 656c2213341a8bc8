/*
 * Registers five plushie blocks in one DeferredRegister, all built as LittlePlushieBlock. Their
 * shared properties are copied through m_60926_ from Blocks.f_50041_, then set with
 * m_60978_(0.3F), SoundType.f_56745_ and m_60955_. Suppliers run only when the block registry
 * fires, so calling get() on these RegistryObjects earlier fails.
 */
package fr.drasator.init;

import fr.drasator.block.LittlePlushieBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Plushie blocks under the "drasator" namespace. Each one shares the same properties and needs an
 * item of the same name in ModItems.
 */
public class ModBlocks {
  public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(
      ForgeRegistries.BLOCKS,
      "drasator");

  /**
   * LITTLE_PLUSHIE uses the one-argument constructor. The other four also pass a ModSounds entry,
   * given as the RegistryObject itself and not its value.
   */
  public static final RegistryObject<Block> LITTLE_PLUSHIE = BLOCKS.register("little_plushie",
      () -> new LittlePlushieBlock(
          BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
              .m_60978_(0.3F)
              .m_60918_(SoundType.f_56745_)
              .m_60955_()));

  public static final RegistryObject<Block> LITTLE_STEVE = BLOCKS.register("little_steve",
      () -> new LittlePlushieBlock(
          BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
              .m_60978_(0.3F)
              .m_60918_(SoundType.f_56745_)
              .m_60955_(),
          ModSounds.LITTLE_STEVE));

  public static final RegistryObject<Block> LITTLE_ORI = BLOCKS.register("little_ori",
      () -> new LittlePlushieBlock(
          BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
              .m_60978_(0.3F)
              .m_60918_(SoundType.f_56745_)
              .m_60955_(),
          ModSounds.LITTLE_ORI));

  public static final RegistryObject<Block> LITTLE_APPLICATION = BLOCKS.register("little_application",
      () -> new LittlePlushieBlock(
          BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
              .m_60978_(0.3F)
              .m_60918_(SoundType.f_56745_)
              .m_60955_(),
          ModSounds.LITTLE_APPLICATION));

  /**
   * LITTLE_VERITY alone passes a third argument, 126, handed to LittlePlushieBlock as is.
   */
  public static final RegistryObject<Block> LITTLE_VERITY = BLOCKS.register("little_verity",
      () -> new LittlePlushieBlock(
          BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
              .m_60978_(0.3F)
              .m_60918_(SoundType.f_56745_)
              .m_60955_(),
          ModSounds.LITTLE_VERITY,
          126));

  private ModBlocks() {
  }
}
