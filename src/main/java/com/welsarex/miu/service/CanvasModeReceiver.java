/*
 * Receives a broadcast carrying a canvas mode ordinal, converts it to a CanvasMode and asks the
 * service to switch to it. If the mode is one of the gated modes and the user has neither full
 * access nor the "canvas_mode" feature, a membership prompt is shown instead.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsarex.miu.service.FloatingBallService.CanvasMode;
import com.welsarex.miu.util.MembershipHelper;

class CanvasModeReceiver extends BroadcastReceiver {
    public final FloatingBallService service;

    public CanvasModeReceiver(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // If the extra is missing, FULL_SCREEN's ordinal is used.
        int intExtra = intent.getIntExtra("mode", CanvasMode.FULL_SCREEN.ordinal());
        CanvasMode mode = CanvasMode.FULL_SCREEN;
        CanvasMode[] values = CanvasMode.values();
        // Out-of-range ordinals, such as -1 or values.length, fall back to FULL_SCREEN instead of
        // throwing ArrayIndexOutOfBoundsException.
        if (intExtra >= 0 && intExtra < values.length) {
            mode = values[intExtra];
        }
        // Floating and half-screen modes are restricted features
        if (mode == CanvasMode.FLOATING || mode == CanvasMode.LEFT_HALF || mode == CanvasMode.RIGHT_HALF || mode == CanvasMode.UP_HALF || mode == CanvasMode.DOWN_HALF) {
            // Passing either check is enough. The first check uses the service's static context
            // and the second uses the receiver's context; returning skips the switch, so the
            // current mode stays.
            if (!FloatingBallService.hasFullAccess(FloatingBallService.context) && !MembershipHelper.canAccessFeature(context, "canvas_mode")) {
                FloatingBallService.showMembershipPrompt();
                return;
            }
        }
        this.service.switchCanvasMode(mode);
    }
}
