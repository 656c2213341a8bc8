// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a named key binding to one GLFW key code.
package net.minecraft.client;

public class KeyMapping {
    private final int key;

    public KeyMapping(String name, int keyCode, String category) {
        this.key = keyCode;
    }

    public boolean m_90832_(int keysym, int scancode) {
        return keysym != -1 && keysym == key;
    }
}
