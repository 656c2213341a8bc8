/*
 * Places a stalker entity at a window near the nearest qualifying player and runs its sighting and
 * ambush sequence. The start check scans a box around that player for window blocks framed by
 * solid walls, with a covered room on the player's side and open sky outside, and computes a
 * standing point just outside the glass. Each tick re-pins the entity there, reveals it after a
 * short delay, knocks periodically, and watches two triggers: the player looking at it through air
 * or glass, or the player crossing the nearest door. Once the entity reports an armed ambush, the
 * tick counts down its warning ticks and starts the ambush only after a door crossing plus a fixed
 * delay. The search helpers all read the target field, so the start check must set it before any
 * of them run.
 */
package fr.drasator.ai;

import fr.drasator.DrasatorMod;
import fr.drasator.entity.WindowStalkerEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WindowStalkerGoal extends Goal {
    private final WindowStalkerEntity entity;

    private Player target;
    private BlockPos windowPos;
    private Direction monsterSide;

    private BlockPos exitDoorPos;
    private Direction exitDoorFacing;
    /**
     * Signed distance of the player from the exit door's plane, taken when the door is chosen;
     * only its sign and size are compared later.
     */
    private double initialDoorSide;

    private int lifeTimer;
    private int knockTimer;

    private boolean visibleAtWindow;
    private boolean seenTriggered;
    private int seenDelayTimer;
    private boolean exitCrossed;
    private int exitCrossDelayTimer;

    /**
     * Standing point computed by the start check and re-applied every tick so the entity never
     * drifts from the window.
     */
    private double desiredX;
    private double desiredY;
    private double desiredZ;

    private static final int WINDOW_SEARCH_RADIUS = 24;
    /**
     * 20 * 60 = 1200 ticks, one minute at 20 ticks per second, before an unseen stalker starts
     * sliding away.
     */
    private static final int MAX_UNSEEN_TIME = 20 * 60;
    private static final int KNOCK_INTERVAL = 10 * 20;
    private static final int SEEN_DELAY_TIME = 8;
    private static final int EXIT_AMBUSH_DELAY = 28;
    private static final int APPEAR_DELAY = 6;
    private static final int WARNING_TIME = 10 * 20;
    /**
     * Compared against a squared distance, so 900 means 30 blocks.
     */
    private static final double LOOK_DETECTION_DISTANCE_SQR = 30 * 30;
    /**
     * Lateral slack in blocks around the aim point; playerLooksAtWindowStalker turns it into an
     * angle that narrows with distance.
     */
    private static final double LOOK_HIT_RADIUS = 2.4;

    public WindowStalkerGoal(WindowStalkerEntity entity) {
        this.entity = entity;

        this.m_7021_(EnumSet.of(Goal.Flag.LOOK, Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Outside window mode, or while vanishing, the goal reports true and every other method
        // returns early, so it stays running but does nothing.
        if (!entity.isAtWindow()) return true;

        if (entity.isVanishing()) return true;

        entity.m_6842_(true);
        target = findNearestSurvivalPlayer();

        // No player passed the filter inside the 64-block box around the entity, so m_146870_ is
        // called and the goal refuses to start.
        if (target == null) {
            entity.m_146870_();
            return false;
        }

        // The preferred variant is searched first; if it yields nothing, the opposite variant is
        // tried before giving up.
        entity.chooseWindowVariant();
        boolean preferredSlidesUp = entity.slidesUp();

        // On cherche d'abord la variante choisie, puis l'autre si besoin.
        WindowSpot foundSpot = findWindowSpot(target.m_20183_(), WINDOW_SEARCH_RADIUS, preferredSlidesUp);
        if (foundSpot == null) {
            foundSpot = findWindowSpot(target.m_20183_(), WINDOW_SEARCH_RADIUS, !preferredSlidesUp);
        }

        if (foundSpot == null) {
            entity.m_146870_();
            return false;
        }

        // synchronise le flag déclaré et la position
        entity.setSlidesUp(foundSpot.slidesUp);
        windowPos = foundSpot.windowPos;
        monsterSide = foundSpot.monsterSide;
        desiredX = foundSpot.x;
        desiredY = foundSpot.y;
        desiredZ = foundSpot.z;

        return true;
    }

    @Override
    public void m_8056_() {
        if (!entity.isAtWindow()) return;
        if (entity.isVanishing()) return;

        // All timers and flags reset on every start, so a restarted goal never inherits an earlier
        // sighting or crossing.
        lifeTimer = 0;
        knockTimer = 0;

        visibleAtWindow = false;
        seenTriggered = false;
        seenDelayTimer = 0;
        exitCrossed = false;
        exitCrossDelayTimer = 0;

        entity.m_6842_(true);
        entity.m_21573_().m_26573_();

        entity.m_7678_(desiredX, desiredY, desiredZ, entity.m_146908_(), entity.m_146909_());
        lookAtPlayer();

        DrasatorMod.LOGGER.info(
                "[WindowStalker] window = {}, side = {}, position = {}, {}, {}",
                windowPos,
                monsterSide,
                desiredX,
                desiredY,
                desiredZ
        );
    }

    @Override
    public void m_8037_() {
        if (!entity.isAtWindow()) return;

        // Embuscade armée : on attend que le joueur franchisse la porte de sortie
        // avant de lancer l'attaque, sinon le monstre disparaît à la fin de l'avertissement.
        if (entity.isAmbushArmed()) {
            // The local copy holds the value from before this tick's decrement, so a tick that
            // starts at 1 still accepts a door crossing; on the next tick, at 0, the entity gets
            // m_146870_ unless a crossing was recorded.
            int warningTicks = entity.getWarningTicks();

            if (warningTicks > 0) {
                entity.setWarningTicks(warningTicks - 1);
            }

            if (!exitCrossed && warningTicks > 0 && playerPassedThroughExitDoor()) {
                exitCrossed = true;
                exitCrossDelayTimer = 0;
            }

            if (exitCrossed) {
                exitCrossDelayTimer++;

                // EXIT_AMBUSH_DELAY is 28, so the ambush begins on the 28th armed tick after the
                // crossing.
                if (exitCrossDelayTimer < EXIT_AMBUSH_DELAY) {
                    return;
                }

                // beginAmbush accepts only a ServerPlayer; any other target type ends the entity
                // instead.
                if (target instanceof ServerPlayer serverPlayer) {
                    entity.beginAmbush(serverPlayer);
                } else {
                    entity.m_146870_();
                }

                return;
            }

            if (warningTicks <= 0) {
                entity.m_146870_();
            }
        
            return;
        }

        if (entity.isVanishing()) return;

        lifeTimer++;

        // The same three checks that the player search applies; failing any of them mid-run ends
        // the entity.
        if (target == null || !target.m_6084_() || target.m_7500_() || target.m_5833_()) {
            entity.m_146870_();
            return;
        }

        // If the chosen glass has since been replaced by something that isn't a window, the
        // sighting ends.
        if (windowPos == null || monsterSide == null || !isWindow(entity.m_9236_().m_8055_(windowPos))) {
            entity.m_146870_();
            return;
        }

        entity.m_21573_().m_26573_();
        entity.m_7678_(desiredX, desiredY, desiredZ, entity.m_146908_(), entity.m_146909_());
        lookAtPlayer();

        // lifeTimer is incremented before this check, so the reveal and first knock happen on the
        // sixth tick of running.
        if (!visibleAtWindow) {
            if (lifeTimer < APPEAR_DELAY) {
                entity.m_6842_(true);
                return;
            }

            visibleAtWindow = true;
            entity.m_6842_(false);
            entity.playKnockAt(windowPos);
            // The exit door is first looked up at reveal, using the player's position at that
            // moment as the reference side.
            prepareExitDoor();
        }

        knockTimer++;

        if (knockTimer >= KNOCK_INTERVAL) {
            knockTimer = 0;
            entity.playKnockAt(windowPos);
        }

        // Retried every tick while no door was found, so a door the player approaches later can
        // still be picked up.
        if (exitDoorPos == null) {
            prepareExitDoor();
        }

        // Crossing the door before being seen arms the ambush at once and also marks the crossing,
        // which skips the look trigger entirely.
        if (!exitCrossed && playerPassedThroughExitDoor()) {
            exitCrossed = true;
            exitCrossDelayTimer = 0;
            entity.armWindowAmbush();
            return;
        }

        // playSeen fires only once; arming follows SEEN_DELAY_TIME ticks later from the branch
        // below.
        if (!seenTriggered && playerLooksAtWindowStalker()) {
            entity.playSeen();
            
            if (exitDoorPos == null) {
                prepareExitDoor();
            }

            seenTriggered = true;
            seenDelayTimer = 0;
            return;
        }

        if (seenTriggered) {
            seenDelayTimer++;

            // seenDelayTimer starts counting on the tick after the sighting, so arming happens 8
            // ticks after playSeen.
            if (seenDelayTimer >= SEEN_DELAY_TIME) {
                entity.armWindowAmbush();
            }

            return;
        }

        // After 1200 ticks without a trigger the slide-down starts; m_8045_ allows 80 more ticks,
        // until 1280, for it to play.
        if (lifeTimer >= MAX_UNSEEN_TIME) {
            entity.startSlideDown();
        }
    }

    @Override
    public boolean m_8045_() {
        if (!entity.isAtWindow()) return true;

        if (entity.isVanishing()) return true;

        return target != null
                && target.m_6084_()
                && !target.m_7500_()
                && !target.m_5833_()
                && lifeTimer < MAX_UNSEEN_TIME + 80;
    }

    @Override
    public void m_8041_() {
        // Stopping ends the entity only when it is still at the window, not vanishing, not armed,
        // and m_213877_ is false, so armed and vanishing entities survive the goal stopping.
        if (entity.isAtWindow() && !entity.isVanishing() && !entity.isAmbushArmed() && !entity.m_213877_()) {
            entity.m_146870_();
        }
    }

    /**
     * Scans a 49 x 11 x 49 box, from -4 to +6 in height, around the player. It keeps the highest
     * glass when sliding up and the lowest otherwise, breaking height ties by squared distance.
     * For example, with slidesUp set, glass at y 72 beats glass at y 70 even if it is farther
     * away.
     */
    private WindowSpot findWindowSpot(BlockPos center, int radius, boolean slidesUp) {
        WindowSpot bestSpot = null;
        int bestY = slidesUp ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        double bestTieDistance = Double.MAX_VALUE;

        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -4, -radius),
                center.m_7918_(radius, 6, radius)
        )) {
            BlockState state = entity.m_9236_().m_8055_(pos);
            if (!isWindow(state)) continue;

            if (!hasWindowSideFrame(pos)) continue;

            WindowSpot spot = buildWindowSpot(pos.m_7949_(), slidesUp);
            if (spot == null) continue;

            double distance = distanceSqr(pos, center);
            boolean heightBetter = slidesUp ? pos.m_123342_() > bestY : pos.m_123342_() < bestY;
            boolean heightTieBetterDistance = pos.m_123342_() == bestY && distance < bestTieDistance;

            if (heightBetter || heightTieBetterDistance) {
                bestSpot = spot;
                bestY = pos.m_123342_();
                bestTieDistance = distance;
            }
        }

        return bestSpot;
    }

    /**
     * Tests each horizontal face of the glass as the room side, using the dot product of the
     * player offset with that face's unit normal. The face needs a score above 0.15, a covered
     * interior block, and sky outside, and the highest score wins. For a player 3 blocks north of
     * the glass center, north scores 3, south -3, and east and west 0, so only north qualifies and
     * the monster goes on the south side.
     */
    private WindowSpot buildWindowSpot(BlockPos glassPos, boolean slidesUp) {
        Vec3 windowCenter = Vec3.m_82512_(glassPos);
        Vec3 playerVec = target.m_20182_().m_82546_(windowCenter);

        WindowSpot best = null;
        double bestInsideScore = Double.NEGATIVE_INFINITY;

        for (Direction insideSide : Direction.Plane.HORIZONTAL) {
            Vec3 insideNormal = Vec3.m_82528_(insideSide.m_122436_());
            double insideScore = playerVec.m_82526_(insideNormal);

            // le joueur doit être du côté intérieur
            if (insideScore <= 0.15) continue;

            Direction exterior = insideSide.m_122424_();

            BlockPos interior = glassPos.m_121945_(insideSide);
            if (!isCoveredInterior(interior)) continue;

            BlockPos outsideGlass = glassPos.m_121945_(exterior);
            if (!leadsOutside(outsideGlass, exterior)) continue;

            WindowSpot spot = tryBuildSpot(glassPos, exterior, slidesUp);
            if (spot == null) continue;

            if (insideScore > bestInsideScore) {
                bestInsideScore = insideScore;
                best = spot;
            }
        }

        return best;
    }

    /**
     * Sliding up keeps the monster level with the glass, with y set 0.48 below the glass block.
     * Otherwise it stands at the position from m_7495_, with y at its feet. For glass at y 65,
     * sliding up gives y 64.52. In both cases x and z are centered in the block with +0.5.
     */
    private WindowSpot tryBuildSpot(BlockPos glassPos, Direction monsterSide, boolean slidesUp) {
        BlockPos outsideGlass = glassPos.m_121945_(monsterSide);
        BlockPos monsterPos = slidesUp ? outsideGlass : outsideGlass.m_7495_();

        if (!leadsOutside(outsideGlass, monsterSide)) return null;

        if (slidesUp) {
            if (!hasRisingOutsideSpace(monsterPos)) return null;
        } else {
            if (!hasGroundedDescendingSpace(monsterPos, monsterSide)) return null;
        }

        WindowSpot spot = new WindowSpot();
        spot.windowPos = glassPos;
        spot.monsterSide = monsterSide;
        spot.slidesUp = slidesUp;
        spot.x = monsterPos.m_123341_() + 0.5;
        spot.y = slidesUp ? glassPos.m_123342_() - 0.48 : monsterPos.m_123342_();
        spot.z = monsterPos.m_123343_() + 0.5;
        return spot;
    }

    /**
     * Walks outward from the block beyond the glass, 1 to 5 blocks, testing three heights per
     * column. A column counts if any of its blocks is air or in tag f_13035_ and m_45527_ holds
     * there, and at least 3 of the 5 columns must count.
     */
    private boolean leadsOutside(BlockPos windowOutside, Direction outwardDirection) {
        // On avance dans la direction extérieure depuis la vitre.
        // Il faut voir le ciel sur assez de colonnes, pour éviter un couloir fermé.
        int skyCount = 0;

        for (int dist = 1; dist <= 5; dist++) {
            BlockPos check = windowOutside.m_5484_(outwardDirection, dist);

            boolean sky = false;

            // On vérifie un petit volume d'entité, pas juste un pixel.
            for (int y = 0; y <= 2; y++) {
                BlockPos p = check.m_6630_(y);
                BlockState state = entity.m_9236_().m_8055_(p);

                if ((state.m_60795_() || state.m_204336_(BlockTags.f_13035_))
                        && entity.m_9236_().m_45527_(p)) {
                    sky = true;
                    break;
                }
            }

            if (sky) skyCount++;
        }

        // Sur 1..5, exiger 3 colonnes ciel évite le couloir trompeur.
        return skyCount >= 3;
    }

    /**
     * Rejects the interior if m_45527_ holds at the block or the one above it. It then requires
     * some non-air block 2 to 8 above, so an open shaft with nothing in that range fails.
     */
    private boolean isCoveredInterior(BlockPos interiorPos) {
        if (entity.m_9236_().m_45527_(interiorPos)
                || entity.m_9236_().m_45527_(interiorPos.m_7494_())) {
            return false;
        }

        // Vérifie qu'il y a un toit entre 2 et 8 blocs au-dessus.
        for (int y = 2; y <= 8; y++) {
            BlockPos p = interiorPos.m_6630_(y);

            if (!entity.m_9236_().m_8055_(p).m_60795_()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The three stacked positions around the monster's spot must each be air or in tag f_13035_,
     * leaving room for the rising variant.
     */
    private boolean hasRisingOutsideSpace(BlockPos pos) {
        BlockState state = entity.m_9236_().m_8055_(pos);
        BlockState above = entity.m_9236_().m_8055_(pos.m_7494_());
        BlockState below = entity.m_9236_().m_8055_(pos.m_7495_());

        return (state.m_60795_() || state.m_204336_(BlockTags.f_13035_))
                && (above.m_60795_() || above.m_204336_(BlockTags.f_13035_))
                && (below.m_60795_() || below.m_204336_(BlockTags.f_13035_));
    }

    /**
     * Feet and head must be passable, the block under the feet must pass m_60804_ without being in
     * tag f_13035_, and a window block must sit at head height toward the interior.
     */
    private boolean hasGroundedDescendingSpace(BlockPos feetPos, Direction monsterSide) {

        // Le corps du monstre peut à peu près passer.
        BlockState feet = entity.m_9236_().m_8055_(feetPos);
        BlockState head = entity.m_9236_().m_8055_(feetPos.m_7494_());

        // Le monstre repose sur un vrai sol.
        BlockPos groundPos = feetPos.m_7495_();
        BlockState ground = entity.m_9236_().m_8055_(groundPos);

        // Il doit garder une vitre devant, pour ne jamais sortir du mur vers l'extérieur.
        BlockPos frontWindowPos = feetPos.m_7494_().m_121945_(monsterSide.m_122424_());

        return (feet.m_60795_() || feet.m_204336_(BlockTags.f_13035_))
                && (head.m_60795_() || head.m_204336_(BlockTags.f_13035_))
                && ground.m_60804_(entity.m_9236_(), groundPos)
                && !ground.m_204336_(BlockTags.f_13035_)
                && isWindow(entity.m_9236_().m_8055_(frontWindowPos));
    }

    /**
     * Picks the nearest door lower half around the player and records its facing property, then
     * takes the player's signed side at that moment. It must run with target set.
     */
    private void prepareExitDoor() {
        exitDoorPos = findNearestDoor(target.m_20183_(), WINDOW_SEARCH_RADIUS);

        if (exitDoorPos == null) {
            exitDoorFacing = null;
            return;
        }

        BlockState state = entity.m_9236_().m_8055_(exitDoorPos);
        exitDoorFacing = state.m_61143_(DoorBlock.f_52726_);
        initialDoorSide = doorSide(target.m_20182_());
    }

    /**
     * 10.5625 is 3.25 squared, so only a player within 3.25 blocks of the door center counts. Both
     * sides must exceed 0.15 in magnitude and differ in sign, so standing in the doorway does
     * nothing. For example, an initial side of -2.0 and a current side of 0.5 counts as a
     * crossing.
     */
    private boolean playerPassedThroughExitDoor() {
        if (exitDoorPos == null || exitDoorFacing == null) return false;

        // Le joueur doit être à moins de 3.25 blocs de la porte et avoir changé de côté.
        if (target.m_20238_(Vec3.m_82512_(exitDoorPos)) > 10.5625) return false;

        double currentSide = doorSide(target.m_20182_());
        return Math.abs(initialDoorSide) > 0.15
                && Math.abs(currentSide) > 0.15
                && Math.signum(currentSide) != Math.signum(initialDoorSide);
    }

    /**
     * Dot product of the offset from the door block's center with the unit normal of the door's
     * facing; the sign says which side the position is on.
     */
    private double doorSide(Vec3 pos) {
        Vec3 doorCenter = Vec3.m_82512_(exitDoorPos);
        Vec3 facing = Vec3.m_82528_(exitDoorFacing.m_122436_());
        return pos.m_82546_(doorCenter).m_82526_(facing);
    }

    /**
     * Searches a 49 x 9 x 49 box, keeping the door position with the smallest m_123331_ value from
     * the center.
     */
    private BlockPos findNearestDoor(BlockPos center, int radius) {
        BlockPos nearest = null;
        double bestDistance = Double.MAX_VALUE;

        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -4, -radius),
                center.m_7918_(radius, 4, radius)
        )) {
            BlockState state = entity.m_9236_().m_8055_(pos);

            if (!(state.m_60734_() instanceof DoorBlock)) continue;
            // Checks that the half property exists before reading it, so door blocks without it
            // are skipped rather than failing.
            if (!state.m_61138_(DoorBlock.f_52730_)) continue;

            if (state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) continue;

            double distance = pos.m_123331_(center);

            if (distance < bestDistance) {
                bestDistance = distance;
                nearest = pos.m_7949_();
            }
        }

        return nearest;
    }

    /**
     * A cone test whose half-angle is atan(2.4 / distance), with the distance clamped to at least
     * 1. At 12 blocks, 0.2 gives a minimum dot of about 0.981, roughly 11 degrees; at 1 block or
     * closer, 2.4 gives about 0.385. The aim point is at 0.55 of m_20206_ above the entity's
     * position.
     */
    private boolean playerLooksAtWindowStalker() {
        if (target.m_20280_(entity) > LOOK_DETECTION_DISTANCE_SQR) return false;

        Vec3 eye = target.m_146892_();
        Vec3 targetPoint = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.55, 0.0);
        Vec3 look = target.m_20252_(1.0F).m_82541_();
        Vec3 toTarget = targetPoint.m_82546_(eye).m_82541_();
        double distance = eye.m_82554_(targetPoint);
        double angleTolerance = LOOK_HIT_RADIUS / Math.max(distance, 1.0);
        double minDot = Math.cos(Math.atan(angleTolerance));

        return look.m_82526_(toTarget) > minDot
                && canSeeThroughAirOrGlass(eye, targetPoint);
    }

    /**
     * Steps along the ray every 0.20 blocks and succeeds as soon as a sample falls inside the
     * entity box inflated by 0.2; any sampled block that is neither air nor a window fails. A
     * collider raycast then confirms, accepting a miss, a hit inside the inflated box, or a hit on
     * a window. Zero-length rays succeed.
     */
    private boolean canSeeThroughAirOrGlass(Vec3 from, Vec3 to) {
        Vec3 direction = to.m_82546_(from);
        double length = direction.m_82553_();

        if (length < 0.001) return true;

        direction = direction.m_82541_();

        for (double d = 0.0; d < length; d += 0.20) {
            Vec3 point = from.m_82549_(direction.m_82490_(d));
            BlockPos pos = BlockPos.m_274446_(point);

            if (entity.m_20191_().m_82400_(0.2).m_82390_(point)) {
                return true;
            }

            BlockState state = entity.m_9236_().m_8055_(pos);

            if (state.m_60795_() || isWindow(state)) {
                continue;
            }

            return false;
        }

        BlockHitResult hit = entity.m_9236_().m_45547_(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                target
        ));

        return hit.m_6662_() == HitResult.Type.MISS
                || entity.m_20191_().m_82400_(0.2).m_82390_(hit.m_82450_())
                || isWindow(entity.m_9236_().m_8055_(hit.m_82425_()));
    }

    /**
     * Yaw is the m_14136_(dz, dx) result converted from radians to degrees, minus 90, and the same
     * value is written into every rotation field listed so they all agree.
     */
    private void lookAtPlayer() {
        double dx = target.m_20185_() - entity.m_20185_();
        double dz = target.m_20189_() - entity.m_20189_();

        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0F / Math.PI)) - 90.0F;

        entity.m_146922_(yaw);
        entity.m_5616_(yaw);
        entity.f_20883_ = yaw;
        entity.f_20884_ = yaw;
        entity.f_20885_ = yaw;
        entity.f_20886_ = yaw;
        entity.f_19859_ = yaw;
    }

    /**
     * Among players inside the entity's box inflated by 64 that pass the three checks, returns the
     * one with the smallest m_20280_ value, or null if there are none.
     */
    private Player findNearestSurvivalPlayer() {
        AABB box = entity.m_20191_().m_82400_(64.0);

        List<Player> players = entity.m_9236_().m_6443_(
                Player.class,
                box,
                player -> player.m_6084_()
                        && !player.m_7500_()
                        && !player.m_5833_()
        );

        Player best = null;
        double bestDistance = Double.MAX_VALUE;

        for (Player player : players) {
            double distance = entity.m_20280_(player);

            if (distance < bestDistance) {
                bestDistance = distance;
                best = player;
            }
        }

        return best;
    }

    /**
     * Counts three specific blocks plus anything in tag f_13049_ as a window; the search, spot
     * checks, sight line and frame walk all use this same test.
     */
    private boolean isWindow(BlockState state) {
        return state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_50185_)
                || state.m_60713_(Blocks.f_152498_)
                || state.m_204336_(BlockTags.f_13049_);
    }

    /**
     * Either horizontal axis may supply the frame, but both ends of that axis must reach a solid
     * block.
     */
    private boolean hasWindowSideFrame(BlockPos windowPos) {
        // on vérifie l'existence de murs plein (opaque) de part et d'autre de la vitre
        return hasFrameAlongAxis(windowPos, Direction.EAST, Direction.WEST)
                || hasFrameAlongAxis(windowPos, Direction.NORTH, Direction.SOUTH);
    }

    private boolean hasFrameAlongAxis(BlockPos windowPos, Direction firstSide, Direction secondSide) {
        return reachesSolidFrame(windowPos, firstSide)
                && reachesSolidFrame(windowPos, secondSide);
    }

    /**
     * Skips up to 8 consecutive window blocks. The first non-window block decides the result and
     * must be non-air, pass m_60819_().m_76178_() and pass m_60804_; a pane row longer than 8
     * fails.
     */
    private boolean reachesSolidFrame(BlockPos windowPos, Direction side) {
        BlockPos.MutableBlockPos mutable = windowPos.m_122032_();

        for (int dist = 1; dist <= 8; dist++) {
            mutable.m_122173_(side);

            BlockState state = entity.m_9236_().m_8055_(mutable);

            if (isWindow(state)) {
                continue;
            }

            return !state.m_60795_()
                    && state.m_60819_().m_76178_()
                    && state.m_60804_(entity.m_9236_(), mutable);
        }

        return false;
    }

    /**
     * Plain squared distance, used only to break height ties in findWindowSpot.
     */
    private double distanceSqr(BlockPos a, BlockPos b) {
        double dx = a.m_123341_() - b.m_123341_();
        double dy = a.m_123342_() - b.m_123342_();
        double dz = a.m_123343_() - b.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Result holder passed from tryBuildSpot through buildWindowSpot to the start check, which
     * copies it into the goal's fields.
     */
    private static class WindowSpot {
        private BlockPos windowPos;
        private Direction monsterSide;
        private boolean slidesUp;

        private double x;
        private double y;
        private double z;
    }
}
