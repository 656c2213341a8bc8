/*
 * Runs a monster as a five-phase state machine advanced once per tick. It waits near the nearest
 * eligible player until someone looks at it, holds while that player is locked, runs off to a spot
 * the player cannot see, then reappears near the player and waits for another look before charging
 * in to strike. The phase, timers and sound flags are plain instance fields. The texture stage and
 * repositioning flag are synced entity data that other code reads through the public getters.
 * Every phase change, and the final hit, sends a control mode packet to each player that passes
 * the creative/spectator-style filter used throughout.
 */
package fr.drasator.entity;

import fr.drasator.DrasatorMod;
import fr.drasator.init.ModSounds;
import fr.drasator.network.ClientboundWhyMeControlPacket;
import fr.drasator.network.ModNetworking;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class WhyMeEntity extends Monster {
	/**
	 * The texture stage defaults to 1 in the data definition below, and this class later sets it
	 * only to 1, 3 or 4.
	 */
	private static final EntityDataAccessor<Integer> DATA_TEXTURE = SynchedEntityData.m_135353_(WhyMeEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Boolean> DATA_REPOSITIONING = SynchedEntityData.m_135353_(WhyMeEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * The tick switch dispatches on these values, and any other phase value removes the entity.
	 * Phases only move forward, so waiting is never re-entered once it is left.
	 */
	private static final int PHASE_WAITING = 0;
	private static final int PHASE_WATCH_LOCK = 1;
	private static final int PHASE_HIDE_RUN = 2;
	private static final int PHASE_HIDDEN = 3;
	private static final int PHASE_ATTACK_RUN = 4;
	/**
	 * Watch lock lasts 240 ticks before the run starts. Waiting gives up after 3000 ticks without
	 * a watcher.
	 */
	private static final int WHY_WATCH_SOUND_TIME = 240;
	private static final int UNSEEN_DESPAWN_TIME = 3000;

	private int phase = PHASE_WAITING;
	private int phaseTimer = 0;
	/**
	 * Counts down in the waiting phase and replays the sound every 200 ticks, first on the 200th
	 * waiting tick.
	 */
	private int whyMeTimer = 200;
	/**
	 * Only the waiting phase increments this, and nothing resets it, so it holds the total number
	 * of waiting ticks.
	 */
	private int unseenTimer = 0;
	private int runSoundTimer = 0;
	/**
	 * Null until a watcher is found. From then on getOrFindTarget returns that player while it
	 * still passes the alive check, instead of searching for the nearest one.
	 */
	private UUID targetId;
	private boolean spawnSoundPlayed = false;
	private boolean watchSoundPlayed = false;
	private boolean hideSoundPlayed = false;
	/**
	 * Set when the watch lock ends. tickHideRun rebuilds it 12 blocks away from the player if it
	 * is still null.
	 */
	private Vec3 hideTarget;
	/**
	 * Set when the hide run relocates the entity, so tickHidden does the relocation itself only if
	 * it was skipped.
	 */
	private boolean attackSpotPrepared = false;
	/**
	 * Ticks left before the relocated entity is made visible again and the repositioning flag is
	 * cleared.
	 */
	private int hiddenRevealTimer = 0;

	public WhyMeEntity(EntityType<? extends Monster> type, Level level) {
		super(type, level);
		this.m_274367_(1.35F);
		if (!level.f_46443_)
			DrasatorMod.LOGGER.info("[WhyMe] spawned at {}", this.m_20183_());
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(DATA_TEXTURE, 1);
		this.f_19804_.m_135372_(DATA_REPOSITIONING, false);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Monster.m_33035_().m_22268_(Attributes.f_22276_, 40.0).m_22268_(Attributes.f_22279_, 0.42)
				.m_22268_(Attributes.f_22281_, 6.0).m_22268_(Attributes.f_22277_, 96.0).m_22268_(Attributes.f_22278_, 1.0);
	}

	public static boolean checkWhyMeSpawnRules(EntityType<WhyMeEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
		// Both the base monster spawn rules and the extra level check at the position must pass.
		return Monster.m_219013_(type, level, reason, pos, random) && level.m_45527_(pos);
	}

	public int getTextureStage() {
		return this.f_19804_.m_135370_(DATA_TEXTURE);
	}

	private void setTextureStage(int stage) {
		this.f_19804_.m_135381_(DATA_TEXTURE, stage);
	}

	public boolean isRepositioningHidden() {
		return this.f_19804_.m_135370_(DATA_REPOSITIONING);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Only the branch where this level flag is false runs the state machine, the same
		// condition under which the constructor logs.
		if (this.m_9236_().f_46443_)
			return;

		// With no target the entity removes itself, so it never lingers without a player.
		ServerPlayer target = this.getOrFindTarget();
		if (target == null) {
			this.m_146870_();
			return;
		}

		// Plays once, on the first tick that reaches this point, at the target's position rather
		// than the entity's.
		if (!this.spawnSoundPlayed) {
			this.playForTarget(target, ModSounds.WHY.get(), 1.0F, 1.0F);
			this.spawnSoundPlayed = true;
		}

		// Leaving the 96*96 limit against the current target removes the entity in any phase.
		if (target.m_20280_(this) > 96.0 * 96.0) {
			this.m_146870_();
			return;
		}

		// Facing is updated before the phase logic on every tick, so the entity keeps turning
		// toward the target in all phases.
		this.lookAtTarget(target);
		switch (this.phase) {
			case PHASE_WAITING -> this.tickWaiting(target);
			case PHASE_WATCH_LOCK -> this.tickWatchLock(target);
			case PHASE_HIDE_RUN -> this.tickHideRun(target);
			case PHASE_HIDDEN -> this.tickHidden(target);
			case PHASE_ATTACK_RUN -> this.tickAttackRun(target);
			default -> this.m_146870_();
		}
	}

	private void tickWaiting(ServerPlayer target) {
		// Example: if nobody ever looks, the sound plays at ticks 200, 400 and so on. At tick 3000
		// the timer also reaches zero, so both the 0.9 and 1.0 volume sounds play on that same
		// tick just before removal.
		this.unseenTimer++;
		this.whyMeTimer--;
		if (this.whyMeTimer <= 0) {
			this.playForTarget(target, ModSounds.WHY_ME.get(), 0.9F, 1.0F);
			this.whyMeTimer = 200;
		}
		if (this.unseenTimer >= UNSEEN_DESPAWN_TIME) {
			this.playForTarget(target, ModSounds.WHY_ME.get(), 1.0F, 1.0F);
			this.m_146870_();
			return;
		}

		// The watcher can be any eligible player, not only the current target. It becomes the
		// locked target, and the rest of the sequence follows that player.
		ServerPlayer watcher = this.getWatchingPlayer();
		if (watcher != null) {
			this.targetId = watcher.m_20148_();
			this.phase = PHASE_WATCH_LOCK;
			this.phaseTimer = 0;
			this.setTextureStage(1);
			this.playForTarget(watcher, ModSounds.WHY_WATCH.get(), 1.0F, 1.0F);
			this.watchSoundPlayed = true;
			this.sendControlToPlayers(ClientboundWhyMeControlPacket.MODE_LOOK_LOCK);
		}
	}

	private void tickWatchLock(ServerPlayer target) {
		// Freezing runs each tick for the full 240 ticks, and the hide target is chosen once, at
		// the moment the lock ends.
		this.phaseTimer++;
		this.freezePlayer(target);
		if (this.phaseTimer >= WHY_WATCH_SOUND_TIME) {
			this.setTextureStage(3);
			this.phase = PHASE_HIDE_RUN;
			this.phaseTimer = 0;
			this.hideTarget = this.findHideTarget(target);
			this.sendControlToPlayers(ClientboundWhyMeControlPacket.MODE_MOVE_LOCK);
			this.playRunSound(target);
		}
	}

	private void tickHideRun(ServerPlayer target) {
		// The run ends on reaching the hide target (below the 1.2 threshold) or after phaseTimer
		// passes 80, so it lasts at most 81 ticks.
		this.phaseTimer++;
		this.freezePlayer(target);
		this.playRunLoop(target);
		if (this.hideTarget == null)
			this.hideTarget = this.m_20182_().m_82549_(this.getAwayFromPlayer(target).m_82490_(12.0));
		this.moveToward(this.hideTarget, 0.52);
		if (this.m_20182_().m_82557_(this.hideTarget) < 1.2 || this.phaseTimer > 80) {
			// Teleport invisibly to a spot near the player, then reveal after a short delay
			Vec3 attackStart = this.findAttackStartAroundPlayer(target);
			this.m_6842_(true);
			this.f_19804_.m_135381_(DATA_REPOSITIONING, true);
			this.m_7678_(attackStart.f_82479_, attackStart.f_82480_, attackStart.f_82481_, this.m_146908_(), this.m_146909_());
			this.setTextureStage(4);
			this.attackSpotPrepared = true;
			this.hiddenRevealTimer = 16;
			this.phase = PHASE_HIDDEN;
			this.phaseTimer = 0;
			this.sendControlToPlayers(ClientboundWhyMeControlPacket.MODE_MOVE_LOCK);
		}
	}

	private void tickHidden(ServerPlayer target) {
		// Trace: entering with phaseTimer 0 and a reveal timer of 16, the entity reappears on tick
		// 16. Ticks 17 to 19 return early, and the look check first runs on tick 20.
		this.phaseTimer++;
		this.freezePlayer(target);
		this.applyRunningDarkness(target);
		this.setTextureStage(4);
		// Covers arriving here without the hide run having prepared a spot. It does the same
		// relocation but leaves the texture stage to the line above.
		if (!this.attackSpotPrepared) {
			Vec3 attackStart = this.findAttackStartAroundPlayer(target);
			this.m_6842_(true);
			this.f_19804_.m_135381_(DATA_REPOSITIONING, true);
			this.m_7678_(attackStart.f_82479_, attackStart.f_82480_, attackStart.f_82481_, this.m_146908_(), this.m_146909_());
			this.attackSpotPrepared = true;
			this.hiddenRevealTimer = 16;
		}
		if (this.hiddenRevealTimer > 0) {
			this.hiddenRevealTimer--;
			if (this.hiddenRevealTimer == 0) {
				this.m_6842_(false);
				this.f_19804_.m_135381_(DATA_REPOSITIONING, false);
			}
			return;
		}
		if (this.phaseTimer < 20)
			return;
		// This phase has no timeout. It waits until the target looks, limited only by the target
		// and distance checks in the main tick.
		if (!WhyMeEntity.playerLooks(target, this))
			return;

		this.setTextureStage(4);
		this.phase = PHASE_ATTACK_RUN;
		this.phaseTimer = 0;
		this.runSoundTimer = 0;
		this.sendControlToPlayers(ClientboundWhyMeControlPacket.MODE_LOOK_LOCK);
		this.applyRunningDarkness(target);
		// The flag keeps the hide sound to a single play even if this transition code were reached
		// again.
		if (!this.hideSoundPlayed) {
			this.playForTarget(target, ModSounds.WHY_HIDE.get(), 1.0F, 1.0F);
			this.hideSoundPlayed = true;
		}
		this.playRunSound(target);
	}

	private void tickAttackRun(ServerPlayer target) {
		// The charge ends within the 1.8 threshold of the target or after phaseTimer passes 120,
		// so it lasts at most 121 ticks. Either way it always hurts someone, then sends the
		// jumpscare mode and removes the entity.
		this.phaseTimer++;
		this.freezePlayer(target);
		this.applyRunningDarkness(target);
		this.playRunLoop(target);
		this.moveToward(target.m_20182_(), 0.68);
		if (this.m_20280_(target) <= 1.8 || this.phaseTimer > 120) {
			this.playForTarget(target, ModSounds.WHY_FIND.get(), 1.0F, 1.0F);
			this.clearRunningDarknessFromPlayers();
			this.hurtNearbyPlayers(target);
			this.sendControlToPlayers(ClientboundWhyMeControlPacket.MODE_JUMPSCARE);
			this.m_146870_();
		}
	}

	/**
	 * The stored target wins while it still resolves and passes the alive check. Otherwise the
	 * search takes the nearest filtered player in a box grown by 64, keeping the first one found
	 * on ties. An empty search returns null, which removes the entity.
	 */
	private ServerPlayer getOrFindTarget() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return null;
		if (this.targetId != null) {
			Player player = serverLevel.m_46003_(this.targetId);
			if (player instanceof ServerPlayer serverPlayer && serverPlayer.m_6084_())
				return serverPlayer;
		}
		List<ServerPlayer> players = serverLevel.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(64.0),
				player -> player.m_6084_() && !player.m_7500_() && !player.m_5833_());
		ServerPlayer nearest = null;
		double bestDistance = Double.MAX_VALUE;
		for (ServerPlayer player : players) {
			double distance = this.m_20280_(player);
			if (distance < bestDistance) {
				nearest = player;
				bestDistance = distance;
			}
		}
		return nearest;
	}

	/**
	 * Tries six points along the away direction at 8, 10, up to 18 blocks, and returns the first
	 * standable point that canPlayerSee rejects. Otherwise it falls back to 14 blocks away,
	 * grounded if possible. The result is never null.
	 */
	private Vec3 findHideTarget(ServerPlayer target) {
		Vec3 away = this.getAwayFromPlayer(target);
		Vec3 base = this.m_20182_();
		for (double distance = 8.0; distance <= 18.0; distance += 2.0) {
			Vec3 candidate = base.m_82549_(away.m_82490_(distance));
			BlockPos pos = this.findGround(BlockPos.m_274446_(candidate));
			if (pos != null) {
				Vec3 result = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
				if (!this.canPlayerSee(target, result))
					return result;
			}
		}
		BlockPos fallback = this.findGround(BlockPos.m_274446_(base.m_82549_(away.m_82490_(14.0))));
		return fallback == null ? base.m_82549_(away.m_82490_(14.0)) : new Vec3(fallback.m_123341_() + 0.5, fallback.m_123342_(), fallback.m_123343_() + 0.5);
	}

	private Vec3 findAttackStartAroundPlayer(ServerPlayer target) {
		// Behind is the look direction reversed and flattened. Right is its perpendicular (-z, x).
		// Each falls back to a fixed axis when the look is nearly vertical and the flat part is
		// close to zero.
		Vec3 look = target.m_20252_(1.0F);
		Vec3 behind = new Vec3(-look.f_82479_, 0.0, -look.f_82481_);
		if (behind.m_82556_() < 0.001) {
			behind = new Vec3(0.0, 0.0, 1.0);
		} else {
			behind = behind.m_82541_();
		}
		Vec3 right = new Vec3(-look.f_82481_, 0.0, look.f_82479_);
		if (right.m_82556_() < 0.001) {
			right = new Vec3(1.0, 0.0, 0.0);
		} else {
			right = right.m_82541_();
		}

		// Prefer behind the player, then left, then right. With no standable spot it still starts 4
		// blocks behind the player, within reach of the look check that ends the hidden phase.
		Vec3 behindSpot = this.findAttackSpot(target, behind, true);
		if (behindSpot != null)
			return behindSpot;

		// Left is right negated. Sides are tried only after every behind distance has failed.
		Vec3 leftSpot = this.findAttackSpot(target, right.m_82490_(-1.0), false);
		if (leftSpot != null)
			return leftSpot;

		Vec3 rightSpot = this.findAttackSpot(target, right, false);
		if (rightSpot != null)
			return rightSpot;

		return target.m_20182_().m_82549_(behind.m_82490_(4.0));
	}

	private Vec3 findAttackSpot(ServerPlayer target, Vec3 direction, boolean priorityBehind) {
		// Distances run from 9 down to the minimum, so the farthest standable spot wins. Behind
		// accepts 4 and uses a two-level vertical search, while the sides stop at 5 and search one
		// level.
		double minDistance = priorityBehind ? 4.0 : 5.0;
		for (double distance = 9.0; distance >= minDistance; distance -= 1.0) {
			Vec3 base = target.m_20182_().m_82549_(direction.m_82490_(distance));
			BlockPos pos = priorityBehind
					? this.findGroundAroundPrioritySpot(BlockPos.m_274446_(base))
					: this.findGroundNearPlayer(BlockPos.m_274446_(base));
			if (pos != null)
				return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
		}
		return null;
	}

	private BlockPos findGroundAroundPrioritySpot(BlockPos start) {
		// Offsets are tried in this order so the start height is preferred, then one level up or
		// down, then two.
		final int[] yOffsets = { 0, 1, -1, 2, -2 };
		for (int yOffset : yOffsets) {
			BlockPos pos = new BlockPos(start.m_123341_(), start.m_123342_() + yOffset, start.m_123343_());
			BlockState feet = this.m_9236_().m_8055_(pos);
			BlockState head = this.m_9236_().m_8055_(pos.m_7494_());
			BlockState ground = this.m_9236_().m_8055_(pos.m_7495_());
			// A spot needs its feet and head blocks to pass the first state check, and the block
			// below to fail that check and pass the second.
			if (feet.m_60795_() && head.m_60795_() && !ground.m_60795_() && ground.m_60804_(this.m_9236_(), pos.m_7495_()))
				return pos.m_7949_();
		}
		return null;
	}

	private BlockPos findGroundNearPlayer(BlockPos start) {
		final int[] yOffsets = { 0, 1, -1 };
		for (int yOffset : yOffsets) {
			BlockPos pos = new BlockPos(start.m_123341_(), start.m_123342_() + yOffset, start.m_123343_());
			BlockState feet = this.m_9236_().m_8055_(pos);
			BlockState head = this.m_9236_().m_8055_(pos.m_7494_());
			BlockState ground = this.m_9236_().m_8055_(pos.m_7495_());
			if (feet.m_60795_() && head.m_60795_() && !ground.m_60795_() && ground.m_60804_(this.m_9236_(), pos.m_7495_()))
				return pos.m_7949_();
		}
		return null;
	}

	private BlockPos findGround(BlockPos start) {
		// Scans ten levels from 3 above to 6 below, so the highest standable spot in that column
		// is returned.
		for (int y = start.m_123342_() + 3; y >= start.m_123342_() - 6; y--) {
			BlockPos pos = new BlockPos(start.m_123341_(), y, start.m_123343_());
			BlockState feet = this.m_9236_().m_8055_(pos);
			BlockState head = this.m_9236_().m_8055_(pos.m_7494_());
			BlockState ground = this.m_9236_().m_8055_(pos.m_7495_());
			if (feet.m_60795_() && head.m_60795_() && !ground.m_60795_() && ground.m_60804_(this.m_9236_(), pos.m_7495_()))
				return pos.m_7949_();
		}
		return null;
	}

	private boolean canPlayerSee(ServerPlayer target, Vec3 pos) {
		// Aims one block above the candidate. The 0.55 threshold is looser than the 0.72 in
		// playerLooks, and 400.0 is the same 20*20 limit.
		Vec3 look = target.m_20252_(1.0F).m_82541_();
		Vec3 to = pos.m_82520_(0.0, 1.0, 0.0).m_82546_(target.m_146892_()).m_82541_();
		return look.m_82526_(to) > 0.55 && target.m_20238_(pos) < 400.0;
	}

	private Vec3 getAwayFromPlayer(ServerPlayer target) {
		// Flat direction from player to entity. When both share a column, the fallback +x keeps
		// later scaling from producing a zero vector.
		Vec3 away = this.m_20182_().m_82546_(target.m_20182_());
		Vec3 flat = new Vec3(away.f_82479_, 0.0, away.f_82481_);
		if (flat.m_82556_() < 0.001)
			return new Vec3(1.0, 0.0, 0.0);
		return flat.m_82541_();
	}

	private void moveToward(Vec3 target, double speed) {
		// Overwrites the horizontal velocity each call with speed along the flat direction,
		// keeping the current vertical speed unless a jump applies. Below the 0.01 threshold it
		// stops horizontally instead of jittering around the point.
		Vec3 delta = target.m_82546_(this.m_20182_());
		Vec3 flat = new Vec3(delta.f_82479_, 0.0, delta.f_82481_);
		if (flat.m_82556_() < 0.01) {
			this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
			return;
		}
		Vec3 direction = flat.m_82541_();
		double ySpeed = this.m_20184_().f_82480_;
		// Jump when blocked or when the destination is higher up
		if (this.m_20096_() && (this.f_19862_ || target.f_82480_ > this.m_20186_() + 0.45))
			ySpeed = 0.42;
		this.m_20334_(direction.f_82479_ * speed, ySpeed, direction.f_82481_ * speed);
	}

	private void lookAtTarget(ServerPlayer target) {
		double dx = target.m_20185_() - this.m_20185_();
		double dz = target.m_20189_() - this.m_20189_();
		// atan2 gives the angle from +x, and subtracting 90 shifts it. Example: a target straight
		// along +z gives 90 - 90 = 0. The same yaw is then copied into the three rotation fields
		// so they agree.
		float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
		this.m_146922_(yaw);
		this.f_19859_ = yaw;
		this.f_20883_ = yaw;
		this.f_20885_ = yaw;
		this.m_21563_().m_24960_(target, 30.0F, 30.0F);
	}

	/**
	 * Every filtered player in the level is frozen, not just the target. The target alone is
	 * frozen only when the level is not a ServerLevel.
	 */
	private void freezePlayer(ServerPlayer target) {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			target.m_20334_(0.0, target.m_20184_().f_82480_, 0.0);
			target.f_19864_ = true;
			return;
		}
		for (ServerPlayer player : serverLevel.m_6907_()) {
			if (player.m_7500_() || player.m_5833_())
				continue;
			player.m_20334_(0.0, player.m_20184_().f_82480_, 0.0);
			player.f_19864_ = true;
		}
	}

	/**
	 * The 40-tick effect is reapplied every tick of the hidden and charge phases, so it stays on
	 * while they run.
	 */
	private void applyRunningDarkness(ServerPlayer target) {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, true));
			return;
		}
		for (ServerPlayer player : serverLevel.m_6907_()) {
			if (player.m_7500_() || player.m_5833_())
				continue;
			player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, true));
		}
	}

	/**
	 * Removes the effect from every player in the level, including those the apply loop skipped.
	 */
	private void clearRunningDarknessFromPlayers() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;
		for (ServerPlayer player : serverLevel.m_6907_()) {
			player.m_21195_(MobEffects.f_216964_);
		}
	}

	/**
	 * Every filtered player inside the 2.6*2.6 limit takes 6 damage. If none was hit, for example
	 * when the charge timed out far away, the target takes the 6 damage regardless of distance.
	 */
	private void hurtNearbyPlayers(ServerPlayer fallbackTarget) {
		boolean hurtSomeone = false;
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			for (ServerPlayer player : serverLevel.m_6907_()) {
				if (player.m_7500_() || player.m_5833_())
					continue;
				if (this.m_20280_(player) <= 2.6 * 2.6) {
					player.m_6469_(this.m_269291_().m_269333_(this), 6.0F);
					hurtSomeone = true;
				}
			}
		}
		if (!hurtSomeone)
			fallbackTarget.m_6469_(this.m_269291_().m_269333_(this), 6.0F);
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	@Override
	public boolean m_6063_() {
		return false;
	}

	private void playRunLoop(ServerPlayer target) {
		// Together with the reset to 24 in playRunSound, this repeats the run sound every 24 ticks
		// while a running phase calls it.
		this.runSoundTimer--;
		if (this.runSoundTimer <= 0)
			this.playRunSound(target);
	}

	private void playRunSound(ServerPlayer target) {
		this.playForTarget(target, ModSounds.WHY_RUN.get(), 1.0F, 1.0F);
		this.runSoundTimer = 24;
	}

	private void playForTarget(ServerPlayer target, SoundEvent sound, float volume, float pitch) {
		// The sound is placed at the target's coordinates, so it follows the player rather than
		// the entity.
		this.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), sound, SoundSource.HOSTILE, volume, pitch);
	}

	private void sendControl(ServerPlayer target, int mode) {
		// Each packet carries the mode and this entity's m_19879_ value and goes only to the given
		// player.
		ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), new ClientboundWhyMeControlPacket(mode, this.m_19879_()));
	}

	private void sendControlToPlayers(int mode) {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;
		for (ServerPlayer player : serverLevel.m_6907_()) {
			if (!player.m_7500_() && !player.m_5833_())
				this.sendControl(player, mode);
		}
	}

	/**
	 * Returns the first player, in the level's list order, who passes the filters and the look
	 * test, or null if none does.
	 */
	private ServerPlayer getWatchingPlayer() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return null;
		for (ServerPlayer player : serverLevel.m_6907_()) {
			if (!player.m_6084_() || player.m_7500_() || player.m_5833_())
				continue;
			if (WhyMeEntity.playerLooks(player, this))
				return player;
		}
		return null;
	}

	private static boolean playerLooks(Player player, LivingEntity entity) {
		// Players beyond the 20*20 limit never count as looking. Otherwise the look direction must
		// match the direction to the entity's mid-height by more than 0.72.
		if (player.m_20280_(entity) > 20.0 * 20.0)
			return false;
		Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
		Vec3 toEntity = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.5, 0.0).m_82546_(player.m_146892_()).m_82541_();
		return playerLook.m_82526_(toEntity) > 0.72;
	}
}
