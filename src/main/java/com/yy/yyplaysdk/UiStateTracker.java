package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds a target's @KvoAnnotation methods to sources: a method hears its property of each bound
 * source of its valueClass; with options = 1 it also hears the current value at bind time.
 */
public class UiStateTracker {
    private final Object target;
    private final Map<String, Object> sources = new LinkedHashMap<>();

    public UiStateTracker(Object target) {
        this.target = target;
    }

    /**
     * Binds the source under the name, in place of any source bound under it before.
     */
    public void bind(String name, Object source) {
        Object old = sources.put(name, source);
        if (old != null) {
            observe(old, false);
        }
        observe(source, true);
    }

    public void unbindAll() {
        for (Object source : sources.values()) {
            observe(source, false);
        }
        sources.clear();
    }

    public void release() {
        unbindAll();
    }

    private void observe(Object source, boolean bind) {
        for (Method method : target.getClass().getMethods()) {
            KvoAnnotation kvo = method.getAnnotation(KvoAnnotation.class);
            if (kvo == null || !kvo.valueClass().isInstance(source)) {
                continue;
            }
            if (!bind) {
                KvoHelper.removeObserver(source, kvo.property(), target, method.getName());
            } else {
                KvoHelper.addObserver(source, kvo.property(), target, method.getName());
                if (kvo.options() == 1) {
                    KvoHelper.deliver(target, method, new KvoHelper.KvoChange(KvoHelper.getValue(source, kvo.property())));
                }
            }
        }
    }
}
