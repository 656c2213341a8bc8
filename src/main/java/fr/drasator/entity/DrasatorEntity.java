/*
 * A stationary monster that watches one target player and moves through a fixed sequence of phases
 * stored in DATA_PHASE. In PHASE_DOOR it watches until any valid player looks at it. It then runs
 * a counted saw sequence that pins every valid player in place, switches to PHASE_WINDOW_WAIT,
 * jumps to the nearest window around the target, waits to be seen again, knocks 18 times at a
 * rising pace, then breaks the window and blinds players. setupDoorWatching must supply the
 * target; m_8119_ calls it itself as a fallback when the target is missing. Visual state sits in
 * synched entity data so getters can read it, while the target, the frozen positions and the
 * window position are plain server fields.
 */
package fr.drasator.entity;

import fr.drasator.events.DrasatorDoorWatcherHandler;
import fr.drasator.init.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DrasatorEntity extends Monster {

    /**
     * The saw sequence spans 80 + 20 + 14 = 114 counted steps. Because the timer starts at 1,
     * m_8119_ leaves PHASE_DOOR on the call that reads 115.
     */
    public static final int SAW_SOUND_TICKS = 80;
    public static final int SAW_AFTER_SOUND_DELAY = 20;
    public static final int SAW_SLIDE_TICKS = 14;
    /**
     * In PHASE_WINDOW_WAIT the timer reaches 80 on the 80th call, and only then is a window
     * searched for.
     */
    public static final int WINDOW_WAIT_TICKS = 80;
    public static final int WINDOW_KNOCK_SEQUENCE_TICKS = 60;
    /**
     * Phase codes are stored as integers in DATA_PHASE and compared with ==, so every code must
     * stay distinct.
     */
    public static final int PHASE_DOOR = 0;
    public static final int PHASE_WINDOW_WAIT = 1;
    public static final int PHASE_WINDOW_IDLE = 2;
    public static final int PHASE_WINDOW_KNOCKS = 3;

    /**
     * Each key gets its default in m_8097_. Only the server-side branch of m_8119_ and
     * setupDoorWatching write them; the getters below read them back.
     */
    private static final EntityDataAccessor<Integer> DATA_HAND_OFFSET = SynchedEntityData.m_135353_(DrasatorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_BODY_SIDE = SynchedEntityData.m_135353_(DrasatorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_HAND_X = SynchedEntityData.m_135353_(DrasatorEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_HAND_Y = SynchedEntityData.m_135353_(DrasatorEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_HAND_Z = SynchedEntityData.m_135353_(DrasatorEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_SAW_TIMER = SynchedEntityData.m_135353_(DrasatorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(DrasatorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WINDOW_TIMER = SynchedEntityData.m_135353_(DrasatorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_WINDOW_KNOCK_COUNT = SynchedEntityData.m_135353_(DrasatorEntity.class, EntityDataSerializers.f_135028_);
    /**
     * On its own this flag does not switch the appearance; usesWindowAppearance also requires the
     * idle or knock phase.
     */
    private static final EntityDataAccessor<Boolean> DATA_WINDOW_APPEARANCE = SynchedEntityData.m_135353_(
            DrasatorEntity.class,
            EntityDataSerializers.f_135035_
    );

    /**
     * Counts every m_8119_ call that passes the f_46443_ check, in every phase. Only the
     * PHASE_DOOR branch compares it with 500.
     */
    private int lifeTimer;
    /**
     * Not synched and null until setupDoorWatching runs; isValidTarget rejects null first, so
     * reading it before setup is harmless.
     */
    private Player targetPlayer;
    /**
     * Read only by freezeTarget, the fallback used when the level is not a ServerLevel.
     */
    private Vec3 frozenTargetPosition;
    /**
     * Holds the first position recorded for each player UUID during a freeze. It is cleared when a
     * sighting starts a freeze and again when the saw sequence ends. A player who joins
     * mid-sequence is pinned where first met.
     */
    private final Map<UUID, Vec3> frozenPlayerPositions = new HashMap<>();
    /**
     * Set only by moveToNearestWindow. If it is null, the idle and knock phases call m_146870_
     * straight away.
     */
    private BlockPos windowPos;

    public DrasatorEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
        // Aucune IA : l'entite reste immobile.
        this.m_21557_(true);
    }

    /**
     * Defines every synched key with its starting value. A key must be defined here before it can
     * be read or written; the body side starts at 1.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_HAND_OFFSET, 0);
        this.f_19804_.m_135372_(DATA_BODY_SIDE, 1);
        this.f_19804_.m_135372_(DATA_HAND_X, 0.0F);
        this.f_19804_.m_135372_(DATA_HAND_Y, 0.0F);
        this.f_19804_.m_135372_(DATA_HAND_Z, 0.0F);
        this.f_19804_.m_135372_(DATA_SAW_TIMER, 0);
        this.f_19804_.m_135372_(DATA_PHASE, PHASE_DOOR);
        this.f_19804_.m_135372_(DATA_WINDOW_TIMER, 0);
        this.f_19804_.m_135372_(DATA_WINDOW_KNOCK_COUNT, 0);
        this.f_19804_.m_135372_(DATA_WINDOW_APPEARANCE, false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // 40 PV, vitesse nulle, 24 blocs de suivi, insensible au recul.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 24.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    public static boolean checkDrasatorSpawnRules(
            EntityType<DrasatorEntity> type,
            ServerLevelAccessor level,
            MobSpawnType reason,
            BlockPos pos,
            RandomSource random
    ) {
        // Drasator ne sort jamais du spawn naturel ou standard de Minecraft.
        // Il doit etre cree depuis les events de porte.
        return false;
    }

    @Override
    protected void m_8099_() {
        // Aucun objectif d'IA.
    }

    public int getHandOffset() {
        return this.f_19804_.m_135370_(DATA_HAND_OFFSET);
    }

    public int getBodySide() {
        return this.f_19804_.m_135370_(DATA_BODY_SIDE);
    }

    /**
     * The value is stored as a float and widened here, so precision lost in setupDoorWatching does
     * not come back.
     */
    public double getHandX() {
        return this.f_19804_.m_135370_(DATA_HAND_X);
    }

    public double getHandY() {
        return this.f_19804_.m_135370_(DATA_HAND_Y);
    }

    public double getHandZ() {
        return this.f_19804_.m_135370_(DATA_HAND_Z);
    }

    public int getSawTimer() {
        return this.f_19804_.m_135370_(DATA_SAW_TIMER);
    }

    public int getPhase() {
        return this.f_19804_.m_135370_(DATA_PHASE);
    }

    public int getWindowTimer() {
        return this.f_19804_.m_135370_(DATA_WINDOW_TIMER);
    }

    public int getWindowKnockCount() {
        return this.f_19804_.m_135370_(DATA_WINDOW_KNOCK_COUNT);
    }

    /**
     * For example, a true flag in PHASE_WINDOW_WAIT still returns false; the window look holds
     * only in the idle and knock phases.
     */
    public boolean usesWindowAppearance() {
        int phase = this.getPhase();
        return this.f_19804_.m_135370_(DATA_WINDOW_APPEARANCE)
                && (phase == PHASE_WINDOW_IDLE || phase == PHASE_WINDOW_KNOCKS);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Entite graphique uniquement : pas de collision physique.
        // Hitbox compacte de 0.7 x 2.0.
        return EntityDimensions.m_20398_(0.7F, 2.0F);
    }

    /**
     * Builds the box from the same fixed 0.7 by 2.0 dimensions as applyForcedHitbox, at m_20182_.
     */
    @Override
    protected AABB m_142242_() {
        return this.m_6972_(this.m_20089_()).m_20393_(this.m_20182_());
    }

    private void applyForcedHitbox() {
        // Minecraft peut reinitialiser la bounding box pendant le tick.
        // On la replace donc juste apres super.m_8119_().
        EntityDimensions dimensions = this.m_6972_(this.m_20089_());
        // The box is centred on x and z and starts at the feet. With width 0.7, halfWidth is 0.35,
        // so the box spans x ± 0.35, z ± 0.35 and y to y + 2.0.
        double halfWidth = dimensions.f_20377_ / 2.0;
        double y = this.m_20186_();
        this.m_20011_(new AABB(
                this.m_20185_() - halfWidth,
                y,
                this.m_20189_() - halfWidth,
                this.m_20185_() + halfWidth,
                y + dimensions.f_20378_,
                this.m_20189_() + halfWidth
        ));
    }

    /**
     * Puts the entity back in PHASE_DOOR for the given player. It resets every synched value, the
     * life timer, both frozen-position stores and the window, so it can be called again on a live
     * entity, as m_8119_ does in its fallback.
     */
    public void setupDoorWatching(
            Player targetPlayer,
            int bodySide,
            int handOffset,
            double handX,
            double handY,
            double handZ
    ) {
        this.targetPlayer = targetPlayer;
        // Any sign is reduced to ±1: 0 or 7 becomes 1, and -5 becomes -1.
        this.f_19804_.m_135381_(DATA_BODY_SIDE, bodySide >= 0 ? 1 : -1);
        this.f_19804_.m_135381_(DATA_HAND_OFFSET, handOffset);
        this.f_19804_.m_135381_(DATA_HAND_X, (float) handX);
        this.f_19804_.m_135381_(DATA_HAND_Y, (float) handY);
        this.f_19804_.m_135381_(DATA_HAND_Z, (float) handZ);
        this.f_19804_.m_135381_(DATA_SAW_TIMER, 0);
        this.f_19804_.m_135381_(DATA_PHASE, PHASE_DOOR);
        this.f_19804_.m_135381_(DATA_WINDOW_TIMER, 0);
        this.f_19804_.m_135381_(DATA_WINDOW_KNOCK_COUNT, 0);
        this.f_19804_.m_135381_(DATA_WINDOW_APPEARANCE, false);
        this.m_6210_();
        this.lifeTimer = 0;
        this.frozenTargetPosition = null;
        this.frozenPlayerPositions.clear();
        this.windowPos = null;
        // Sans IA, sans gravite, sans collision.
        this.m_21557_(true);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * The order matters: super first, then the hitbox fix, then retargeting, then the phase
     * dispatch. Only one phase handler runs per call.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Applique la hitbox compacte uniquement apres la physique/super tick;
        // sinon Minecraft peut la reinitialiser juste apres.
        this.applyForcedHitbox();

        // Everything below runs only when f_46443_ is false.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // This check runs before the phase dispatch, in every phase. If placeManualSpawn fails,
        // setupDoorWatching resets the phase to PHASE_DOOR, so a window sequence whose target
        // became invalid starts over with the new player, hand one block above the feet.
        if (!this.isValidTarget(this.targetPlayer) && this.m_9236_() instanceof ServerLevel watchLevel) {
            Player nearbyPlayer = this.m_9236_().m_45930_(this, 32.0);
            if (nearbyPlayer instanceof ServerPlayer watchPlayer && this.isValidTarget(watchPlayer)) {
                // Sans cible : on tente de se placer a une porte pres du joueur le plus proche,
                // a defaut on le surveille depuis la position actuelle.
                if (!DrasatorDoorWatcherHandler.placeManualSpawn(watchLevel, watchPlayer, this)) {
                    this.setupDoorWatching(watchPlayer, 1, 1, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_());
                }
            }
        }

        // The velocity and the three flags are set again on every call, not only in
        // setupDoorWatching.
        this.lifeTimer++;
        this.m_20334_(0.0, 0.0, 0.0);
        // Reste immobile, sans IA, sans gravite et sans collision.
        this.m_21557_(true);
        this.m_20242_(true);
        this.f_19794_ = true;

        // The window phases return early, so the saw and door logic below runs only in PHASE_DOOR.
        int phase = this.getPhase();
        if (phase == PHASE_WINDOW_WAIT) {
            this.tickWindowWait();
            return;
        }
        if (phase == PHASE_WINDOW_IDLE) {
            this.tickWindowIdle();
            return;
        }
        if (phase == PHASE_WINDOW_KNOCKS) {
            this.tickWindowKnocks();
            return;
        }

        // Once started, the saw sequence runs to the end even if the target leaves or becomes
        // invalid, because the give-up check further down is skipped.
        int sawTimer = this.getSawTimer();
        if (sawTimer > 0) {
            // Une fois vu, les joueurs restent figes jusqu'a la fin de la sequence,
            // meme s'ils ne regardent plus.
            this.freezeAffectedPlayers();
            this.f_19804_.m_135381_(DATA_SAW_TIMER, sawTimer + 1);
            // The check uses the value read before the increment, so the switch happens at 115.
            // The timer is not reset here; the phase change alone stops this branch.
            if (sawTimer > SAW_SOUND_TICKS + SAW_AFTER_SOUND_DELAY + SAW_SLIDE_TICKS) {
                this.f_19804_.m_135381_(DATA_PHASE, PHASE_WINDOW_WAIT);
                this.f_19804_.m_135381_(DATA_WINDOW_TIMER, 0);
                this.f_19804_.m_135381_(DATA_WINDOW_KNOCK_COUNT, 0);
                this.f_19804_.m_135381_(DATA_WINDOW_APPEARANCE, false);
                this.f_19804_.m_135381_(DATA_HAND_OFFSET, 0);
                // The run sound plays at pitch 0.5, and the frozen positions are dropped so
                // players can move again.
                this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.DRASATOR_RUN.get(), SoundSource.HOSTILE, 1.0F, 0.5F);
                this.frozenTargetPosition = null;
                this.frozenPlayerPositions.clear();
            }
            return;
        }

        // The entity gives up if the target is invalid, farther than 18 squared (324) by m_20280_,
        // or after more than 500 counted calls.
        if (!this.isValidTarget(this.targetPlayer) || this.m_20280_(this.targetPlayer) > 324.0 || this.lifeTimer > 500) {
            this.m_146870_();
            return;
        }

        if (this.isSeenByAnyPlayer()) {
            // The target position is saved for the non-ServerLevel fallback, and the map is
            // cleared so every player is pinned where they stand at this moment.
            this.frozenTargetPosition = this.targetPlayer.m_20182_();
            this.frozenPlayerPositions.clear();
            this.freezeAffectedPlayers();
            // Setting the timer to 1 makes the next call enter the saw branch above.
            this.f_19804_.m_135381_(DATA_SAW_TIMER, 1);
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.DRASATOR_SAW.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            return;
        }

        // Personne ne regarde : il fixe simplement sa cible.
        this.m_21563_().m_24960_(this.targetPlayer, 30.0F, 30.0F);
    }

    /**
     * Waits WINDOW_WAIT_TICKS, then moves to a window. If no window qualifies, it calls m_146870_
     * instead.
     */
    private void tickWindowWait() {
        if (!this.isValidTarget(this.targetPlayer)) {
            this.m_146870_();
            return;
        }

        int timer = this.getWindowTimer() + 1;
        this.f_19804_.m_135381_(DATA_WINDOW_TIMER, timer);
        if (timer < WINDOW_WAIT_TICKS) {
            return;
        }

        if (this.moveToNearestWindow()) {
            this.f_19804_.m_135381_(DATA_WINDOW_APPEARANCE, true);
            this.f_19804_.m_135381_(DATA_PHASE, PHASE_WINDOW_IDLE);
            this.f_19804_.m_135381_(DATA_WINDOW_TIMER, 0);
                this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.KNOCKING_2.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        } else {
            this.m_146870_();
        }
    }

    /**
     * Counts the window timer up to a cap of 14; from 0 it reaches 14 after 14 calls and stays
     * there. The first sighting switches to knocking and plays knock number 1 at once.
     */
    private void tickWindowIdle() {
        if (!this.isValidTarget(this.targetPlayer) || this.windowPos == null) {
            this.f_19804_.m_135381_(DATA_WINDOW_APPEARANCE, false);
            this.m_146870_();
            return;
        }

        this.f_19804_.m_135381_(DATA_WINDOW_TIMER, Math.min(this.getWindowTimer() + 1, 14));

        if (this.isSeenByAnyPlayer()) {
            this.f_19804_.m_135381_(DATA_PHASE, PHASE_WINDOW_KNOCKS);
            this.f_19804_.m_135381_(DATA_WINDOW_TIMER, 0);
            this.f_19804_.m_135381_(DATA_WINDOW_KNOCK_COUNT, 0);
            this.playWindowKnock();
        }
    }

    /**
     * The knock count starts at 1 from tickWindowIdle. Knocks 2 and 3 come 20 calls apart, then
     * the delays shrink to 12, 11 and so on, down to a floor of 2. After the 18th knock, 8 more
     * calls pass before the break.
     */
    private void tickWindowKnocks() {
        if (!this.isValidTarget(this.targetPlayer) || this.windowPos == null) {
            this.f_19804_.m_135381_(DATA_WINDOW_APPEARANCE, false);
            this.m_146870_();
            return;
        }

        int timer = this.getWindowTimer() + 1;
        this.f_19804_.m_135381_(DATA_WINDOW_TIMER, timer);

        int knockCount = this.getWindowKnockCount();
        // playWindowKnock resets the timer to 0, so each delay is measured from the previous
        // knock.
        if (knockCount < 18 && timer >= this.nextWindowKnockDelay(knockCount)) {
            this.playWindowKnock();
            return;
        }

        if (knockCount >= 18 && timer >= 8) {
            // The scream and m_146870_ follow even when breakWindow does nothing because the block
            // is no longer a window.
            this.breakWindow();
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.DRASATOR_SCREAM.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            this.m_146870_();
        }
    }

    /**
     * DoorBlock states return false before the shape test, so a door never counts as blocking,
     * whatever its state.
     */
    private boolean hasBlockingCollision(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        if (state.m_60734_() instanceof DoorBlock) {
            return false;
        }

        return !state.m_60812_(this.m_9236_(), pos).m_83281_();
    }

    private void playWindowKnock() {
        this.f_19804_.m_135381_(DATA_WINDOW_TIMER, 0);
        this.f_19804_.m_135381_(DATA_WINDOW_KNOCK_COUNT, this.getWindowKnockCount() + 1);
        this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.KNOCK_3.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /**
     * Examples: counts 0, 1 and 2 give 20; 3 gives 12; 5 gives 10; 13 and above give the floor of
     * 2.
     */
    private int nextWindowKnockDelay(int knockCount) {
        if (knockCount < 3) {
            return 20;
        }
        int acceleratedIndex = knockCount - 3;
        return Math.max(2, 12 - acceleratedIndex);
    }

    /**
     * Scans a 25 by 8 by 25 box around the target's block: x and z from -12 to 12, y from -3 to 4.
     * A window block is kept only if the block on the side away from the target, and the block
     * above that one, both pass m_60795_. The closest by m_123331_ wins, and because the
     * comparison is strict, the earlier scanned block wins a tie.
     */
    private boolean moveToNearestWindow() {
        BlockPos center = this.targetPlayer.m_20183_();
        BlockPos bestWindow = null;
        Vec3 bestSpawn = null;
        float bestYaw = 0.0F;
        double bestDistance = Double.MAX_VALUE;

        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-12, -3, -12), center.m_7918_(12, 4, 12))) {
            if (!this.isWindowBlock(this.m_9236_().m_8055_(pos))) {
                continue;
            }

            Direction towardPlayer = this.directionFromBlockToPlayer(pos);
            BlockPos outside = pos.m_121945_(towardPlayer.m_122424_());
            if (!this.m_9236_().m_8055_(outside).m_60795_()
                    || !this.m_9236_().m_8055_(outside.m_7494_()).m_60795_()) {
                continue;
            }

            double distance = pos.m_123331_(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestWindow = pos.m_7949_();
                // The spawn point is the block centre, moved 0.82 outward on x and z along the
                // side opposite the target and 0.85 down.
                bestSpawn = Vec3.m_82512_(pos)
                        .m_82520_(
                                towardPlayer.m_122424_().m_122429_() * 0.82,
                                -0.85,
                                towardPlayer.m_122424_().m_122431_() * 0.82
                        );
                // The yaw comes from the direction toward the target; for example, EAST gives -90.
                bestYaw = this.yawForDirection(towardPlayer);
            }
        }

        if (bestWindow == null || bestSpawn == null) {
            return false;
        }

        this.windowPos = bestWindow;
        // The same yaw is written through m_7678_, m_146922_, m_5616_ and f_19859_, so all of
        // these rotation values agree right after the move.
        this.m_7678_(bestSpawn.f_82479_, bestSpawn.f_82480_, bestSpawn.f_82481_, bestYaw, 0.0F);
        this.m_146922_(bestYaw);
        this.m_5616_(bestYaw);
        this.f_19859_ = bestYaw;
        return true;
    }

    /**
     * Does nothing if the stored block is no longer a window; blindness is applied only when a
     * break actually happens.
     */
    private void breakWindow() {
        if (this.windowPos == null || !this.isWindowBlock(this.m_9236_().m_8055_(this.windowPos))) {
            return;
        }

        this.m_9236_().m_46961_(this.windowPos, false);
        this.applyBlindnessToPlayers();
    }

    /**
     * Chooses the dominant horizontal axis from the block centre to the target, and a tie goes to
     * x. For example, dx = 3 and dz = -3 gives EAST; dx = 1 and dz = -4 gives NORTH.
     */
    private Direction directionFromBlockToPlayer(BlockPos pos) {
        double dx = this.targetPlayer.m_20185_() - (pos.m_123341_() + 0.5);
        double dz = this.targetPlayer.m_20189_() - (pos.m_123343_() + 0.5);
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0.0 ? Direction.EAST : Direction.WEST;
        }
        return dz >= 0.0 ? Direction.SOUTH : Direction.NORTH;
    }

    private float yawForDirection(Direction direction) {
        return switch (direction) {
            case NORTH -> 180.0F;
            case SOUTH -> 0.0F;
            case WEST -> 90.0F;
            case EAST -> -90.0F;
            default -> 0.0F;
        };
    }

    /**
     * Only the listed Blocks constants count. Both the window search and breakWindow use this
     * list.
     */
    private boolean isWindowBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_50185_)
                || state.m_60713_(Blocks.f_50147_)
                || state.m_60713_(Blocks.f_50148_)
                || state.m_60713_(Blocks.f_50202_)
                || state.m_60713_(Blocks.f_50203_)
                || state.m_60713_(Blocks.f_50204_)
                || state.m_60713_(Blocks.f_50205_)
                || state.m_60713_(Blocks.f_50206_)
                || state.m_60713_(Blocks.f_50207_)
                || state.m_60713_(Blocks.f_50208_)
                || state.m_60713_(Blocks.f_50209_)
                || state.m_60713_(Blocks.f_50210_)
                || state.m_60713_(Blocks.f_50211_)
                || state.m_60713_(Blocks.f_50212_)
                || state.m_60713_(Blocks.f_50213_)
                || state.m_60713_(Blocks.f_50214_)
                || state.m_60713_(Blocks.f_50215_)
                || state.m_60713_(Blocks.f_50303_)
                || state.m_60713_(Blocks.f_50304_)
                || state.m_60713_(Blocks.f_50305_)
                || state.m_60713_(Blocks.f_50306_)
                || state.m_60713_(Blocks.f_50307_)
                || state.m_60713_(Blocks.f_50361_)
                || state.m_60713_(Blocks.f_50362_)
                || state.m_60713_(Blocks.f_50363_)
                || state.m_60713_(Blocks.f_50364_)
                || state.m_60713_(Blocks.f_50365_)
                || state.m_60713_(Blocks.f_50366_)
                || state.m_60713_(Blocks.f_50367_)
                || state.m_60713_(Blocks.f_50368_)
                || state.m_60713_(Blocks.f_50369_)
                || state.m_60713_(Blocks.f_50370_)
                || state.m_60713_(Blocks.f_50371_);
    }

    /**
     * Pins the target to the first position recorded after frozenTargetPosition was cleared. The
     * velocity is zeroed and the position set on every call.
     */
    private void freezeTarget() {
        if (!this.isValidTarget(this.targetPlayer)) {
            return;
        }
        if (this.frozenTargetPosition == null) {
            this.frozenTargetPosition = this.targetPlayer.m_20182_();
        }
        this.targetPlayer.m_20334_(0.0, 0.0, 0.0);
        this.targetPlayer.m_6021_(this.frozenTargetPosition.f_82479_, this.frozenTargetPosition.f_82480_, this.frozenTargetPosition.f_82481_);
    }

    /**
     * Every valid player in the level is pinned, whatever their distance and whether or not they
     * looked. Outside a ServerLevel, only the target is pinned.
     */
    private void freezeAffectedPlayers() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            this.freezeTarget();
            return;
        }

        for (ServerPlayer player : level.m_6907_()) {
            if (!this.isValidTarget(player)) {
                continue;
            }

            // computeIfAbsent keeps the first recorded position, so later calls pull the player
            // back to that spot instead of recording where they drifted.
            Vec3 frozenPosition = this.frozenPlayerPositions.computeIfAbsent(
                    player.m_20148_(),
                    ignored -> player.m_20182_()
            );
            player.m_20334_(0.0, 0.0, 0.0);
            player.m_6021_(frozenPosition.f_82479_, frozenPosition.f_82480_, frozenPosition.f_82481_);
        }
    }

    /**
     * Applies f_19610_ for 80 at amplifier 1, with the ambient and visible flags false and the
     * icon flag true, to every valid player, or only to the target outside a ServerLevel.
     */
    private void applyBlindnessToPlayers() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            if (this.isValidTarget(this.targetPlayer)) {
                this.targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 1, false, false, true));
            }
            return;
        }

        for (ServerPlayer player : level.m_6907_()) {
            if (this.isValidTarget(player)) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 1, false, false, true));
            }
        }
    }

    /**
     * The same view test as canPlayerSeeThis, limited to the target within 18 squared.
     */
    private boolean isSeenByTarget() {
        if (!this.isValidTarget(this.targetPlayer) || this.m_20280_(this.targetPlayer) > 324.0) {
            return false;
        }

        Vec3 look = this.targetPlayer.m_20252_(1.0F).m_82541_();
        // It aims at 0.7 of the entity's height, measured from the target's eye position.
        Vec3 toDrasator = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.7, 0.0).m_82546_(this.targetPlayer.m_146892_());
        // A viewer whose eye point is within 0.1 of that aim point always counts as seeing it.
        if (toDrasator.m_82556_() < 0.01) {
            return true;
        }

        boolean canSeeThroughObstacle = this.getPhase() == PHASE_DOOR
                || this.getPhase() == PHASE_WINDOW_IDLE
                || this.getPhase() == PHASE_WINDOW_KNOCKS;
        // A dot product above 0.42 means the aim point lies within about 65 degrees of the look
        // direction. The line-of-sight check m_142582_ is skipped in the door, idle and knock
        // phases.
        return look.m_82526_(toDrasator.m_82541_()) > 0.42 && (canSeeThroughObstacle || this.targetPlayer.m_142582_(this));
    }

    private boolean isSeenByAnyPlayer() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return this.isSeenByTarget();
        }

        for (ServerPlayer player : level.m_6907_()) {
            // The limit here is 24 squared (576), wider than the 18-block limit used for the
            // target.
            if (!this.isValidTarget(player) || this.m_20280_(player) > 576.0) {
                continue;
            }

            if (this.canPlayerSeeThis(player)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does no distance check of its own; the caller filters players by distance first.
     */
    private boolean canPlayerSeeThis(Player player) {
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        Vec3 toDrasator = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.7, 0.0).m_82546_(player.m_146892_());
        if (toDrasator.m_82556_() < 0.01) {
            return true;
        }

        boolean canSeeThroughObstacle = this.getPhase() == PHASE_DOOR
                || this.getPhase() == PHASE_WINDOW_IDLE
                || this.getPhase() == PHASE_WINDOW_KNOCKS;
        return look.m_82526_(toDrasator.m_82541_()) > 0.42 && (canSeeThroughObstacle || player.m_142582_(this));
    }

    /**
     * Null is rejected before any call on the player.
     */
    private boolean isValidTarget(Player player) {
        return player != null && player.m_6084_() && !player.m_7500_() && !player.m_5833_();
    }

    /**
     * Fixed false.
     */
    @Override
    public boolean m_6063_() {
        return false;
    }

    /**
     * Returns false for every player.
     */
    @Override
    public boolean m_6573_(Player player) {
        return false;
    }
}
