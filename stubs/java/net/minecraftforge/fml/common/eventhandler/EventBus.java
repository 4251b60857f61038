// Stand-in for the loader's event bus (headless; not the real code): @SubscribeEvent methods called by event type.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    private record Handler(Object target, Method method, Class<?> eventType, EventPriority priority, boolean receiveCanceled, long order) {
        void invoke(Event event) {
            try {
                method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException runtime) {
                    throw runtime;
                }
                if (cause instanceof Error error) {
                    throw error;
                }
                throw new RuntimeException("Event handler " + method + " failed", cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final Map<Object, List<Handler>> byTarget = new IdentityHashMap<>();
    private final Map<Class<?>, List<Handler>> cache = new ConcurrentHashMap<>();
    private long nextOrder;

    public synchronized void register(Object target) {
        if (target == null || byTarget.containsKey(target)) {
            return;
        }
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        List<Handler> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SubscribeEvent marker = method.getAnnotation(SubscribeEvent.class);
                if (marker == null || Modifier.isStatic(method.getModifiers()) != statics) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take exactly one Event");
                }
                if (!seen.add(method.getName() + params[0].getName())) {
                    continue;
                }
                method.setAccessible(true);
                found.add(new Handler(target, method, params[0], marker.priority(), marker.receiveCanceled(), nextOrder++));
            }
        }
        byTarget.put(target, found);
        cache.clear();
    }

    public synchronized void unregister(Object target) {
        if (byTarget.remove(target) != null) {
            cache.clear();
        }
    }

    /**
     * A handler's exception leaves post at once and skips later handlers; unlike the loader's bus,
     * no exception handler is told before it is rethrown.
     */
    public boolean post(Event event) {
        for (Handler handler : handlersFor(event.getClass())) {
            if (event.isCanceled() && !handler.receiveCanceled()) {
                continue;
            }
            handler.invoke(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    private List<Handler> handlersFor(Class<?> eventType) {
        List<Handler> list = cache.get(eventType);
        if (list != null) {
            return list;
        }
        synchronized (this) {
            List<Handler> matching = new ArrayList<>();
            for (List<Handler> handlers : byTarget.values()) {
                for (Handler handler : handlers) {
                    if (handler.eventType().isAssignableFrom(eventType)) {
                        matching.add(handler);
                    }
                }
            }
            matching.sort(Comparator.comparing(Handler::priority).thenComparingLong(Handler::order));
            List<Handler> result = List.copyOf(matching);
            cache.put(eventType, result);
            return result;
        }
    }
}
