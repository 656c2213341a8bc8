/*
 * Keeps a monster near a target player while no one is looking at it, moving it to a standing spot
 * behind the player and removing it after it has been looked at. setupFor binds the target and
 * records their x and z. If no target resolves, the tick adopts one through m_45930_ and sets
 * manualSpawn, which waives the cave test. The tick removes the entity when the target is invalid,
 * outside a cave or more than 48 blocks away. While any qualifying player looks at it
 * (playerLooks), it screams once and counts toward LOOK_DESPAWN_TIME; otherwise followBehindTarget
 * relocates it.
 */
package fr.drasator.entity;

import fr.drasator.init.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class CaveWatcherEntity extends Monster {
   /**
    * Four ticks in a row of being seen by any player remove the entity, and any unseen tick resets
    * the count.
    */
   private static final int LOOK_DESPAWN_TIME = 4;
   private UUID targetUuid;
   private int lookTimer;
   private boolean screamPlayed;
   /**
    * Once set, the cave test on the target's position is skipped for the rest of this entity's
    * ticks.
    */
   private boolean manualSpawn;
   /**
    * NaN marks no recorded position, in which case followBehindTarget relocates without waiting
    * for movement.
    */
   private double lastFollowX = Double.NaN;
   private double lastFollowZ = Double.NaN;

   public CaveWatcherEntity(EntityType<? extends Monster> type, Level level) {
      super(type, level);
      this.f_21364_ = 0;
   }

   protected void m_8099_() {
      this.f_21345_.m_25352_(0, new FloatGoal(this));
   }

   public static AttributeSupplier.Builder createAttributes() {
      return Monster.m_33035_()
         .m_22268_(Attributes.f_22276_, 30.0D)
         .m_22268_(Attributes.f_22279_, 0.0D)
         .m_22268_(Attributes.f_22281_, 4.0D)
         .m_22268_(Attributes.f_22277_, 64.0D)
         .m_22268_(Attributes.f_22278_, 1.0D);
   }

   public void setupFor(ServerPlayer target) {
      // Resets the gaze state and records the target's x and z, so the first relocation waits for
      // the target to move 0.35 blocks.
      this.targetUuid = target.m_20148_();
      this.lookTimer = 0;
      this.screamPlayed = false;
      this.lastFollowX = target.m_20185_();
      this.lastFollowZ = target.m_20189_();
      this.m_20242_(true);
      this.f_19794_ = true;
   }

   public boolean isWatchingFor(Player player) {
      // Returns false for a null player or a null stored UUID.
      return this.targetUuid != null && player != null && this.targetUuid.equals(player.m_20148_());
   }

   @Override
   public void m_8119_() {
      super.m_8119_();
      if(this.m_9236_().f_46443_) {
         return;
      }

      this.f_19794_ = true;
      this.m_20242_(true);
      this.f_19789_ = 0.0F;

      ServerPlayer target = this.getTargetPlayer();
      // Players for which m_7500_ or m_5833_ return true are skipped and never adopted.
      if(target == null && this.m_9236_() instanceof ServerLevel serverLevel) {
         Player nearest = serverLevel.m_45930_(this, 64.0D);
         if(nearest instanceof ServerPlayer serverPlayer && !serverPlayer.m_7500_() && !serverPlayer.m_5833_()) {
            this.setupFor(serverPlayer);
            this.manualSpawn = true;
            target = serverPlayer;
         }
      }

      if(target == null || !target.m_6084_() || target.m_7500_() || target.m_5833_()) {
         this.m_146870_();
         return;
      }

      // From here on, serverLevel is the target's level, and it is used for both the gaze check
      // and relocation.
      if(!(target.m_9236_() instanceof ServerLevel serverLevel) || (!this.manualSpawn && !isCave(serverLevel, target.m_20183_()))) {
         this.m_146870_();
         return;
      }

      this.lookAtPlayer(target);

      if(target.m_20280_(this) > 48.0D * 48.0D) {
         this.m_146870_();
         return;
      }

      // Any player counts here, not only the target, and while seen the entity never relocates.
      if(this.isSeenByAnyPlayer(serverLevel)) {
         if(!this.screamPlayed) {
            this.m_5496_(ModSounds.SCREAM_2.get(), 1.0F, 1.0F);
            this.screamPlayed = true;
         }

         this.lookTimer++;
         if(this.lookTimer >= LOOK_DESPAWN_TIME) {
            this.m_146870_();
         }
         return;
      }

      // An unseen tick clears screamPlayed, so the scream plays again the next time the entity is
      // seen.
      this.lookTimer = 0;
      this.screamPlayed = false;
      this.followBehindTarget(serverLevel, target);
   }

   private boolean isSeenByAnyPlayer(ServerLevel level) {
      for(ServerPlayer player : level.m_6907_()) {
         if(player.m_6084_() && !player.m_7500_() && !player.m_5833_() && playerLooks(player, this)) {
            return true;
         }
      }

      return false;
   }

   private ServerPlayer getTargetPlayer() {
      if(this.m_9236_() instanceof ServerLevel serverLevel && this.targetUuid != null) {
         Player player = serverLevel.m_46003_(this.targetUuid);
         return player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
      }

      return null;
   }

   private void followBehindTarget(ServerLevel level, ServerPlayer target) {
      double movedX = target.m_20185_() - this.lastFollowX;
      double movedZ = target.m_20189_() - this.lastFollowZ;
      // Only relocate once the target has moved far enough horizontally
      if(!Double.isNaN(this.lastFollowX) && movedX * movedX + movedZ * movedZ < 0.35D * 0.35D) {
         return;
      }

      BlockPos spot = findBehindTargetSpot(level, target);
      if(spot == null) {
         return;
      }

      this.m_7678_(spot.m_123341_() + 0.5D, spot.m_123342_(), spot.m_123343_() + 0.5D, this.m_146908_(), this.m_146909_());
      // Updated only after a successful move, so movement keeps adding up while no spot is found.
      this.lastFollowX = target.m_20185_();
      this.lastFollowZ = target.m_20189_();
   }

   private BlockPos findBehindTargetSpot(ServerLevel level, ServerPlayer target) {
      Vec3 look = target.m_20252_(1.0F);
      Vec3 behind = new Vec3(-look.f_82479_, 0.0D, -look.f_82481_);
      // A look with no horizontal part (straight up or down) falls back to +z.
      if(behind.m_82556_() < 0.001D) {
         behind = new Vec3(0.0D, 0.0D, 1.0D);
      } else {
         behind = behind.m_82541_();
      }

      int baseY = target.m_20183_().m_123342_();

      // Tries 7 distances (2.4, 2.75, … 4.5), and at each one tests y offsets 0, -1, 1 and 2 in
      // that order, returning the first valid spot.
      for(double distance = 2.4D; distance <= 4.6D; distance += 0.35D) {
         int x = (int) Math.floor(target.m_20185_() + behind.f_82479_ * distance);
         int z = (int) Math.floor(target.m_20189_() + behind.f_82481_ * distance);

         for(int yOffset = 0; yOffset >= -1; yOffset--) {
            BlockPos pos = new BlockPos(x, baseY + yOffset, z);
            if(isStandingSpot(level, pos) && isCave(level, pos)) {
               return pos.m_7949_();
            }
         }

         for(int yOffset = 1; yOffset <= 2; yOffset++) {
            BlockPos pos = new BlockPos(x, baseY + yOffset, z);
            if(isStandingSpot(level, pos) && isCave(level, pos)) {
               return pos.m_7949_();
            }
         }
      }

      return null;
   }

   private static boolean isCave(ServerLevel level, BlockPos pos) {
      // For example, y=56 passes and y=57 fails; unlike the stalker's test, block light is not
      // checked.
      return pos.m_123342_() <= 56 && !level.m_45527_(pos) && level.m_45517_(LightLayer.SKY, pos) <= 1;
   }

   private static boolean isStandingSpot(ServerLevel level, BlockPos feet) {
      BlockState feetState = level.m_8055_(feet);
      BlockState headState = level.m_8055_(feet.m_7494_());
      BlockState groundState = level.m_8055_(feet.m_7495_());

      // Feet and head must satisfy m_60795_, and the ground must not, must not be Blocks.f_49990_,
      // and must pass m_60804_.
      return feetState.m_60795_()
         && headState.m_60795_()
         && !groundState.m_60795_()
         && !groundState.m_60713_(Blocks.f_49990_)
         && groundState.m_60804_(level, feet.m_7495_());
   }

   private void lookAtPlayer(ServerPlayer target) {
      double dx = target.m_20185_() - this.m_20185_();
      double dz = target.m_20189_() - this.m_20189_();
      float yaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);

      this.m_146922_(yaw);
      this.f_19859_ = yaw;
      this.f_20883_ = yaw;
      this.f_20885_ = yaw;
      this.m_21563_().m_24960_(target, 30.0F, 30.0F);
   }

   public static boolean playerLooks(Player player, LivingEntity entity) {
      // Squared limit of 324, so only players within 18 blocks count.
      if(player.m_20280_(entity) > 18.0D * 18.0D) {
         return false;
      }

      Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
      // Aims at 0.55 of the entity's height above its position, measured from the player's eye.
      Vec3 toEntity = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D).m_82546_(player.m_146892_()).m_82541_();

      // A dot product of unit vectors above 0.45 means an angle under about 63°, and no blocking
      // test is made.
      return playerLook.m_82526_(toEntity) > 0.45D;
   }

   public boolean m_6469_(DamageSource source, float amount) {
      return false;
   }

   public boolean m_6063_() {
      return false;
   }

   public boolean m_6573_(Player player) {
      return false;
   }
}
