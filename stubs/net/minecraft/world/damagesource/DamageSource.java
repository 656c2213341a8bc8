// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): what caused some damage (message id, and whether it bypasses invulnerability).
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String msgId;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId) {
        this(msgId, false);
    }

    public DamageSource(String msgId, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public boolean bypassesInvulnerability() {
        return bypassesInvulnerability;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
