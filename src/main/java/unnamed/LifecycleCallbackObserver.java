/*
 * One observer class serves three lifecycle hooks; the mode picks the hook, and the target is cast
 * to the type that mode needs. Mode 0 cancels pending input events on the activity's decor view
 * when it stops. Mode 1 passes the owner and event to ComponentActivity.b. Other modes set the
 * SavedStateRegistry field f to true on start and false on stop. A target of the wrong type for
 * its mode throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 Activity 生命周期 回调观察者。
 */
public final class LifecycleCallbackObserver implements LifecycleEventObserver {




    public final int mode;
    public final Object target;

    /** 初始化*/
    public LifecycleCallbackObserver(final Object obj, final int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        Object activityObj = this.target;
        switch (this.mode) {
            case 0:
                Activity activity = (ComponentActivity) activityObj;
                if (event == Lifecycle.Event.ON_STOP) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        // peekDecorView returns null when the decor view has not been created yet,
                        // and reading it this way does not force it to be created.
                        View peekView = window.peekDecorView();
                        if (peekView != null) {
                            peekView.cancelPendingInputEvents();
                        }
                    }
                }
                break;
            case 1:
                ComponentActivity.b((ComponentActivity) activityObj, owner, event);
                break;
            default:
                SavedStateRegistry registry = (SavedStateRegistry) activityObj;
                // Throws NullPointerException early if the registry target is null.
                registry.getClass();
                if (event == Lifecycle.Event.ON_START) {
                    // Only ON_START and ON_STOP change f; every other event leaves it as it is.
                    registry.f = true;
                } else if (event == Lifecycle.Event.ON_STOP) {
                    registry.f = false;
                }
                break;
        }
    }
}
