// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): a named key binding to one GLFW key code.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int key;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
    }

    public boolean m_90832_(int keysym, int scancode) {
        return keysym != -1 && keysym == key;
    }

    public String m_90860_() {
        return name;
    }

    public int keyCode() {
        return key;
    }

    public void setKey(int keyCode) {
        this.key = keyCode;
    }
}
