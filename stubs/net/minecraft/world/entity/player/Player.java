// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): player base: inventory, open menu, sleeping (timer, wake-up, Forge sleep checks), PlayerTickEvent.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.entity.player.SleepingLocationCheckEvent;
import net.minecraftforge.event.entity.player.SleepingTimeCheckEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private final GameProfile gameProfile;
    private int sleepCounter;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId() != null ? profile.getId()
            : UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(StandardCharsets.UTF_8)));
        this.f_36095_ = new InventoryMenu();
        this.f_36096_ = f_36095_;
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1, pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        // Vanilla also gives players the luck attribute, which this stub does not define.
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D).m_22266_(Attributes.f_22283_);
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public abstract boolean m_7500_();

    @Override
    public abstract boolean m_5833_();

    public void m_5661_(Component message, boolean actionBar) {
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    // Creative and spectator players only take damage that bypasses invulnerability.
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Vanilla does not test the game mode here; it follows the drowning, fall, fire and freeze
        // damage game rules, and creative protection comes from the abilities checked on hurt.
        return super.isInvulnerableTo(source) || (m_7500_() || m_5833_()) && !source.bypassesInvulnerability();
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    // ---- equipment
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    // ---- size
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return switch (pose) {
            case DYING -> EntityDimensions.m_20398_(0.2F, 0.2F);
            case FALL_FLYING, SWIMMING, SPIN_ATTACK -> EntityDimensions.m_20398_(0.6F, 0.6F);
            case CROUCHING -> EntityDimensions.m_20398_(0.6F, 1.5F);
            default -> super.m_6972_(pose);
        };
    }

    @Override
    protected float getEyeHeight(Pose pose, EntityDimensions dims) {
        return switch (pose) {
            case SLEEPING, FALL_FLYING, SWIMMING, SPIN_ATTACK -> 0.4F;
            case CROUCHING -> 1.27F;
            default -> 1.62F;
        };
    }

    // A player looks where its body yaw points.
    @Override
    protected float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? m_146908_() : f_19859_ + (m_146908_() - f_19859_) * partialTick;
    }

    // ---- sleeping
    public int m_36318_() {
        return sleepCounter;
    }

    // Base version: just goes to sleep; ServerPlayer adds the vanilla checks. Returns the problem, or null on success.
    public BedSleepingProblem m_7720_(BlockPos pos) {
        m_5802_(pos);
        sleepCounter = 0;
        return null;
    }

    public void m_6145_(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        // The second flag only reaches the event here; vanilla also uses it to update the level's
        // count of sleeping players.
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevelForSleepingPlayers));
        m_5796_();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    // Forge: SleepingTimeCheckEvent (DEFAULT = it is night).
    public boolean canSleepNow(Optional<BlockPos> pos) {
        SleepingTimeCheckEvent event = new SleepingTimeCheckEvent(this, pos);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() == Event.Result.DEFAULT ? !m_9236_().m_46461_() : event.getResult() == Event.Result.ALLOW;
    }

    // Forge: SleepingLocationCheckEvent (DEFAULT = the block is a bed).
    public boolean bedStillValid(BlockPos pos) {
        SleepingLocationCheckEvent event = new SleepingLocationCheckEvent(this, pos);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() == Event.Result.DEFAULT ? m_9236_().m_8055_(pos).m_60734_() instanceof BedBlock : event.getResult() == Event.Result.ALLOW;
    }

    // ---- tick
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (m_5803_()) {
            sleepCounter = Math.min(sleepCounter + 1, 100);
            if (!m_9236_().f_46443_) {
                BlockPos pos = m_21257_().get();
                if (!bedStillValid(pos) || !canSleepNow(Optional.of(pos))) {
                    m_6145_(false, true);
                }
            }
        } else if (sleepCounter > 0 && ++sleepCounter >= 110) {
            sleepCounter = 0;
        }
        // Vanilla also ticks food and item cooldowns and closes an open menu that is no longer
        // valid; none of that runs here.
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    protected void serverAiStep() {
        // Vanilla also runs the inherited AI step and the arm swing timer here; this stub does
        // not.
        f_20885_ = m_146908_();
    }

    @Override
    protected boolean isImmobile() {
        return super.isImmobile() || m_5803_();
    }

    // Players stay in the level when dead (there is no respawn here).
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Vanilla also saves inventory, experience, food and abilities here.
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("SleepTimer", sleepCounter);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        sleepCounter = tag.m_128451_("SleepTimer");
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE(null),
        /**
         * Vanilla builds these messages from translation keys; here fixed English text is used.
         */
        NOT_POSSIBLE_NOW("You can sleep only at night or during thunderstorms"),
        TOO_FAR_AWAY("You may not rest now; the bed is too far away"),
        OBSTRUCTED("This bed is obstructed"),
        OTHER_PROBLEM(null),
        NOT_SAFE("You may not rest now; there are monsters nearby");

        private final String message;

        BedSleepingProblem(String message) {
            this.message = message;
        }

        public Component m_36423_() {
            return message == null ? null : Component.m_237113_(message);
        }
    }
}
