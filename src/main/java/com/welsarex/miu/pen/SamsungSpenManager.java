/*
 * Connects to the S Pen remote service and turns button presses into single-click or double-click
 * calls on a callback supplied by the caller. connect gets the SpenRemote instance on first use
 * and returns early if it already reports a connection. Otherwise it registers a button listener
 * once the connection callback delivers a unit manager. The listener keeps press timing in
 * lastPressTime and reads buttonCallback at each press, so the callback can be set or replaced
 * before or after connecting.
 */
package com.welsarex.miu.pen;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.samsung.android.sdk.penremote.ButtonEvent;
import com.samsung.android.sdk.penremote.SpenEvent;
import com.samsung.android.sdk.penremote.SpenEventListener;
import com.samsung.android.sdk.penremote.SpenRemote;
import com.samsung.android.sdk.penremote.SpenUnit;
import com.samsung.android.sdk.penremote.SpenUnitManager;

/**
 * 三星S Pen管理器类。
 * 负责连接和监听三星S Pen的按键事件，支持单击和双击检测。
 */
public class SamsungSpenManager {
    
    /** 应用上下文 */
    public final Context appContext;
    
    /** Samsung SPen Remote服务实例 */
    public SpenRemote remote;
    
    /** SPen单元管理器 */
    public SpenUnitManager unitManager;

    /** 双击检测的时间间隔（毫秒） */
    private static final long DOUBLE_CLICK_INTERVAL = 300;
    
    /** 上次按钮按下的时间戳 */
    public long lastPressTime = 0;
    
    /** 按钮回调接口实例 */
    public SpenButtonCallback buttonCallback;

    /**
     * 按钮事件回调接口。
     */
    public interface SpenButtonCallback {
        /**
         * 单击事件回调。
         */
        void onSingleClick();
        
        /**
         * 双击事件回调。
         */
        void onDoubleClick();
    }

    /**
     * 构造函数，初始化S Pen管理器。
     * @param context 应用上下文
     */
    public SamsungSpenManager(ContextWrapper context) {
        // Only the application context is kept, so the manager does not hold on to the wrapper
        // passed in.
        this.appContext = context.getApplicationContext();
    }

    /**
     * 连接到S Pen设备，连接成功后注册按钮事件监听器。
     */
    public final void connect() {
        try {
            // The SpenRemote instance is fetched once and reused on later calls.
            if (remote == null) {
                remote = SpenRemote.getInstance();
            }

            // An already connected remote returns before any listener is registered, so calling
            // connect again does not add a second set of click callbacks.
            if (remote.isConnected()) {
                Log.d("SamsungSpenManager", "S Pen already connected");
                return;
            }

            remote.connect(appContext, new SpenRemote.ConnectionResultCallback() {
                @Override
                public void onSuccess(SpenUnitManager manager) {
                    Log.d("SamsungSpenManager", "S Pen connected");
                    // unitManager is stored before the null check, so it can be null after a
                    // successful connection.
                    unitManager = manager;
                    if (manager == null) {
                        return;
                    }
                    // 注册按钮事件监听器
                    try {
                        SpenUnit unit = manager.getUnit(0);
                        if (unit == null) {
                            Log.w("SamsungSpenManager", "Button unit not available");
                            return;
                        }

                        unitManager.registerSpenEventListener(new SpenEventListener() {
                            @Override
                            public void onEvent(SpenEvent event) {
                                // Each press is compared with the previous one. A press at 1000 ms
                                // fires onSingleClick. A press at 1200 ms falls within 300 ms,
                                // fires onDoubleClick and resets lastPressTime to 0. A press at
                                // 1400 ms then counts as a single click again.
                                ButtonEvent b = new ButtonEvent(event);
                                // 0 表示按钮按下
                                if (b.getAction() == 0) {
                                    long now = System.currentTimeMillis();
                                    if (now - lastPressTime < DOUBLE_CLICK_INTERVAL) {
                                        // The first press of a pair has already fired
                                        // onSingleClick, so a double click produces both
                                        // callbacks. Resetting to 0 keeps a third quick press from
                                        // counting as another double click.
                                        lastPressTime = 0;
                                        if (buttonCallback != null) {
                                            buttonCallback.onDoubleClick();
                                        }
                                    } else {
                                        lastPressTime = now;
                                        if (buttonCallback != null) {
                                            buttonCallback.onSingleClick();
                                        }
                                    }
                                }
                            }
                        }, unit);

                        Log.d("SamsungSpenManager", "Button listener registered");
                    } catch (Throwable t) {
                        Log.e("SamsungSpenManager", "registerButtonListener failed", t);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    String errorMessage;
                    // Only -1 and -2 get names; any other code is logged with its number.
                    switch (errorCode) {
                        case -1:
                            errorMessage = "UNSUPPORTED_DEVICE";
                            break;
                        case -2:
                            errorMessage = "CONNECTION_FAILED";
                            break;
                        default:
                            errorMessage = "UNKNOWN(" + errorCode + ")";
                            break;
                    }
                    Log.w("SamsungSpenManager", "S Pen connection failed: " + errorMessage);
                }
            });
        } catch (Throwable t) {
            // Any Throwable from getting the instance or starting the connection is logged here,
            // so connect does not throw to its caller.
            Log.e("SamsungSpenManager", "connect failed", t);
        }
    }
}
