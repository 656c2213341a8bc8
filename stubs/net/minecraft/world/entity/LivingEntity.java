// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): living entity: health, attributes, effects, sleeping, hands, and the AI/travel step of the tick.
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDimensions SLEEPING_DIMENSIONS = EntityDimensions.m_20398_(0.2F, 0.2F);

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private Optional<BlockPos> sleepingPos = Optional.empty();
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public int deathTime;
    protected int noActionTime;
    protected boolean jumping;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        // Full health straight from the max-health attribute: subclass equipment does not exist yet.
        f_19804_.m_135381_(DATA_HEALTH_ID, (float) attributes.getInstance(Attributes.f_22276_).m_22135_());
        m_274367_(0.6F);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.m_22246_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
            .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    // ---- health and attributes
    public float m_21223_() {
        return f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    public void m_21153_(float health) {
        f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, m_21233_())));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public boolean isDeadOrDying() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    // Base value plus the main-hand item's modifiers (tools add attack damage/speed), clamped to the attribute range.
    public double m_21133_(Attribute attribute) {
        // Armour and off-hand items add nothing here, unlike vanilla, where the modifiers of every
        // equipped slot are held in the attribute instance itself.
        AttributeInstance instance = attributes.getInstance(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        double value = instance.m_22115_();
        ItemStack hand = getItemBySlot(EquipmentSlot.MAINHAND);
        if (hand != null && !hand.m_41619_()) {
            value += hand.m_41720_().attributeModifiers(EquipmentSlot.MAINHAND).getOrDefault(attribute, 0.0D);
        }
        return attribute.sanitizeValue(value);
    }

    // ---- damage and death
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The raw amount comes straight off health: vanilla also applies armour, absorption and
        // the post-hit invulnerability window, none of which happen here, so repeated hits in one
        // tick all land.
        if (isInvulnerableTo(source) || m_9236_().f_46443_ || isDeadOrDying()) {
            return false;
        }
        if (m_5803_()) {
            m_5796_();
        }
        noActionTime = 0;
        m_21153_(m_21223_() - amount);
        return true;
    }

    @Override
    protected void causeFallDamage(float distance) {
        // Vanilla also scales by the source's damage multiplier and subtracts the jump-boost
        // level; here a 5.5-block fall gives ceil(2.5) = 3 damage regardless.
        int damage = (int) Math.ceil(distance - 3.0F);
        if (damage > 0) {
            m_6469_(m_269291_().fall(), damage);
        }
    }

    @Override
    protected void onBelowWorld() {
        m_6469_(m_269291_().fellOutOfWorld(), 4.0F);
    }

    protected void tickDeath() {
        // The entity is removed on its first death tick, whereas vanilla waits until deathTime
        // reaches 20.
        deathTime++;
        if (!m_9236_().f_46443_ && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    // ---- effects
    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.update(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    protected void tickEffects() {
        if (m_9236_().f_46443_) {
            return;
        }
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }

    // ---- sleeping
    public Optional<BlockPos> m_21257_() {
        return sleepingPos;
    }

    public boolean m_5803_() {
        return sleepingPos.isPresent();
    }

    public void m_5802_(BlockPos pos) {
        m_20124_(Pose.SLEEPING);
        m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.6875D, pos.m_123343_() + 0.5D);
        sleepingPos = Optional.of(pos);
        m_20256_(Vec3.f_82478_);
        f_19812_ = true;
    }

    // Wakes up standing on top of the bed block.
    public void m_5796_() {
        sleepingPos.ifPresent(pos -> {
            m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.1D, pos.m_123343_() + 0.5D);
            m_146926_(0.0F);
        });
        m_20124_(Pose.STANDING);
        sleepingPos = Optional.empty();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return pose == Pose.SLEEPING ? SLEEPING_DIMENSIONS : super.m_6972_(pose);
    }

    @Override
    protected float getEyeHeight(Pose pose, EntityDimensions dims) {
        return pose == Pose.SLEEPING ? 0.2F : super.getEyeHeight(pose, dims);
    }

    // ---- looking and rotation
    public boolean m_142582_(Entity other) {
        if (!m_9236_().sharesWorldWith(other.m_9236_())) {
            return false;
        }
        Vec3 from = m_146892_(), to = other.m_146892_();
        if (to.m_82554_(from) > 128.0D) {
            return false;
        }
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    @Override
    protected float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? f_20885_ : f_20886_ + (f_20885_ - f_20886_) * partialTick;
    }

    /**
     * Always false, so the ladder clamps and climb boost in travel never apply; vanilla checks the
     * block at the entity's feet for climbable blocks.
     */
    public boolean m_6147_() {
        return false;
    }

    // ---- hands
    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public ItemStack m_21206_() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // ---- tick
    @Override
    public void m_6075_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.m_6075_();
        if (isDeadOrDying()) {
            tickDeath();
        }
        tickEffects();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        aiStep();
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        if (dx * dx + dz * dz > 2.5E-7D) {
            f_20883_ = m_146908_();
        }
    }

    protected boolean isImmobile() {
        return isDeadOrDying();
    }

    // Server-side logic runs when this instance owns the entity (server level; Mob also needs AI enabled).
    public boolean isEffectiveAi() {
        return !m_9236_().f_46443_;
    }

    public void aiStep() {
        if (isImmobile()) {
            jumping = false;
        } else if (isEffectiveAi()) {
            serverAiStep();
        }
        if (isEffectiveAi() && !m_5803_()) {
            travel();
        }
    }

    protected void serverAiStep() {
    }

    protected void travel() {
        Vec3 d = m_20184_();
        boolean gravity = !isNoGravity() && !f_19794_;
        if (m_20069_() && m_6063_()) {
            m_6478_(MoverType.SELF, d);
            d = m_20184_().m_82490_(0.8D);
            if (gravity) {
                d = d.m_82520_(0.0D, -0.005D, 0.0D);
            }
            m_20256_(d);
            return;
        }
        // Ground friction uses the fixed 0.6 of ordinary blocks rather than the friction of the
        // block below as in vanilla, so ice or slime behave like stone; no steering input is added
        // to the motion either.
        float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
        if (m_6147_()) {
            f_19789_ = 0.0F;
            d = new Vec3(Math.max(-0.15D, Math.min(0.15D, d.f_82479_)), Math.max(-0.15D, d.f_82480_), Math.max(-0.15D, Math.min(0.15D, d.f_82481_)));
        }
        m_6478_(MoverType.SELF, d);
        d = m_20184_();
        if ((f_19862_ || jumping) && m_6147_()) {
            d = new Vec3(d.f_82479_, 0.2D, d.f_82481_);
        }
        double y = d.f_82480_;
        if (gravity) {
            y -= 0.08D;
        }
        m_20334_(d.f_82479_ * friction, y * 0.98D, d.f_82481_ * friction);
    }

    // ---- save / load
    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128405_("DeathTime", deathTime);
        sleepingPos.ifPresent(p -> {
            tag.m_128405_("SleepingX", p.m_123341_());
            tag.m_128405_("SleepingY", p.m_123342_());
            tag.m_128405_("SleepingZ", p.m_123343_());
        });
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
        deathTime = tag.m_128451_("DeathTime");
        if (tag.m_128441_("SleepingX")) {
            sleepingPos = Optional.of(new BlockPos(tag.m_128451_("SleepingX"), tag.m_128451_("SleepingY"), tag.m_128451_("SleepingZ")));
            m_20124_(Pose.SLEEPING);
        }
    }
}
