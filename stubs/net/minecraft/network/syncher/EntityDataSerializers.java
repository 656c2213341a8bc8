// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): the serializer constants used for synced entity data.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Pose;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.simple((b, v) -> b.writeByte(v), FriendlyByteBuf::readByte);
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.simple(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_);
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final EntityDataSerializer<Pose> POSE = EntityDataSerializer.simple(FriendlyByteBuf::m_130068_, b -> b.m_130066_(Pose.class));
}
