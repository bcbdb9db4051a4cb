/*
 * Holds a log tag and a shared, initially null Method reference.
 */
package com.alipay.sdk.openid;

import java.lang.reflect.Method;

public abstract class OpenIdReflection {
    public static final String TAG = "OpenIdHelper";
    public static Method openIdMethod;
}
