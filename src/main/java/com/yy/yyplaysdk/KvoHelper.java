package com.yy.yyplaysdk;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Key-value observing: a source's owner sets a property (a field of the source) through setValue,
 * and every observer of that source and property hears the new value through its method, which
 * takes one KvoChange.
 */
public class KvoHelper {
    private static final Map<Object, List<Observer>> OBSERVERS = new WeakHashMap<>();

    /**
     * KvoAnnotation's valueClass when none is named: no source is of this class.
     */
    public static class Default {
    }

    public static class KvoChange {
        public final Object newValue;

        public KvoChange(Object newValue) {
            this.newValue = newValue;
        }

        /**
         * The new value, or null when it is not of that class.
         */
        public <T> T getValue(Class<T> valueClass) {
            return getValue(valueClass, null);
        }

        public <T> T getValue(Class<T> valueClass, T defaultValue) {
            return valueClass.isInstance(newValue) ? valueClass.cast(newValue) : defaultValue;
        }
    }

    private static class Observer {
        final String property;
        final Object target;
        final Method method;

        Observer(String property, Object target, Method method) {
            this.property = property;
            this.target = target;
            this.method = method;
        }
    }

    /**
     * @param method the name of a public method of the observer taking one KvoChange
     */
    public static synchronized void addObserver(Object source, String property, Object observer, String method) {
        List<Observer> observers = OBSERVERS.get(source);
        if (observers == null) {
            observers = new ArrayList<>();
            OBSERVERS.put(source, observers);
        }
        try {
            observers.add(new Observer(property, observer, observer.getClass().getMethod(method, KvoChange.class)));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void removeObserver(Object source, String property, Object observer, String method) {
        List<Observer> observers = OBSERVERS.get(source);
        if (observers == null) {
            return;
        }
        Iterator<Observer> iterator = observers.iterator();
        while (iterator.hasNext()) {
            Observer entry = iterator.next();
            if (entry.target == observer && entry.property.equals(property) && entry.method.getName().equals(method)) {
                iterator.remove();
            }
        }
    }

    /**
     * Sets the source's property and tells each of its observers, in the order they were added.
     */
    public static void setValue(Object source, String property, Object value) {
        try {
            fieldOf(source, property).set(source, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        List<Observer> heard = new ArrayList<>();
        synchronized (KvoHelper.class) {
            List<Observer> observers = OBSERVERS.get(source);
            if (observers != null) {
                for (Observer observer : observers) {
                    if (observer.property.equals(property)) {
                        heard.add(observer);
                    }
                }
            }
        }
        KvoChange change = new KvoChange(value);
        for (Observer observer : heard) {
            deliver(observer.target, observer.method, change);
        }
    }

    static Object getValue(Object source, String property) {
        try {
            return fieldOf(source, property).get(source);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void deliver(Object target, Method method, KvoChange change) {
        try {
            method.invoke(target, change);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private static Field fieldOf(Object source, String property) {
        for (Class<?> type = source.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(property);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(source.getClass().getName() + " has no property " + property);
    }
}
