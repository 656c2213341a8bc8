// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a biome reduced to its set of biome tags.
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

public class Biome {
    public static final Biome PLAINS = new Biome();
    public static final Biome FOREST = new Biome(BiomeTags.f_207611_);
    private final Set<TagKey<Biome>> tags;

    @SafeVarargs
    public Biome(TagKey<Biome>... tags) {
        this.tags = Set.of(tags);
    }

    // Bound to the level's holder for this biome, where Holder.is(tag) reads them.
    public Set<TagKey<Biome>> tags() {
        return tags;
    }
}
