/*
 * Tells whether a class is a simple value type: any primitive including void, String, or a boxed
 * wrapper.
 */
package com.alipay.sdk.common.types;

public abstract class ClassTypes {
    /**
     * A null argument throws NullPointerException at the isPrimitive call.
     */
    public static boolean isPrimitiveOrWrapper(Class cls) {
        if (cls.isPrimitive()) {
            return true;
        }
        if (cls.equals(String.class)) {
            return true;
        }
        if (cls.equals(Integer.class)) {
            return true;
        }
        if (cls.equals(Long.class)) {
            return true;
        }
        if (cls.equals(Double.class)) {
            return true;
        }
        if (cls.equals(Float.class)) {
            return true;
        }
        if (cls.equals(Boolean.class)) {
            return true;
        }
        if (cls.equals(Short.class)) {
            return true;
        }
        if (cls.equals(Character.class)) {
            return true;
        }
        if (cls.equals(Byte.class)) {
            return true;
        }
        // Void is the last accepted case; every other class, arrays and other Number types
        // included, gives false.
        return cls.equals(Void.class);
    }
}
