// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the serializer constants used for synced entity data.
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Pose;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Pose> POSE = new EntityDataSerializer<>() {};
}
