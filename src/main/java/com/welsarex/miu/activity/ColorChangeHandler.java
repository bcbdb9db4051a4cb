/*
 * Serves as the InvocationHandler behind a dynamic proxy and acts only on onChange calls that
 * carry at least two arguments. The second argument is taken as the colour, read either as an
 * Integer or through Number.intValue. The colour is applied on the UI thread through
 * ColorUpdateTask, and every call returns null.
 */
package com.welsarex.miu.activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ColorChangeHandler implements InvocationHandler {
    public final ColorPickState owner;

    public ColorChangeHandler(ColorPickState owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Integer colorInt;
        if ("onChange".equals(method.getName())) {
            if (args != null && args.length >= 2) {
                Object color = args[0];
                Object value = args[1];
                if (value instanceof Integer) {
                    colorInt = (Integer) value;
                } else {
                    colorInt = ((Number) value).intValue();
                }
                this.owner.activity.runOnUiThread(new ColorUpdateTask(this.owner, colorInt));
            }
        }
        return null;
    }
}
