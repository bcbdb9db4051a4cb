/*
 * Fetches the OAID from the HeyTap OpenID service. On its first call, each provider instance
 * checks that the "com.heytap.openid" package is installed with a version code of at least 1, and
 * stores the result in static status flags shared with OpenIdHelper. When supported, it binds to
 * that package's IdentifyService under the singleton client's monitor and waits up to three
 * seconds on the client's lock. It then queries the service if one has been set, and a service
 * already set is reused on later calls. Query failures give an empty string; a null context or an
 * unsupported device gives null.
 */
package com.alipay.sdk.m.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;

import com.alipay.sdk.m.debug.DebugLog;
import com.alipay.sdk.m.heytap.OpenIdHelper;
import com.alipay.sdk.m.provider.OaidProvider;

import unnamed.ExceptionHelper;

public class OppoOaidProvider implements OaidProvider {

    /**
     * Per-instance flag, while the status flags it sets are static, so each new instance repeats
     * the package check and overwrites them.
     */
    public boolean initialized;
    public OppoOaidProvider() {
    }

    @Override
    public final String getOaid(Context context) {
        if (context != null) {
            if (!this.initialized) {
                OpenIdHelper.Client client = OpenIdHelper.Client.Holder.instance;
                Context appContext = context.getApplicationContext();
                client.getClass();

                boolean supported;
                try {
                    PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo("com.heytap.openid", 0);
                    // API 28 and later read getLongVersionCode; older versions read the int
                    // versionCode.
                    if (Build.VERSION.SDK_INT >= 28) {
                        supported = packageInfo != null && packageInfo.getLongVersionCode() >= 1L;
                    } else {
                        supported = packageInfo != null && packageInfo.versionCode >= 1L;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    supported = false;
                }

                OpenIdHelper.Status.supported = supported;
                OpenIdHelper.Status.initialized = true;
                this.initialized = true;
            }

            if (!OpenIdHelper.Status.initialized) {
                ExceptionHelper.throwRuntimeMessage("SDK Need Init First!");
                return null;
            }

            boolean supported = OpenIdHelper.Status.supported;
            DebugLog.log("getOAID", "isSupported", supported);
            if (supported) {
                if (OpenIdHelper.Status.initialized) {
                    OpenIdHelper.Client client = OpenIdHelper.Client.Holder.instance;
                    Context appContext = context.getApplicationContext();

                    String oaid;
                    // Serializes all OAID lookups through the singleton client, so only one
                    // bind-and-wait runs at a time.
                    synchronized (client) {
                        // Rejects the main thread because the bind below can block for up to three
                        // seconds.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            throw new IllegalStateException("Cannot run on MainThread");
                        }

                        if (client.service == null) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
                            intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                            // Flag 1 is Context.BIND_AUTO_CREATE.
                            if (appContext.bindService(intent, client.connection, 1)) {
                                Object lock = client.lock;
                                synchronized (lock) {
                                    try {
                                        // Timed wait; a timeout or an interrupt simply falls
                                        // through to the service check below.
                                        client.lock.wait((long)3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // If the bind was refused, or no service was set within the wait, the
                            // OAID is empty.
                            if (client.service == null) {
                                oaid = "";
                            } else {
                                try {
                                    oaid = client.queryOaid(appContext);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    oaid = "";
                                }
                            }
                        } else {
                            // Reuses the service set during an earlier call without binding again.
                            try {
                                oaid = client.queryOaid(appContext);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                oaid = "";
                            }
                        }
                    }

                    return oaid;
                } else {
                    ExceptionHelper.throwRuntimeMessage("SDK Need Init First!");
                    return null;
                }
            }
        }

        // Reached for a null context or an unsupported device.
        return null;
    }
}
