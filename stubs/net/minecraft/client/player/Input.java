// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): movement input state of the local player.
package net.minecraft.client.player;

public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean f_108568_;
    public boolean f_108569_;
    public boolean f_108570_;
    public boolean f_108571_;
    public boolean f_108572_;
    public boolean f_108573_;

    public void copyFrom(Input other) {
        f_108566_ = other.f_108566_;
        f_108567_ = other.f_108567_;
        f_108568_ = other.f_108568_;
        f_108569_ = other.f_108569_;
        f_108570_ = other.f_108570_;
        f_108571_ = other.f_108571_;
        f_108572_ = other.f_108572_;
        f_108573_ = other.f_108573_;
    }
}
