/*
 * Keeps a motionless monster that cannot be hurt tied to one server player and one support block,
 * and removes it once conditions fail. setupFor fills in the target, the support position and the
 * synced peeking flag and face, which the client reads through isPeeking and getAttachmentFace.
 * Every server tick rechecks the target, the support block, the lifetime and the distance band,
 * and the entity is discarded as soon as one check fails. The same fields are saved to and loaded
 * from the tag.
 */
package fr.drasator.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LittleStalkerEntity extends Monster {
    /**
     * Both values are synced so the client renderer can pick its mode and orientation. The face is
     * stored as the int from m_122411_ and starts as NORTH.
     */
    private static final EntityDataAccessor<Boolean> DATA_PEEKING =
            SynchedEntityData.m_135353_(LittleStalkerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_FACE =
            SynchedEntityData.m_135353_(LittleStalkerEntity.class, EntityDataSerializers.f_135028_);

    /**
     * The distance band in blocks that the target must stay within. m_8119_ compares squared
     * distances, so 5.5 becomes 30.25 and 20 becomes 400.
     */
    private static final double MIN_VISIBLE_DISTANCE = 5.5D;
    private static final double MAX_VISIBLE_DISTANCE = 20.0D;
    /**
     * Counted only on ticks that reach the lifetime check.
     */
    private static final int MAX_LIFETIME = 200;

    /**
     * Both stay null until setupFor or a load sets them. A null supportPos turns off the block
     * check and the distance check.
     */
    private UUID targetUuid;
    private BlockPos supportPos;
    private int lifetime;

    public LittleStalkerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PEEKING, false);
        this.f_19804_.m_135372_(DATA_FACE, Direction.NORTH.m_122411_());
    }

    @Override
    protected void m_8099_() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Restarts the lifetime so each setup gets the full 200 ticks, and writes peeking and face
     * into the synced data.
     */
    public void setupFor(ServerPlayer player, BlockPos support, Direction face, boolean peeking) {
        this.targetUuid = player.m_20148_();
        this.supportPos = support.m_7949_();
        this.lifetime = 0;
        this.f_19804_.m_135381_(DATA_PEEKING, peeking);
        this.f_19804_.m_135381_(DATA_FACE, face.m_122411_());
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Returns false for a null player or while no target has been set.
     */
    public boolean isWatchingFor(Player player) {
        return player != null && this.targetUuid != null && this.targetUuid.equals(player.m_20148_());
    }

    public boolean isPeeking() {
        return this.f_19804_.m_135370_(DATA_PEEKING);
    }

    /**
     * A stored direction whose axis fails m_122479_ reads back as NORTH.
     */
    public Direction getAttachmentFace() {
        Direction face = Direction.m_122376_(this.f_19804_.m_135370_(DATA_FACE));
        return face.m_122434_().m_122479_() ? face : Direction.NORTH;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Velocity and the flags are reset every tick on both sides, before the server-only checks
        // below.
        this.m_20334_(0.0D, 0.0D, 0.0D);
        this.m_20242_(true);
        this.f_19794_ = true;
        this.f_19789_ = 0.0F;

        // Lifetime and removal are decided on the server only.
        if (this.m_9236_().f_46443_) return;

        ServerPlayer target = this.getTargetPlayer();
        double targetDistanceSqr = target == null ? Double.POSITIVE_INFINITY : this.m_20280_(target);
        // The checks short-circuit in order, so lifetime only counts ticks on which the target is
        // present and valid and the support block check passes. With MAX_LIFETIME 200, removal
        // happens when lifetime is already 200 at the check. The distance limits apply only when a
        // support position is set: a target 5 blocks away (25, which is at most 30.25) or 21
        // blocks away (441, which is at least 400) removes it.
        if (target == null
                || !target.m_6084_()
                || target.m_7500_()
                || target.m_5833_()
                || (this.supportPos != null && this.m_9236_().m_8055_(this.supportPos).m_60795_())
                || this.lifetime++ >= MAX_LIFETIME
                || (this.supportPos != null && (targetDistanceSqr <= MIN_VISIBLE_DISTANCE * MIN_VISIBLE_DISTANCE
                || targetDistanceSqr >= MAX_VISIBLE_DISTANCE * MAX_VISIBLE_DISTANCE))) {
            this.m_146870_();
        }
    }

    /**
     * Prefers the stored target. If that cannot be resolved to a ServerPlayer, it adopts the
     * nearest player within 48 blocks and stores that UUID, so the target can change. Returns null
     * when not on a ServerLevel or when no player is near.
     */
    private ServerPlayer getTargetPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        if (this.targetUuid != null) {
            Player player = serverLevel.m_46003_(this.targetUuid);
            if (player instanceof ServerPlayer serverPlayer) return serverPlayer;
        }

        Player nearest = serverLevel.m_45930_(this, 48.0D);
        if (nearest instanceof ServerPlayer serverPlayer) {
            this.targetUuid = serverPlayer.m_20148_();
            return serverPlayer;
        }
        return null;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public boolean m_6573_(Player player) {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Target and Support are written only when set, and Face is written after the NORTH
        // fallback in getAttachmentFace.
        if (this.targetUuid != null) tag.m_128362_("Target", this.targetUuid);
        if (this.supportPos != null) tag.m_128356_("Support", this.supportPos.m_121878_());
        tag.m_128405_("Lifetime", this.lifetime);
        tag.m_128379_("Peeking", this.isPeeking());
        tag.m_128405_("Face", this.getAttachmentFace().m_122411_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing Target lets getTargetPlayer pick the nearest player, a missing Support turns
        // off the block and distance checks, and a missing Face becomes NORTH.
        this.targetUuid = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        this.supportPos = tag.m_128441_("Support") ? BlockPos.m_122022_(tag.m_128454_("Support")) : null;
        this.lifetime = tag.m_128451_("Lifetime");
        this.f_19804_.m_135381_(DATA_PEEKING, tag.m_128471_("Peeking"));
        this.f_19804_.m_135381_(DATA_FACE, tag.m_128441_("Face")
                ? tag.m_128451_("Face")
                : Direction.NORTH.m_122411_());
        // The same flags as in the constructor and setupFor are set again after loading.
        this.m_20242_(true);
        this.f_19794_ = true;
    }
}
