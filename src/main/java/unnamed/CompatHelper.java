/*
 * Static one-call wrappers that fix some arguments of platform or library calls: session tickets
 * on an SSLSocket, transition visibility of views, CoordinatorLayout styleable attribute saving,
 * foreground start of FloatingBallService and executor-based service binding.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.net.ssl.SSLSockets;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.example.liquidglass.LiquidGlassView;
import com.welsarex.miu.service.FloatingBallService;

import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocket;

public abstract class CompatHelper {
    public static void enableSessionTickets(SSLSocket sslSocket) {
        SSLSockets.setUseSessionTickets(sslSocket, true);
    }

    public static void hideLiquidGlassView(LiquidGlassView liquidGlassView) {
        liquidGlassView.setTransitionVisibility(4);
    }

    public static void hideView(View view) {
        view.setTransitionVisibility(4);
    }

    /**
     * Passes 0 as the default style attribute and n as the default style resource.
     */
    public static void saveStyleAttributes(CoordinatorLayout coordinatorLayout, Context context, int[] nArray, AttributeSet attributeSet, TypedArray typedArray, int n) {
        coordinatorLayout.saveAttributeDataForStyleable(context, nArray, attributeSet, typedArray, 0, n);
    }

    /**
     * Swaps the two: n becomes the default style attribute and the style resource is 0.
     */
    public static void saveStyleAttributesReversed(CoordinatorLayout coordinatorLayout, Context context, int[] nArray, AttributeSet attributeSet, TypedArray typedArray, int n) {
        coordinatorLayout.saveAttributeDataForStyleable(context, nArray, attributeSet, typedArray, n, 0);
    }

    public static void showView(View view) {
        view.setTransitionVisibility(0);
    }

    public static void startForegroundNotification(FloatingBallService floatingBallService, Notification notification) {
        // Uses the fixed notification id 1; the third argument is passed as the foreground service
        // type.
        floatingBallService.startForeground(1, notification, 1073741824);
    }

    public static boolean bindServiceWithExecutor(Context context, Intent intent, ExecutorService executorService, ServiceConnection serviceConnection) {
        // Returns bindService's result; connection callbacks are delivered on the given executor.
        return context.bindService(intent, Context.BIND_AUTO_CREATE, executorService, serviceConnection);
    }
}
