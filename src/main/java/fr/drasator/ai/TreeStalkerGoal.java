/*
 * Places a TreeStalkerEntity behind the trunk of a real tree near itself or near the closest
 * eligible player, keeps it facing that player, and ends it once it is watched for long enough,
 * approached, or loses a through-glass gaze. m_8036_ picks the target and treePos, m_8056_ resets
 * per-run state and puts the entity at the first hiding spot, and m_8037_ runs each tick: it
 * rechecks target and tree, recomputes the spot, moves, turns and mirrors the entity, then
 * classifies the player's gaze. calculateDesiredPosition writes currentSideSign, which
 * moveToDesiredPosition copies into displayedSideSign for updateMirror. The tree rules in
 * isRealTree serve both the initial search and the per-tick recheck.
 */
package fr.drasator.ai;

import fr.drasator.DrasatorMod;
import fr.drasator.entity.TreeStalkerEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class TreeStalkerGoal extends Goal {

    private final TreeStalkerEntity entity;

    /**
     * Player chosen by m_8036_; m_8037_ and m_8045_ recheck it every tick, and every gaze and
     * position calculation is made relative to it.
     */
    private Player target;
    /**
     * Bottom log of the chosen trunk; positions are measured from the center of its block column.
     */
    private BlockPos treePos;

    /**
     * Consecutive ticks of direct looking; reset to zero on any other result, including a
     * through-glass look.
     */
    private int lookTimer;
    /**
     * Ticks since m_8056_; m_8045_ returns false once it reaches MAX_TIME.
     */
    private int lifeTimer;

    /**
     * Set on the first direct look after the grace period; it freezes repositioning and starts
     * spottedDisappearTimer.
     */
    private boolean spotted;
    /**
     * False during the settle phase; repositioning and gaze checks only happen once it is true.
     */
    private boolean visibleAtTree;
    /**
     * True while the previous checked tick saw a through-glass look; losing that state ends the
     * entity at once.
     */
    private boolean lookingThroughGlass;

    /**
     * Settle ticks; the entity is shown after 2 of them or sooner once within 0.2 blocks of the
     * target spot (0.04 squared).
     */
    private int settleTimer;
    private int repathTimer;
    private int visibleTimer;
    /**
     * Counts from the moment of spotting and keeps running even if the player looks away
     * afterwards.
     */
    private int spottedDisappearTimer;

    /**
     * Last accepted hiding spot; left unchanged when a recompute returns null.
     */
    private double desiredX;
    private double desiredY;
    private double desiredZ;

    /**
     * Side used by the last computed spot: 1 or -1 for the two side offsets, 0 once both were
     * rejected.
     */
    private int currentSideSign;
    /**
     * Side of the spot actually applied, so the mirror follows what is shown rather than what was
     * only computed.
     */
    private int displayedSideSign;

    /**
     * 600 ticks of run time at most.
     */
    private static final int MAX_TIME = 600;
    private static final int TREE_SEARCH_RADIUS = 20;

    private static final int MIN_TRUNK_LOGS = 3;
    private static final int MIN_LEAVES_NEAR_TREE = 6;

    /**
     * Once spotted, the entity lasts 40 more ticks.
     */
    private static final int SPOTTED_TIME_BEFORE_DISAPPEAR = 40;
    /**
     * Gaze is ignored for the first 20 visible ticks.
     */
    private static final int SPOTTED_GRACE_TIME = 20;

    /**
     * Squared value: a player within 7 blocks (49) makes it disappear.
     */
    private static final double TOO_CLOSE_DISTANCE_SQR = 7.0D * 7.0D;
    /**
     * Squared value: gaze from more than 25 blocks away (625) is ignored.
     */
    private static final double LOOK_DETECTION_DISTANCE_SQR = 25.0D * 25.0D;
    /**
     * Allowed miss distance at the entity; getLookResult turns it into an angle that narrows with
     * range.
     */
    private static final double LOOK_HIT_RADIUS = 2.0D;

    /**
     * Cosine threshold for through-glass looks, roughly a 69.5 degree cone around the view
     * direction.
     */
    private static final double WINDOW_FOV_DOT = 0.35D;

    // Behind the tree.
    private static final double BEHIND_DISTANCE = 0.85D;

    // Short side offset.
    private static final double SIDE_DISTANCE = 1.05D;

    // Minimum horizontal distance from the trunk center.
    private static final double MIN_TREE_DISTANCE = 1.22D;

    // Half-size of the flat ground square checked around the trunk.
    private static final int FLAT_GROUND_RADIUS = 2;

    private static final float ROTATION_SMOOTHNESS = 1.0F;

    /**
     * Flips the flag updateMirror derives from displayedSideSign.
     */
    private static final boolean INVERT_MIRROR = true;

    /**
     * Gaze classification shared by getLookResult and getVisibilityToTreeStalker.
     */
    private enum LookResult {
        NONE,
        DIRECT,
        THROUGH_GLASS
    }

    public TreeStalkerGoal(TreeStalkerEntity entity) {
        this.entity = entity;
        // Declares both LOOK and MOVE, since the goal turns and moves the entity itself.
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK, Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // While vanishing the goal reports usable without searching, so no new target or tree
        // replaces the current one.
        if (entity.isVanishing()) {
            return true;
        }

        entity.m_6842_(true);

        target = findNearestSurvivalPlayer();

        if (target == null) {
            entity.m_146870_();
            return false;
        }

        // A tree near the entity is preferred; only if none exists is the area around the player
        // searched, and failing both calls m_146870_.
        treePos = findNearestRealTreeAround(entity.m_20183_(), TREE_SEARCH_RADIUS);

        if (treePos == null) {
            treePos = findNearestRealTreeAround(target.m_20183_(), TREE_SEARCH_RADIUS);
        }

        if (treePos == null) {
            entity.m_146870_();
            return false;
        }

        return true;
    }

    @Override
    public void m_8056_() {
        // Per-run state is kept untouched while vanishing.
        if (entity.isVanishing()) {
            return;
        }

        lookTimer = 0;
        lifeTimer = 0;

        spotted = false;
        visibleAtTree = false;
        lookingThroughGlass = false;

        settleTimer = 0;
        repathTimer = 0;
        visibleTimer = 0;
        spottedDisappearTimer = 0;

        currentSideSign = 1;
        displayedSideSign = 1;

        // It is invisible if it is not on a valid tree.
        entity.m_6842_(true);

        entity.m_21573_().m_26573_();

        // A null first spot ends the run before the entity is ever placed.
        Vec3 firstPosition = calculateDesiredPosition();

        if (firstPosition == null) {
            entity.m_146870_();
            return;
        }

        desiredX = firstPosition.f_82479_;
        desiredY = firstPosition.f_82480_;
        desiredZ = firstPosition.f_82481_;

        // Copied directly because moveToDesiredPosition has not run yet and updateMirror below
        // needs the side.
        displayedSideSign = currentSideSign;

        entity.m_6034_(desiredX, desiredY, desiredZ);

        lookAtPlayer();
        updateMirror();

        DrasatorMod.LOGGER.info("[TreeStalker] real tree = {}, start position = {}", treePos, firstPosition);
    }

    @Override
    public void m_8037_() {
        if (entity.isVanishing()) {
            return;
        }

        lifeTimer++;

        // Same disqualifying checks as the player filter in findNearestSurvivalPlayer, applied
        // again each tick.
        if (target == null || !target.m_6084_() || target.m_7500_() || target.m_5833_()) {
            entity.m_146870_();
            return;
        }

        // The tree is revalidated every tick, so cutting the trunk below 3 logs or stripping its
        // leaves ends the run.
        if (treePos == null || !isRealTree(treePos)) {
            entity.m_146870_();
            return;
        }

        entity.m_21573_().m_26573_();

        repathTimer++;

        // Recomputes only every second tick, and never after spotting, so the entity stays where
        // the player saw it.
        if (visibleAtTree && !spotted && repathTimer >= 2) {
            repathTimer = 0;

            Vec3 newDesiredPosition = calculateDesiredPosition();

            if (newDesiredPosition != null) {
                desiredX = newDesiredPosition.f_82479_;
                desiredY = newDesiredPosition.f_82480_;
                desiredZ = newDesiredPosition.f_82481_;
            }
        }

        moveToDesiredPosition();
        lookAtPlayer();
        updateMirror();

        // Settle phase: the entity is pinned to the spot until shown, and this tick skips gaze
        // checks by returning.
        if (!visibleAtTree) {
            entity.m_6034_(desiredX, desiredY, desiredZ);
            settleTimer++;

            if (settleTimer >= 2 || entity.m_20275_(desiredX, desiredY, desiredZ) < 0.04D) {
                visibleAtTree = true;
                visibleTimer = 0;
                entity.m_6842_(false);
                entity.playStare();
            }

            return;
        }

        visibleTimer++;

        if (visibleTimer < SPOTTED_GRACE_TIME) {
            return;
        }

        LookResult currentLookResult = getLookResult();

        // A through-glass look followed by any other result triggers playWindowLostSight and ends
        // the entity at once, e.g. glass on tick N and NONE on tick N+1.
        if (lookingThroughGlass && currentLookResult != LookResult.THROUGH_GLASS) {
            entity.playWindowLostSight();
            disappearNow();
            return;
        }

        lookingThroughGlass = (currentLookResult == LookResult.THROUGH_GLASS);

        // While watched through glass, neither spotting nor the too-close check applies, because
        // of this early return.
        if (lookingThroughGlass) {
            lookTimer = 0;
            return;
        }

        if (currentLookResult == LookResult.DIRECT) {
            lookTimer++;

            if (!spotted) {
                entity.playSpotted();
                spotted = true;
                spottedDisappearTimer = 0;
            }
        } else {
            lookTimer = 0;
        }

        if (spotted) {
            spottedDisappearTimer++;

            if (spottedDisappearTimer >= SPOTTED_TIME_BEFORE_DISAPPEAR) {
                disappearNow();
                return;
            }
        }

        // Checked every visible tick after the grace period unless the player watches through
        // glass.
        if (entity.m_20280_(target) <= TOO_CLOSE_DISTANCE_SQR) {
            disappearNow();
        }
    }

    @Override
    public boolean m_8045_() {
        // Keeps running while vanishing, whatever the target or timer.
        if (entity.isVanishing()) {
            return true;
        }

        if (target == null || !target.m_6084_()) {
            return false;
        }

        if (target.m_7500_() || target.m_5833_()) {
            return false;
        }

        return lifeTimer < MAX_TIME;
    }

    @Override
    public void m_8041_() {
        // Calls m_146870_ when the goal stops, unless vanishing is underway or m_213877_ already
        // reports true.
        if (!entity.isVanishing() && !entity.m_213877_()) {
            entity.m_146870_();
        }
    }

    /**
     * Example: trunk block at (0, 64, 0) and player at x 10.5, z 0.5 give treeToPlayer (1,0,0),
     * behind (-1,0,0) and side (0,0,1), so the first try is (-0.35, 1.55) and the mirrored try
     * (-0.35, -0.55).
     */
    private Vec3 calculateDesiredPosition() {
        if (target == null || treePos == null) {
            return null;
        }

        double treeX = treePos.m_123341_() + 0.5D;
        double treeZ = treePos.m_123343_() + 0.5D;

        Vec3 treeToPlayer = new Vec3(target.m_20185_() - treeX, 0.0D, target.m_20189_() - treeZ);

        // A player standing over the trunk center gives no direction, so +X is used to avoid
        // normalizing a zero vector.
        if (treeToPlayer.m_82556_() < 0.001D) {
            treeToPlayer = new Vec3(1.0D, 0.0D, 0.0D);
        }

        treeToPlayer = treeToPlayer.m_82541_();

        Vec3 behind = treeToPlayer.m_82490_(-1.0D);

        // Horizontal direction perpendicular to the tree-to-player direction.
        Vec3 currentTreeSide = new Vec3(
                -treeToPlayer.f_82481_,
                0.0D,
                treeToPlayer.f_82479_
        ).m_82541_();

        currentSideSign = 1;

        Vec3 firstTry = buildWantedPosition(treeX, treeZ, behind, currentTreeSide, currentSideSign);

        if (firstTry != null) {
            return firstTry;
        }

        currentSideSign = -currentSideSign;

        Vec3 secondTry = buildWantedPosition(treeX, treeZ, behind, currentTreeSide, currentSideSign);

        if (secondTry != null) {
            return secondTry;
        }

        currentSideSign = 0;

        double x = treeX + behind.f_82479_ * BEHIND_DISTANCE;
        double z = treeZ + behind.f_82481_ * BEHIND_DISTANCE;

        return findSafePosition(x, treePos.m_123342_(), z);
    }

    /**
     * Both side tries lie sqrt(0.85² + 1.05²) ≈ 1.35 blocks from the trunk center, above the 1.22
     * minimum.
     */
    private Vec3 buildWantedPosition(double treeX, double treeZ, Vec3 behind, Vec3 side, int sideSign) {
        double x = treeX + behind.f_82479_ * BEHIND_DISTANCE + side.f_82479_ * SIDE_DISTANCE * sideSign;
        double z = treeZ + behind.f_82481_ * BEHIND_DISTANCE + side.f_82481_ * SIDE_DISTANCE * sideSign;

        return findSafePosition(x, treePos.m_123342_(), z);
    }

    /**
     * x and z stay fractional; only y snaps to the block found by findGroundSpot, searched from
     * the trunk base level.
     */
    private Vec3 findSafePosition(double x, int aroundY, double z) {
        if (!isFarEnoughFromTree(x, z)) {
            return null;
        }

        int blockX = Mth.m_14107_(x);
        int blockZ = Mth.m_14107_(z);

        BlockPos groundSpot = findGroundSpot(blockX, aroundY, blockZ);

        if (groundSpot == null) {
            return null;
        }

        double y = groundSpot.m_123342_();

        if (!isPositionClear(x, y, z)) {
            return null;
        }

        return new Vec3(x, y, z);
    }

    private boolean isFarEnoughFromTree(double x, double z) {
        // Without a tree, any distance passes.
        if (treePos == null) {
            return true;
        }

        double treeX = treePos.m_123341_() + 0.5D;
        double treeZ = treePos.m_123343_() + 0.5D;

        double dx = x - treeX;
        double dz = z - treeZ;

        return dx * dx + dz * dz >= MIN_TREE_DISTANCE * MIN_TREE_DISTANCE;
    }

    private void moveToDesiredPosition() {
        // If the stored spot has become blocked, the entity stays put and displayedSideSign is
        // left alone so the mirror matches the shown spot.
        if (isPositionClear(desiredX, desiredY, desiredZ) && isFarEnoughFromTree(desiredX, desiredZ)) {
            entity.m_6034_(desiredX, desiredY, desiredZ);
            displayedSideSign = currentSideSign;
        }
    }

    private boolean isPositionClear(double x, double y, double z) {
        // Moves the current box to the candidate and shrinks it 0.05 per side, so merely touching
        // neighbouring faces does not count as blocked.
        AABB movedBox = entity.m_20191_()
                .m_82386_(
                        x - entity.m_20185_(),
                        y - entity.m_20186_(),
                        z - entity.m_20189_()
                )
                .m_82400_(-0.05D);

        return entity.m_9236_().m_45756_(entity, movedBox);
    }

    private void disappearNow() {
        entity.m_6842_(false);
        entity.m_146870_();
    }

    private void lookAtPlayer() {
        if (target == null) {
            return;
        }

        double dx = target.m_20185_() - entity.m_20185_();
        double dz = target.m_20189_() - entity.m_20189_();

        // atan2 gives the angle from +X; subtracting 90 degrees makes a player due +Z give 0 and a
        // player due +X give -90.
        float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;

        entity.m_146922_(targetYaw);
        entity.m_5616_(targetYaw);

        // The same yaw is copied into five more fields, so all of them agree with the value just
        // set.
        entity.f_20883_ = targetYaw;
        entity.f_20884_ = targetYaw;
        entity.f_20885_ = targetYaw;
        entity.f_20886_ = targetYaw;
        entity.f_19859_ = targetYaw;
    }

    private void updateMirror() {
        // With INVERT_MIRROR set, side 1 yields false while -1 and 0 yield true.
        boolean mirror = displayedSideSign > 0;

        if (INVERT_MIRROR) {
            mirror = !mirror;
        }

        entity.setMirrored(mirror);
    }

    private LookResult getLookResult() {
        if (target == null) {
            return LookResult.NONE;
        }

        if (target.m_20280_(entity) > LOOK_DETECTION_DISTANCE_SQR) {
            return LookResult.NONE;
        }

        Vec3 eyePosition = target.m_146892_();
        Vec3 look = target.m_20252_(1.0F).m_82541_();

        // The gaze is aimed at the entity's mid-height, not its feet.
        Vec3 entityCenter = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
        Vec3 toEntity = entityCenter.m_82546_(eyePosition).m_82541_();

        double lookDot = look.m_82526_(toEntity);

        LookResult visibility = getVisibilityToTreeStalker(eyePosition, entityCenter);

        if (visibility == LookResult.NONE) {
            return LookResult.NONE;
        }

        if (visibility == LookResult.THROUGH_GLASS) {
            return lookDot > WINDOW_FOV_DOT ? LookResult.THROUGH_GLASS : LookResult.NONE;
        }

        // Allowed cone shrinks with range: at 10 blocks, atan(0.2) ≈ 11.3 degrees gives
        // requiredDot ≈ 0.981; below 1 block the distance clamps to 1, giving atan(2) and about
        // 0.447.
        double distance = eyePosition.m_82554_(entityCenter);
        double maxAngleError = LOOK_HIT_RADIUS / Math.max(distance, 1.0D);
        double requiredDot = Math.cos(Math.atan(maxAngleError));

        return lookDot > requiredDot ? LookResult.DIRECT : LookResult.NONE;
    }

    private LookResult getVisibilityToTreeStalker(Vec3 from, Vec3 to) {
        Vec3 direction = to.m_82546_(from);
        double distance = direction.m_82553_();

        // Eye at the center counts as direct.
        if (distance < 0.001D) {
            return LookResult.DIRECT;
        }

        direction = direction.m_82541_();

        double stepSize = 0.2D;
        boolean throughGlass = false;

        // Samples every 0.2 blocks from the eye; the first sample inside the entity's box grown by
        // 0.2 decides, any non-glass block failing m_60795_ blocks sight, and glass only marks the
        // path.
        for (double walked = 0.0D; walked < distance; walked += stepSize) {
            Vec3 current = from.m_82549_(direction.m_82490_(walked));
            BlockPos pos = BlockPos.m_274446_(current);

            if (entity.m_20191_().m_82400_(0.2D).m_82390_(current)) {
                return throughGlass ? LookResult.THROUGH_GLASS : LookResult.DIRECT;
            }

            BlockState state = entity.m_9236_().m_8055_(pos);

            if (!state.m_60795_()) {
                if (!isGlass(state)) {
                    return LookResult.NONE;
                }

                throughGlass = true;
            }
        }

        // Reached only when no sample landed in the grown box; a collider ray that ignores fluids,
        // with the target as context, settles the result.
        BlockHitResult hit = entity.m_9236_().m_45547_(
                new ClipContext(
                        from,
                        to,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        target
                )
        );

        if (hit.m_6662_() == HitResult.Type.MISS || entity.m_20191_().m_82400_(0.2D).m_82390_(hit.m_82450_())) {
            return throughGlass ? LookResult.THROUGH_GLASS : LookResult.DIRECT;
        }

        if (isGlass(entity.m_9236_().m_8055_(hit.m_82425_()))) {
            return LookResult.THROUGH_GLASS;
        }

        return LookResult.NONE;
    }

    /**
     * Three specific blocks plus one tag count as glass.
     */
    private boolean isGlass(BlockState state) {
        return state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_50185_)
                || state.m_60713_(Blocks.f_152498_)
                || state.m_204336_(BlockTags.f_13049_);
    }

    private Player findNearestSurvivalPlayer() {
        // Searches 64 blocks around the entity; the smallest squared distance wins, ties keep the
        // first listed player, and null means none qualified.
        AABB box = entity.m_20191_().m_82400_(64.0D);

        List<Player> players = entity.m_9236_().m_6443_(
                Player.class,
                box,
                player -> player.m_6084_() && !player.m_7500_() && !player.m_5833_()
        );

        Player nearest = null;
        double bestDistance = Double.MAX_VALUE;

        for (Player player : players) {
            double distance = entity.m_20280_(player);

            if (distance < bestDistance) {
                bestDistance = distance;
                nearest = player;
            }
        }

        return nearest;
    }

    private BlockPos findNearestRealTreeAround(BlockPos center, int radius) {
        List<BlockPos> validTrees = new ArrayList<>();
        Set<BlockPos> checkedBases = new HashSet<>();

        // Scans 41×10×41 positions for radius 20, from 3 below to 6 above center.
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -3, -radius),
                center.m_7918_(radius, 6, radius)
        )) {
            BlockState state = entity.m_9236_().m_8055_(pos);

            if (!isTreeLog(state)) {
                continue;
            }

            BlockPos base = findTreeBase(pos);

            // Every log of one trunk leads to the same base, so each base is validated once; the
            // m_7949_ form is stored.
            if (!checkedBases.add(base.m_7949_())) {
                continue;
            }

            if (isRealTree(base)) {
                validTrees.add(base.m_7949_());
            }
        }

        if (validTrees.isEmpty()) {
            return null;
        }

        // Closest base to the search center by squared distance wins.
        validTrees.sort(Comparator.comparingDouble(tree -> distanceSqr(tree, center)));

        return validTrees.get(0);
    }

    private BlockPos findTreeBase(BlockPos pos) {
        BlockPos current = pos;

        // Walks down through consecutive logs, stopping at the level's m_141937_ height.
        while (current.m_123342_() > entity.m_9236_().m_141937_()) {
            BlockState below = entity.m_9236_().m_8055_(current.m_7495_());

            if (isTreeLog(below)) {
                current = current.m_7495_();
            } else {
                break;
            }
        }

        return current;
    }

    /**
     * Checks in order: at least 3 stacked logs, support under the base, a flat 5×5 ground, then at
     * least 6 blocks of the leaf tag near the top.
     */
    private boolean isRealTree(BlockPos base) {
        if (base == null) {
            return false;
        }

        int trunkLogs = countVerticalLogs(base);

        if (trunkLogs < MIN_TRUNK_LOGS) {
            return false;
        }

        if (!hasSolidSupportAround(base.m_7495_())) {
            return false;
        }

        if (!hasFlatGroundAroundTree(base)) {
            return false;
        }

        int leaves = countLeavesNearTree(base, trunkLogs);

        return leaves >= MIN_LEAVES_NEAR_TREE;
    }

    /*
         The ground around the trunk must be fully flat.
         If one block is missing or unsuitable, the tree is rejected.

         It also checks each ground block against the mob
         and that the space just above it has no collision shape.
         This prevents trapdoors, carpets, slabs, pistons, etc.
     */
    private boolean hasFlatGroundAroundTree(BlockPos base) {
        int groundY = base.m_123342_() - 1;

        for (int offsetX = -FLAT_GROUND_RADIUS; offsetX <= FLAT_GROUND_RADIUS; offsetX++) {
            for (int offsetZ = -FLAT_GROUND_RADIUS; offsetZ <= FLAT_GROUND_RADIUS; offsetZ++) {
                BlockPos groundPos = new BlockPos(
                        base.m_123341_() + offsetX,
                        groundY,
                        base.m_123343_() + offsetZ
                );

                BlockState ground = entity.m_9236_().m_8055_(groundPos);

                if (ground.m_60795_()) {
                    return false;
                }

                if (ground.m_204336_(BlockTags.f_13035_) || ground.m_204336_(BlockTags.f_13106_)) {
                    return false;
                }

                if (!ground.m_60819_().m_76178_()) {
                    return false;
                }

                if (!ground.m_60838_(entity.m_9236_(), groundPos)) {
                    return false;
                }

                /*
                     The center of the tree already has a log above it, so we only
                     verify the free space of the surrounding ground blocks.
                 */
                if (offsetX != 0 || offsetZ != 0) {
                    BlockPos spacePos = groundPos.m_7494_();
                    BlockState space = entity.m_9236_().m_8055_(spacePos);

                    if (!space.m_60812_(entity.m_9236_(), spacePos).m_83281_()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private int countVerticalLogs(BlockPos base) {
        int count = 0;

        // Counts unbroken logs upward from the base, capped at 10: a 7-log trunk gives 7, a 12-log
        // trunk gives 10.
        for (int i = 0; i < 10; i++) {
            BlockPos pos = base.m_6630_(i);
            BlockState state = entity.m_9236_().m_8055_(pos);

            if (isTreeLog(state)) {
                count++;
            } else {
                break;
            }
        }

        return count;
    }

    private int countLeavesNearTree(BlockPos base, int trunkLogs) {
        int count = 0;
        // Top is the highest counted log; for 5 logs at y 64 it is y 68, and the 7×6×7 scan covers
        // y 67 to 72.
        BlockPos top = base.m_6630_(Math.max(1, trunkLogs - 1));

        for (BlockPos pos : BlockPos.m_121940_(
                top.m_7918_(-3, -1, -3),
                top.m_7918_(3, 4, 3)
        )) {
            BlockState state = entity.m_9236_().m_8055_(pos);

            if (state.m_204336_(BlockTags.f_13035_)) {
                count++;
            }
        }

        return count;
    }

    private BlockPos findGroundSpot(int x, int startY, int z) {
        // Tries five levels from one above the base down to three below, taking the highest free
        // spot.
        for (int y = startY + 1; y >= startY - 3; y--) {
            BlockPos pos = new BlockPos(x, y, z);

            if (isFreeStandingSpot(pos)) {
                return pos;
            }
        }

        return null;
    }

    private boolean isFreeStandingSpot(BlockPos pos) {
        BlockState feet = entity.m_9236_().m_8055_(pos);
        BlockState head = entity.m_9236_().m_8055_(pos.m_7494_());
        BlockState ground = entity.m_9236_().m_8055_(pos.m_7495_());

        // Feet and head must pass m_60795_, the ground below must not, and leaf or log blocks do
        // not count as ground.
        return feet.m_60795_()
                && head.m_60795_()
                && !ground.m_60795_()
                && !ground.m_204336_(BlockTags.f_13035_)
                && !ground.m_204336_(BlockTags.f_13106_)
                && hasSolidSupportAround(pos.m_7495_());
    }

    private boolean hasSolidSupportAround(BlockPos center) {
        int supportBlocks = 0;

        // The 3×3 layer includes the center itself, so the center plus one neighbour already reach
        // the 2 needed.
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-1, 0, -1),
                center.m_7918_(1, 0, 1)
        )) {
            BlockState state = entity.m_9236_().m_8055_(pos);

            if (!state.m_60795_()
                    && !state.m_204336_(BlockTags.f_13035_)
                    && !state.m_204336_(BlockTags.f_13106_)) {
                supportBlocks++;
            }
        }

        return supportBlocks >= 2;
    }

    private boolean isTreeLog(BlockState state) {
        return state.m_204336_(BlockTags.f_13106_);
    }

    /**
     * Block-corner squared distance, used only to order candidate trees.
     */
    private double distanceSqr(BlockPos a, BlockPos b) {
        double dx = a.m_123341_() - b.m_123341_();
        double dy = a.m_123342_() - b.m_123342_();
        double dz = a.m_123343_() - b.m_123343_();

        return dx * dx + dy * dy + dz * dz;
    }
}
