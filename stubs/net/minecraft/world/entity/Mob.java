// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): AI mob: goal selector, navigation, look/move controls, target, despawn rules, equipment.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    private static final EntityDataAccessor<Byte> DATA_MOB_FLAGS_ID = SynchedEntityData.m_135353_(Mob.class, EntityDataSerializers.f_135027_);
    private static final int FLAG_NO_AI = 1;

    protected final GoalSelector f_21345_ = new GoalSelector();
    protected int f_21364_;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected PathNavigation navigation;
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_MOB_FLAGS_ID, (byte) 0);
    }

    protected void m_8099_() {
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public MoveControl m_21566_() {
        return moveControl;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public void m_21557_(boolean noAi) {
        byte b = f_19804_.m_135370_(DATA_MOB_FLAGS_ID);
        f_19804_.m_135381_(DATA_MOB_FLAGS_ID, (byte) (noAi ? b | FLAG_NO_AI : b & ~FLAG_NO_AI));
    }

    public boolean m_21525_() {
        return (f_19804_.m_135370_(DATA_MOB_FLAGS_ID) & FLAG_NO_AI) != 0;
    }

    // A NoAI mob neither thinks nor moves (no gravity), as in vanilla.
    @Override
    public boolean isEffectiveAi() {
        return super.isEffectiveAi() && !m_21525_();
    }

    @Override
    protected void serverAiStep() {
        noActionTime++;
        // As in vanilla, goals are re-evaluated and all ticked on even ticks; on odd ticks only the
        // running goals that ask for an update every tick are ticked (a mob's first tick is always a full one).
        if (f_19797_ % 2 != 0 && f_19797_ > 1) {
            f_21345_.tickRunningGoals(false);
        } else {
            f_21345_.tick();
        }
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
    }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData spawnData, CompoundTag tag) {
        // Returns the data unchanged; vanilla also adds a random follow-range bonus and makes
        // about one mob in twenty left-handed.
        return spawnData;
    }

    // ---- despawning
    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    protected boolean shouldDespawnInPeaceful() {
        return false;
    }

    public void m_6043_() {
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && shouldDespawnInPeaceful()) {
            m_146870_();
            return;
        }
        if (persistenceRequired) {
            noActionTime = 0;
            return;
        }
        Player nearest = m_9236_().m_45930_(this, -1.0D);
        if (nearest == null) {
            return;
        }
        double d = nearest.m_20280_(this);
        int far = m_6095_().m_20674_().getDespawnDistance(), near = m_6095_().m_20674_().getNoDespawnDistance();
        if (d > (double) far * far && m_6785_(d)) {
            m_146870_();
        } else if (noActionTime > 600 && f_19796_.m_188503_(800) == 0 && d > (double) near * near && m_6785_(d)) {
            m_146870_();
        } else if (d < (double) near * near) {
            noActionTime = 0;
        }
    }

    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Any non-air block below passes, where vanilla asks the block whether it is a valid spawn
        // floor for the type.
        return reason == MobSpawnType.SPAWNER || !level.m_8055_(pos.m_7495_()).m_60795_();
    }

    // ---- combat
    public boolean m_7327_(Entity target) {
        // Deals the plain attack-damage attribute, while vanilla also adds enchantment bonus,
        // knockback and fire aspect.
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    // ---- leash (leashing itself is not modelled)
    public boolean m_6573_(Player player) {
        return !(this instanceof Enemy);
    }

    // ---- equipment
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return (slot.getType() == EquipmentSlot.Type.HAND ? handItems : armorItems)[slot.getIndex()];
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        (slot.getType() == EquipmentSlot.Type.HAND ? handItems : armorItems)[slot.getIndex()] = stack;
    }

    // ---- save / load
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Equipment is not saved or loaded here, unlike vanilla's HandItems and ArmorItems lists,
        // so a reload leaves both hands and all armour slots empty.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", m_21525_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        m_21557_(tag.m_128471_("NoAI"));
    }
}
