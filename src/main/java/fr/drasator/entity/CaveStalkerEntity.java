/*
 * Keeps a monster in place in dark low areas, facing one player, and removes it through m_146870_
 * once a despawn condition is met. On each server tick it zeroes the first and third components it
 * passes to m_20334_ and plays a crack sound once. It then removes itself when block light rises
 * above LIGHT_DESPAWN_LEVEL, when the target comes within CLOSE_DESPAWN_DISTANCE, when the
 * target's gaze ray has hit its hitbox for LOOK_DESPAWN_TIME ticks in a row, or when lifeTimer
 * reaches MAX_LIFE_TIME. The target is set by setupFor, and the search with WATCH_DISTANCE is used
 * whenever the stored UUID does not resolve.
 */
package fr.drasator.entity;

import fr.drasator.DrasatorMod;
import fr.drasator.events.MonsterSpawnRules;
import fr.drasator.init.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CaveStalkerEntity extends Monster {
   /**
    * Counted in server ticks, and the hits must be unbroken because any tick without a hit resets
    * lookTimer to 0.
    */
   private static final int LOOK_DESPAWN_TIME = 20;
   /**
    * lifeTimer rises once per server tick and is checked both on the no-target path and at the end
    * of the tick.
    */
   private static final int MAX_LIFE_TIME = 3600;
   private static final int LIGHT_DESPAWN_LEVEL = 2;
   /**
    * Serves as the squared range limit to the target, the fallback search radius and the length of
    * the gaze ray.
    */
   private static final double WATCH_DISTANCE = 64.0D;
   /**
    * Compared in squared form, so any distance under 4 blocks (squared distance under 16) removes
    * the entity.
    */
   private static final double CLOSE_DESPAWN_DISTANCE = 4.0D;
   private UUID targetUuid;
   private int lookTimer;
   private int lifeTimer;
   private boolean spawnSoundPlayed;

   public CaveStalkerEntity(EntityType<? extends Monster> type, Level level) {
      super(type, level);
      this.f_21364_ = 0;
      this.m_20331_(true);
      this.m_20242_(false);
      if(!level.f_46443_) {
         DrasatorMod.LOGGER.info("[CaveStalker] spawned at {}", this.m_20183_());
      }

   }

   public static AttributeSupplier.Builder createAttributes() {
      return Monster.m_33035_()
         .m_22268_(Attributes.f_22276_, 30.0D)
         .m_22268_(Attributes.f_22279_, 0.0D)
         .m_22268_(Attributes.f_22277_, 64.0D)
         .m_22268_(Attributes.f_22278_, 1.0D);
   }

   public static boolean checkCaveStalkerSpawnRules(EntityType<CaveStalkerEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
      // The checks short-circuit in order: the one-at-a-time rule first, then darkness, then the
      // Monster rule.
      return MonsterSpawnRules.canNaturalSpawnOneAtATime(level, reason, type)
         && isDarkCave(level, pos)
         && Monster.m_219013_(type, level, reason, pos, random);
   }

   /**
    * Spawning accepts block light up to LIGHT_DESPAWN_LEVEL, the most an update lets the entity
    * stay in.
    */
   public static boolean isDarkCave(ServerLevelAccessor level, BlockPos pos) {
      // For example, y=48 with block light 2 and sky light 1 passes, while y=49 or block light 3
      // fails.
      return pos.m_123342_() <= 48
         && !level.m_45527_(pos)
         && level.m_45517_(LightLayer.BLOCK, pos) <= LIGHT_DESPAWN_LEVEL
         && level.m_45517_(LightLayer.SKY, pos) <= 1;
   }

   public void setupFor(ServerPlayer player) {
      // Only the UUID is stored; until this runs, getTargetPlayer uses its fallback search.
      this.targetUuid = player.m_20148_();
   }

   protected void m_8099_() {
      this.f_21345_.m_25352_(0, new FloatGoal(this));
   }

   @Override
   public void m_8119_() {
      super.m_8119_();
      if(this.m_9236_().f_46443_) {
         return;
      }

      this.m_20331_(true);
      this.m_21573_().m_26573_();
      this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
      this.f_19789_ = 0.0F;
      this.lifeTimer++;
      if(!this.spawnSoundPlayed) {
         this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.CRACK.get(), this.m_5720_(), 1.1F, 0.8F);
         this.spawnSoundPlayed = true;
      }

      // Uses the same threshold as isDarkCave, so a spot that passed the spawn check is only left
      // once light there goes above 2.
      if(this.m_9236_().m_45517_(LightLayer.BLOCK, this.m_20183_()) > LIGHT_DESPAWN_LEVEL) {
         this.m_146870_();
         return;
      }

      Player target = this.getTargetPlayer();
      // With no usable target, only the lifetime check runs, and lookTimer keeps its value.
      if(target == null || !target.m_6084_() || this.m_20280_(target) > WATCH_DISTANCE * WATCH_DISTANCE) {
         if(this.lifeTimer >= MAX_LIFE_TIME) {
            this.m_146870_();
         }

         return;
      }

      // Runs before the gaze test, so a target stepping within 4 blocks removes the entity without
      // the second crack sound.
      if(this.m_20280_(target) < CLOSE_DESPAWN_DISTANCE * CLOSE_DESPAWN_DISTANCE) {
         this.m_146870_();
         return;
      }

      this.lookAtTarget(target);

      // For example, 19 hits followed by one miss puts the count back to 0, and 20 hits in a row
      // trigger removal.
      if(this.isPlayerLookingAtHitbox(target)) {
         this.lookTimer++;
         if(this.lookTimer >= LOOK_DESPAWN_TIME) {
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.CRACK.get(), this.m_5720_(), 1.1F, 0.9F);
            this.m_146870_();
         }
      } else {
         this.lookTimer = 0;
      }

      // m_146870_ can run twice in one tick when the gaze limit and the lifetime limit are both
      // reached.
      if(this.lifeTimer >= MAX_LIFE_TIME) {
         this.m_146870_();
      }

   }

   private Player getTargetPlayer() {
      // When the stored UUID is not found in this level, the fallback can return a different
      // player.
      if(this.targetUuid != null) {
         Player player = this.m_9236_().m_46003_(this.targetUuid);
         if(player != null) {
            return player;
         }
      }

      return this.m_9236_().m_45930_(this, WATCH_DISTANCE);
   }

   private void lookAtTarget(Player target) {
      double dx = target.m_20185_() - this.m_20185_();
      double dz = target.m_20189_() - this.m_20189_();
      // A target straight along +z gives atan2 = 90° and yaw 0, and one along +x gives 0° and yaw
      // -90.
      float yaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);

      this.m_146922_(yaw);
      this.f_19859_ = yaw;
      this.m_21563_().m_24960_(target, 30.0F, 30.0F);
   }

   private boolean isPlayerLookingAtHitbox(Player player) {
      Vec3 eye = player.m_146892_();
      Vec3 look = player.m_20252_(1.0F);
      Vec3 end = eye.m_82549_(look.m_82490_(WATCH_DISTANCE));

      // The box grows by 0.18 on each side, and an empty result means the 64-block ray from the
      // eye misses it.
      AABB box = this.m_20191_().m_82400_(0.18D);
      if(box.m_82371_(eye, end).isEmpty()) {
         return false;
      }

      // Line of sight: nothing blocks the view, or the block hit lies close to the hitbox centre
      Vec3 targetPoint = box.m_82399_();
      // Traces from the eye to the box centre against collider shapes, with fluids ignored.
      BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(eye, targetPoint, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

      // The entity counts as seen if the trace hits nothing, or if the hit point lies within 0.75
      // blocks of the centre (squared 0.5625).
      return hit.m_6662_() == HitResult.Type.MISS
         || hit.m_82450_().m_82557_(targetPoint) <= 0.75D * 0.75D;
   }

   public boolean m_6469_(DamageSource source, float amount) {
      return false;
   }

   public boolean m_6573_(Player player) {
      return false;
   }
}
