// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): spawn egg: spawns its entity type where it is used on a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;

    public SpawnEggItem(EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = defaultType;
    }

    protected EntityType<?> getDefaultType() {
        return defaultType;
    }

    /**
     * Ignores the tag and always gives the default type; the real method first looks for an entity
     * id in the tag's EntityTag.
     */
    public EntityType<?> m_43228_(CompoundTag tag) {
        return getDefaultType();
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // The real item also handles a click on a mob spawner by setting the spawner's entity, and
        // it applies the stack's custom name and entity data to the spawned mob; this stub does
        // neither.
        if (level.f_46443_ || !(level instanceof ServerLevelAccessor server)) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = context.m_8083_();
        BlockPos spawnPos = level.m_8055_(pos).m_60812_(level, pos).m_83281_() ? pos : pos.m_121945_(context.m_43719_());
        Entity entity = m_43228_(null).m_20615_(level);
        if (entity == null) {
            return InteractionResult.CONSUME;
        }
        float yaw = level.f_46441_.m_188501_() * 360.0F;
        if (yaw >= 180.0F) {
            yaw -= 360.0F;
        }
        entity.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, yaw, 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = yaw;
            mob.f_20883_ = yaw;
            mob.m_6518_(server, level.m_6436_(spawnPos), MobSpawnType.SPAWN_EGG, null, null);
        }
        level.m_7967_(entity);
        Player player = context.m_43723_();
        if (player == null || !player.m_7500_()) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
