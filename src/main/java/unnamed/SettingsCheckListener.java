/*
 * Saves settings switches as they toggle, with the mode picking the switch. Modes 0 and 1 store a
 * boolean in AppSettings. Mode 2 stores the spotlight option and pushes it to the live drawing
 * view. Any other mode sets the apply-to-all-text option on the service only when a permission
 * check passes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.ScreenDrawingView;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final int mode;
    public final FloatingBallService service;

    public SettingsCheckListener(FloatingBallService floatingBallService, int i) {
        this.mode = i;
        this.service = floatingBallService;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.mode;
        FloatingBallService floatingBallService = this.service;
        switch (i) {
            case 0:
                Context context = FloatingBallService.context;
                // apply() writes in the background, so the listener returns without waiting for
                // the disk.
                floatingBallService.getSharedPreferences("AppSettings", 0).edit().putBoolean("secondary_adjust_enabled", z).apply();
                return;
            case 1:
                Context context2 = FloatingBallService.context;
                floatingBallService.getSharedPreferences("AppSettings", 0).edit().putBoolean("hide_toolbar_on_screenshot", z).apply();
                return;
            case 2:
                Context context3 = FloatingBallService.context;
                compoundButton.performHapticFeedback(1);
                floatingBallService.getSharedPreferences("AppSettings", 0).edit().putBoolean("spotlight_keep_on_release", z).apply();
                ScreenDrawingView screenDrawingView = null;
                // In annotation mode the value goes to annotationView. Otherwise drawingView is
                // used only while it has a parent in a view hierarchy. With no view, the setting
                // is only saved.
                if (FloatingBallService.isAnnotation) {
                    screenDrawingView = floatingBallService.annotationView;
                } else {
                    View view = floatingBallService.drawingView;
                    if (view != null && view.getParent() != null) {
                        screenDrawingView = floatingBallService.drawingView;
                    }
                }
                if (screenDrawingView != null) {
                    screenDrawingView.setSpotlightKeepOnRelease(z);
                    return;
                }
                return;
            default:
                Context context4 = FloatingBallService.context;
                int i2 = R.string.permission_control_all_text;
                Context context5 = FloatingBallService.context;
                // Unlike the other branches, nothing is written to preferences here; only the
                // service field changes.
                if (!FloatingBallService.checkPermission(context5, floatingBallService.getString(i2))) {
                    // Without the permission the switch is flipped back, and applyToAllText
                    // keeps its old value.
                    compoundButton.setChecked(!z);
                    return;
                } else {
                    floatingBallService.applyToAllText = z;
                    return;
                }
        }
    }
}
