/*
 * Reads the OAID by reflectively invoking the method stored in IdentifierReflection's static
 * fields on its provider object, passing the context. Returns null for a null context, a missing
 * class, provider or method, a null result, or any invocation failure; failures are logged under
 * "IdentifierManager".
 */
package com.alipay.sdk.m.oaid;

import android.content.Context;
import android.util.Log;

import com.alipay.sdk.m.debug.DebugLog;
import com.alipay.sdk.m.identifier.IdentifierReflection;
import com.alipay.sdk.m.provider.OaidProvider;

import java.lang.reflect.Method;

public class ReflectOaidProvider implements OaidProvider {
    public ReflectOaidProvider() {
    }

    @Override
    public final String getOaid(Context context) {
        if (context == null) {
            return null;
        } else {
            boolean supported = IdentifierReflection.idProviderClass != null && IdentifierReflection.idProvider != null;
            DebugLog.log("getOAID", "isSupported", supported);
            if (!supported) {
                return null;
            } else {
                Method oaidMethod = IdentifierReflection.oaidMethod;
                Object provider = IdentifierReflection.idProvider;
                if (provider != null && oaidMethod != null) {
                    try {
                        Object result = oaidMethod.invoke(provider, context);
                        if (result != null) {
                            // A non-String result makes this cast throw, and the catch below logs
                            // it and returns null.
                            return (String)result;
                        }
                    } catch (Exception e) {
                        Log.e("IdentifierManager", "invoke exception!", e);
                    }
                }

                return null;
            }
        }
    }
}
