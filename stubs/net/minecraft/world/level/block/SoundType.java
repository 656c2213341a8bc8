// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the sound sets blocks name (this host plays no block sounds).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType();
    public static final SoundType f_56740_ = new SoundType();
    public static final SoundType f_56744_ = new SoundType();
    public static final SoundType f_56745_ = new SoundType();

    private SoundType() {
    }
}
