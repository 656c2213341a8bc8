// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): in-process event bus (register / addListener / post with cancel semantics).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    // type == null: addListener(Consumer) whose event type is learned per event class (seen)
    private record Listener(Object owner, Class<?> type, boolean receiveCanceled, Consumer<Event> call, Map<Class<?>, Boolean> seen) {
    }

    // Copied on write: a post goes through the listeners there were when it began.
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    public EventBus() {
    }

    @Override
    public void register(Object target) {
        if (!registered.add(target)) {
            return;
        }
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        Method[] methods = cls.getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName).thenComparing(Method::toString));
        for (Method m : methods) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation. It has " + params.length
                    + " arguments, but event handler methods require a single argument only.");
            }
            if (!Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but takes an argument that is not an Event subtype : " + params[0]);
            }
            try {
                m.setAccessible(true);
            } catch (RuntimeException ignored) {
                // public method of a public class: invoke works anyway
            }
            Object receiver = isClass ? null : target;
            // EventPriority is ignored, unlike in Forge: listeners run in the order they were
            // added, and the methods of one target run sorted by name.
            listeners.add(new Listener(target, params[0], sub.receiveCanceled(), e -> invoke(m, receiver, e), null));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves the event type from the consumer's generic signature when the listener is
        // added; this stub learns it for each event class by catching the lambda's
        // ClassCastException.
        listeners.add(new Listener(consumer, null, false, (Consumer<Event>) consumer, new HashMap<>()));
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
        listeners.add(new Listener(consumer, eventType, false, e -> consumer.accept(eventType.cast(e)), null));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled()) {
                continue;
            }
            if (l.type() == null) {
                callUntyped(l, event);
            } else if (l.type().isInstance(event)) {
                l.call().accept(event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    private static void callUntyped(Listener l, Event event) {
        Class<?> c = event.getClass();
        Boolean known = l.seen().get(c);
        if (known == Boolean.FALSE) {
            return;
        }
        boolean match = true;
        try {
            accept(l.call(), event);
        } catch (ClassCastException ex) {
            // the lambda's own checkcast of the event = "not my event type"; anything else is the handler's failure
            if (known != null || !isOwnCast(ex, l.owner(), event)) {
                throw ex;
            }
            match = false;
        } finally {
            l.seen().put(c, match);
        }
    }

    // Lambda proxy frames are hidden in stack traces, so a CCE raised by the proxy's checkcast shows this method on top.
    private static void accept(Consumer<Event> consumer, Event event) {
        consumer.accept(event);
    }

    private static boolean isOwnCast(ClassCastException ex, Object consumer, Event event) {
        String msg = ex.getMessage();
        if (msg != null && !msg.startsWith("class " + event.getClass().getName() + " cannot be cast")) {
            return false;
        }
        StackTraceElement[] st = ex.getStackTrace();
        if (st.length == 0) {
            return true;
        }
        String top = st[0].getClassName();
        return top.equals(consumer.getClass().getName())
            || top.equals(EventBus.class.getName()) && st[0].getMethodName().equals("accept");
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException ex) {
            throw EventBus.<RuntimeException>sneaky(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException("Cannot call event handler " + m, ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> X sneaky(Throwable t) throws X {
        throw (X) t;
    }
}
