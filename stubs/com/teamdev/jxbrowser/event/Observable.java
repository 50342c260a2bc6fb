// Stand-in for JxBrowser: what the browser, its navigation and its engine share, the callbacks set on them
// and the observers subscribed to their events.
package com.teamdev.jxbrowser.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Observable {

    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<Consumer<?>>> observers = new ConcurrentHashMap<>();

    public <C> void set(Class<C> type, C callback) {
        callbacks.put(type, callback);
    }

    public void remove(Class<?> type) {
        callbacks.remove(type);
    }

    public <C> C callback(Class<C> type) {
        return type.cast(callbacks.get(type));
    }

    public <E> Subscription on(Class<E> type, Consumer<E> observer) {
        List<Consumer<?>> list = observers.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
        list.add(observer);
        return () -> list.remove(observer);
    }

    @SuppressWarnings("unchecked")
    public <E> void fire(E event) {
        for (Consumer<?> observer : observers.getOrDefault(event.getClass(), List.of())) {
            ((Consumer<E>) observer).accept(event);
        }
    }

    /** Drops every callback and observer, as a closed browser calls none. */
    public void clear() {
        callbacks.clear();
        observers.clear();
    }
}
