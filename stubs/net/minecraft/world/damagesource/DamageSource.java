// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): what caused some damage (message id + attacking entity).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity attacker;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, Entity attacker) {
        this(msgId, attacker, false);
    }

    public DamageSource(String msgId, Entity attacker, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.attacker = attacker;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public String m_19385_() {
        return msgId;
    }

    public Entity m_7639_() {
        return attacker;
    }

    public boolean bypassesInvulnerability() {
        return bypassesInvulnerability;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
