// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): screen open/close and input events.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    // Fired before a screen change; newScreen null means closing to no screen.
    @Cancelable
    public static class Opening extends ScreenEvent {
        private final Screen currentScreen;
        private final Screen newScreen;

        /**
         * Unlike Forge, there is no setNewScreen, so a handler may cancel the change but not
         * replace the screen.
         */
        public Opening(Screen currentScreen, Screen newScreen) {
            super(newScreen);
            this.currentScreen = currentScreen;
            this.newScreen = newScreen;
        }

        public Screen getCurrentScreen() {
            return currentScreen;
        }

        public Screen getNewScreen() {
            return newScreen;
        }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) {
            super(screen);
        }
    }

    public abstract static class KeyPressed extends ScreenEvent {
        private final int keyCode;

        /**
         * Forge also gives the scan code and modifiers; only the key code is here.
         */
        protected KeyPressed(Screen screen, int keyCode) {
            super(screen);
            this.keyCode = keyCode;
        }

        public int getKeyCode() {
            return keyCode;
        }

        @Cancelable
        public static class Pre extends KeyPressed {
            public Pre(Screen screen, int keyCode) {
                super(screen, keyCode);
            }
        }

        @Cancelable
        public static class Post extends KeyPressed {
            public Post(Screen screen, int keyCode) {
                super(screen, keyCode);
            }
        }
    }

    public abstract static class MouseButtonPressed extends ScreenEvent {
        /**
         * Forge also gives the mouse position and button; only the screen is here.
         */
        protected MouseButtonPressed(Screen screen) {
            super(screen);
        }

        @Cancelable
        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen) {
                super(screen);
            }
        }

        public static class Post extends MouseButtonPressed {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
}
