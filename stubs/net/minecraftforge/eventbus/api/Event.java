// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): base event with cancel flag and result.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private static final ClassValue<boolean[]> FLAGS = new ClassValue<>() {
        @Override
        protected boolean[] computeValue(Class<?> type) {
            boolean cancel = false, result = false;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                cancel |= c.isAnnotationPresent(Cancelable.class);
                result |= c.isAnnotationPresent(HasResult.class);
            }
            return new boolean[] {cancel, result};
        }
    };

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {
    }

    public boolean isCancelable() {
        return FLAGS.get(getClass())[0];
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: "
                + getClass().getCanonicalName());
        }
        canceled = cancel;
    }

    public boolean hasResult() {
        return FLAGS.get(getClass())[1];
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }
}
