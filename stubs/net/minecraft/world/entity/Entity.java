// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): base entity: position/rotation/motion, block collision, synced data, save/load and the tick hooks.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Base entity with position, rotation, motion, block collision, synced flags, removal and save and
 * load; fire, portals, passengers, fluid pushing and chunk tracking from Minecraft's Entity are
 * absent.
 */
public abstract class Entity {
    private static int nextId = 1;
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    protected static final EntityDataAccessor<Pose> DATA_POSE = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.POSE);
    private static final int FLAG_INVISIBLE = 5;
    private static final double EPS = 1.0E-7D;

    private final EntityType<?> type;
    private int id = nextId++;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public float f_19859_;
    public float f_19860_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private float maxUpStep;
    private boolean onGround;
    public boolean f_19862_;
    public boolean f_19863_;
    public boolean f_19864_;
    public boolean f_19812_;
    public boolean f_19794_;
    public float f_19789_;
    public int f_19797_;
    protected boolean wasTouchingWater;
    private boolean invulnerable;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        f_19804_.m_135372_(DATA_SHARED_FLAGS_ID, (byte) 0);
        f_19804_.m_135372_(DATA_SILENT, false);
        f_19804_.m_135372_(DATA_NO_GRAVITY, false);
        f_19804_.m_135372_(DATA_POSE, Pose.STANDING);
        m_8097_();
        m_6034_(0.0D, 0.0D, 0.0D);
        this.eyeHeight = getEyeHeight(Pose.STANDING, dimensions);
    }

    protected void m_8097_() {
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        if (DATA_POSE.equals(key)) {
            m_6210_();
        }
    }

    // ---- identity / level
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public void m_213846_(Component message) {
    }

    public boolean m_5833_() {
        return false;
    }

    // ---- position
    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return blockPosition;
    }

    public void setPosRaw(double x, double y, double z) {
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.m_274561_(x, y, z);
        }
    }

    public void m_6034_(double x, double y, double z) {
        setPosRaw(x, y, z);
        m_20011_(m_142242_());
    }

    public void setOldPosAndRot() {
        f_19854_ = f_19790_ = m_20185_();
        f_19855_ = f_19791_ = m_20186_();
        f_19856_ = f_19792_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPosRaw(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        setOldPosAndRot();
        m_20011_(m_142242_());
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.position);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 v) {
        return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // ---- rotation
    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = xRot;
        }
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    protected float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partialTick;
    }

    protected float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partialTick;
    }

    public Vec3 m_20252_(float partialTick) {
        return Vec3.m_82498_(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    // ---- eyes and size
    protected float getEyeHeight(Pose pose, EntityDimensions dims) {
        return dims.f_20378_ * 0.85F;
    }

    public double m_20188_() {
        return m_20186_() + eyeHeight;
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    public void m_6210_() {
        Pose pose = m_20089_();
        this.dimensions = m_6972_(pose);
        this.eyeHeight = getEyeHeight(pose, dimensions);
        m_20011_(m_142242_());
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public Pose m_20089_() {
        return f_19804_.m_135370_(DATA_POSE);
    }

    public void m_20124_(Pose pose) {
        f_19804_.m_135381_(DATA_POSE, pose);
    }

    public AABB m_20191_() {
        return bb;
    }

    public void m_20011_(AABB box) {
        this.bb = box;
    }

    protected AABB m_142242_() {
        return dimensions.m_20393_(position);
    }

    // ---- flags and simple state
    protected boolean getSharedFlag(int bit) {
        return (f_19804_.m_135370_(DATA_SHARED_FLAGS_ID) & 1 << bit) != 0;
    }

    protected void setSharedFlag(int bit, boolean value) {
        byte b = f_19804_.m_135370_(DATA_SHARED_FLAGS_ID);
        f_19804_.m_135381_(DATA_SHARED_FLAGS_ID, (byte) (value ? b | 1 << bit : b & ~(1 << bit)));
    }

    public boolean m_20145_() {
        return getSharedFlag(FLAG_INVISIBLE);
    }

    public void m_6842_(boolean invisible) {
        setSharedFlag(FLAG_INVISIBLE, invisible);
    }

    public boolean m_20067_() {
        return f_19804_.m_135370_(DATA_SILENT);
    }

    public void setSilent(boolean silent) {
        f_19804_.m_135381_(DATA_SILENT, silent);
    }

    public boolean isNoGravity() {
        return f_19804_.m_135370_(DATA_NO_GRAVITY);
    }

    public void m_20242_(boolean noGravity) {
        f_19804_.m_135381_(DATA_NO_GRAVITY, noGravity);
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Unlike Minecraft, damage from a creative-mode player does not get past the invulnerable
        // flag here.
        return m_213877_() || invulnerable && !source.bypassesInvulnerability();
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public float m_274421_() {
        return maxUpStep;
    }

    public void m_274367_(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- motion
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public boolean m_6063_() {
        return true;
    }

    public boolean m_20069_() {
        return wasTouchingWater;
    }

    public boolean m_20077_() {
        return touches(Blocks.f_49991_);
    }

    // True if any block of the given kind overlaps the (slightly shrunk) bounding box.
    protected boolean touches(Block block) {
        if (level == null) {
            return false;
        }
        AABB b = m_20191_().m_82406_(0.001D);
        for (int x = (int) Math.floor(b.f_82288_); x <= (int) Math.floor(b.f_82291_); x++) {
            for (int y = (int) Math.floor(b.f_82289_); y <= (int) Math.floor(b.f_82292_); y++) {
                for (int z = (int) Math.floor(b.f_82290_); z <= (int) Math.floor(b.f_82293_); z++) {
                    if (level.m_8055_(new BlockPos(x, y, z)).m_60713_(block)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void m_6478_(MoverType moverType, Vec3 delta) {
        if (f_19794_) {
            m_6034_(m_20185_() + delta.f_82479_, m_20186_() + delta.f_82480_, m_20189_() + delta.f_82481_);
            return;
        }
        // Skips the block side effects of Minecraft's move, such as landing behaviour, step sounds
        // and reacting to blocks entered, so vertical motion is always zeroed on a vertical hit.
        Vec3 moved = collide(delta);
        m_6034_(m_20185_() + moved.f_82479_, m_20186_() + moved.f_82480_, m_20189_() + moved.f_82481_);
        boolean hitX = Math.abs(delta.f_82479_ - moved.f_82479_) > 1.0E-5D;
        boolean hitZ = Math.abs(delta.f_82481_ - moved.f_82481_) > 1.0E-5D;
        f_19862_ = hitX || hitZ;
        f_19863_ = delta.f_82480_ != moved.f_82480_;
        onGround = f_19863_ && delta.f_82480_ < 0.0D;
        checkFallDamage(moved.f_82480_, onGround);
        Vec3 d = deltaMovement;
        if (f_19862_ || f_19863_) {
            m_20334_(hitX ? 0.0D : d.f_82479_, f_19863_ ? 0.0D : d.f_82480_, hitZ ? 0.0D : d.f_82481_);
        }
    }

    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            if (f_19789_ > 0.0F) {
                causeFallDamage(f_19789_);
            }
            f_19789_ = 0.0F;
        } else if (dy < 0.0D) {
            f_19789_ -= (float) dy;
        }
    }

    protected void causeFallDamage(float distance) {
    }

    // Vanilla-style collision: Y first, then the larger horizontal axis last; steps up to maxUpStep when blocked on the ground.
    private Vec3 collide(Vec3 delta) {
        AABB box = m_20191_();
        Vec3 result = collideBox(delta, box);
        boolean blockedX = delta.f_82479_ != result.f_82479_, blockedZ = delta.f_82481_ != result.f_82481_;
        boolean grounded = onGround || delta.f_82480_ != result.f_82480_ && delta.f_82480_ < 0.0D;
        if (maxUpStep > 0.0F && grounded && (blockedX || blockedZ)) {
            Vec3 stepped = collideBox(new Vec3(delta.f_82479_, maxUpStep, delta.f_82481_), box);
            Vec3 up = collideBox(new Vec3(0.0D, maxUpStep, 0.0D), box.m_82363_(delta.f_82479_, 0.0D, delta.f_82481_));
            if (up.f_82480_ < maxUpStep) {
                Vec3 side = collideBox(new Vec3(delta.f_82479_, 0.0D, delta.f_82481_), box.m_82383_(up)).m_82549_(up);
                if (horizontalSqr(side) > horizontalSqr(stepped)) {
                    stepped = side;
                }
            }
            if (horizontalSqr(stepped) > horizontalSqr(result)) {
                return stepped.m_82549_(collideBox(new Vec3(0.0D, -stepped.f_82480_ + delta.f_82480_, 0.0D), box.m_82383_(stepped)));
            }
        }
        return result;
    }

    private static double horizontalSqr(Vec3 v) {
        return v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_;
    }

    private Vec3 collideBox(Vec3 d, AABB box) {
        if (d.f_82479_ == 0.0D && d.f_82480_ == 0.0D && d.f_82481_ == 0.0D || level == null) {
            return d;
        }
        List<AABB> boxes = new ArrayList<>();
        // Gathers only block shapes, whereas Minecraft's collision also counts solid entities and
        // the world border.
        for (VoxelShape shape : level.m_186434_(this, box.m_82363_(d.f_82479_, d.f_82480_, d.f_82481_))) {
            boxes.addAll(shape.m_83299_());
        }
        double x = d.f_82479_, y = d.f_82480_, z = d.f_82481_;
        y = clip(1, y, box, boxes);
        box = box.m_82386_(0.0D, y, 0.0D);
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst) {
            z = clip(2, z, box, boxes);
            box = box.m_82386_(0.0D, 0.0D, z);
        }
        x = clip(0, x, box, boxes);
        box = box.m_82386_(x, 0.0D, 0.0D);
        if (!zFirst) {
            z = clip(2, z, box, boxes);
        }
        return new Vec3(x, y, z);
    }

    // Limits movement d along one axis (0=x,1=y,2=z) so that the box does not enter any of the boxes.
    private static double clip(int axis, double d, AABB box, List<AABB> boxes) {
        if (d == 0.0D) {
            return 0.0D;
        }
        for (AABB o : boxes) {
            if (!overlaps(axis == 0 ? 1 : 0, box, o) || !overlaps(axis == 2 ? 1 : 2, box, o)) {
                continue;
            }
            double oMin = min(axis, o), oMax = max(axis, o), bMin = min(axis, box), bMax = max(axis, box);
            if (d > 0.0D && oMin >= bMax - EPS) {
                d = Math.min(d, oMin - bMax);
            } else if (d < 0.0D && oMax <= bMin + EPS) {
                d = Math.max(d, oMax - bMin);
            }
        }
        return Math.abs(d) < EPS ? 0.0D : d;
    }

    private static boolean overlaps(int axis, AABB a, AABB b) {
        return min(axis, b) < max(axis, a) - EPS && max(axis, b) > min(axis, a) + EPS;
    }

    private static double min(int axis, AABB b) {
        return axis == 0 ? b.f_82288_ : axis == 1 ? b.f_82289_ : b.f_82290_;
    }

    private static double max(int axis, AABB b) {
        return axis == 0 ? b.f_82291_ : axis == 1 ? b.f_82292_ : b.f_82293_;
    }

    // ---- tick
    public void m_8119_() {
        m_6075_();
    }

    public void m_6075_() {
        setOldPosAndRot();
        f_19797_++;
        // Touching water is judged only by that one block kind overlapping the box, whereas
        // Minecraft measures fluid height and also pushes the entity along with the flow.
        wasTouchingWater = touches(Blocks.f_49990_);
        if (wasTouchingWater) {
            f_19789_ = 0.0F;
        }
        if (level != null && !level.f_46443_ && m_20077_()) {
            // Lava here only deals the 4 damage, whereas Minecraft's lava handling also checks
            // fire immunity and sets the entity on fire.
            m_6469_(m_269291_().lava(), 4.0F);
            f_19789_ *= 0.5F;
        }
        if (level != null && m_20186_() < level.m_141937_() - 64) {
            onBelowWorld();
        }
    }

    protected void onBelowWorld() {
        m_146870_();
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!m_20067_()) {
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
        }
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // ---- removal
    public boolean m_6084_() {
        return !m_213877_();
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_142687_(RemovalReason reason) {
        // Only the first reason is recorded; Minecraft also tells the level to drop the entity and
        // detaches its riders.
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    // ---- save / load
    public CompoundTag m_20240_(CompoundTag tag) {
        // Pos, Motion and Rotation are written as compound tags with named keys, whereas Minecraft
        // writes them as plain lists, so tags saved by the real game read back as zeros here.
        tag.m_128365_("Pos", vec(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", vec(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        CompoundTag rot = new CompoundTag();
        rot.m_128350_("Yaw", yRot);
        rot.m_128350_("Pitch", xRot);
        tag.m_128365_("Rotation", rot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("Invisible", m_20145_());
        tag.m_128379_("NoGravity", isNoGravity());
        tag.m_128379_("Silent", m_20067_());
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        CompoundTag pos = tag.m_128469_("Pos"), motion = tag.m_128469_("Motion"), rot = tag.m_128469_("Rotation");
        m_20334_(motion.m_128459_("X"), motion.m_128459_("Y"), motion.m_128459_("Z"));
        m_7678_(pos.m_128459_("X"), pos.m_128459_("Y"), pos.m_128459_("Z"), rot.m_128457_("Yaw"), rot.m_128457_("Pitch"));
        m_5616_(yRot);
        setYBodyRot(yRot);
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        m_6842_(tag.m_128471_("Invisible"));
        m_20242_(tag.m_128471_("NoGravity"));
        setSilent(tag.m_128471_("Silent"));
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData").m_6426_();
        }
        m_7378_(tag);
    }

    private static CompoundTag vec(double x, double y, double z) {
        CompoundTag t = new CompoundTag();
        t.m_128347_("X", x);
        t.m_128347_("Y", y);
        t.m_128347_("Z", z);
        return t;
    }

    protected void m_7380_(CompoundTag tag) {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return String.format("%s[%s/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), type, id, m_20185_(), m_20186_(), m_20189_());
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
