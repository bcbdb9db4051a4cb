/*
 * Each action binds the listener to one of six settings windows on the service: lsSettingsView,
 * bpSettingsView, hlSettingsView, lassoSettingsView, fpSettingsView, and seqSettingsView for the
 * default. A press inside the window's content area returns false so the touch reaches the
 * content. A press elsewhere removes the window through FloatWindowUtils by its tag, clears the
 * matching showing flag on the service, and returns true to consume the event. Actions 0 and 4
 * call savePenSettings before closing, action 1 writes its ballpoint offset values to AppSettings
 * itself, and the rest close without saving anything.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

/**
 * Closes a tool settings window when the user touches outside its content area.
 */
public final class SettingsPanelTouchListener implements View.OnTouchListener {
    /**
     * Values 0 to 4 pick the windows in switch order; any other value picks the seq window.
     */
    public final int action;
    public final FloatingBallService service;
    public final View rootView;

    public SettingsPanelTouchListener(FloatingBallService floatingBallService, View rootView, int action) {
        this.action = action;
        this.service = floatingBallService;
        this.rootView = rootView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.action) {
            case 0:
                Context context = FloatingBallService.context;
                FloatingBallService floatingBallService = this.service;
                View root = this.rootView;
                // Only the press, action 0 (the down event), is handled. Moves, releases and other
                // actions return false and leave the window open.
                if (motionEvent.getAction() == 0) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    // The content is looked up in the service's current settings view, so that
                    // field must be set whenever this listener can fire. If the id is not found,
                    // every press closes the window.
                    View content = floatingBallService.lsSettingsView.findViewById(R.id.pen_settings_content);
                    if (content != null) {
                        int[] contentLocation = new int[2];
                        content.getLocationOnScreen(contentLocation);
                        int[] rootLocation = new int[2];
                        root.getLocationOnScreen(rootLocation);
                        // The content's screen position minus rootView's screen position gives its
                        // offset inside the root, which is compared with the event coordinates.
                        // Content at screen (100, 400) in a root at (0, 80) gives left 100 and top
                        // 320. A 600 x 500 content area then keeps presses with x from 100 to 700
                        // and y from 320 to 820, edges included.
                        float left = contentLocation[0] - rootLocation[0];
                        float top = contentLocation[1] - rootLocation[1];
                        if (x >= left && x <= left + content.getWidth() && y >= top && y <= top + content.getHeight()) {
                            return false;
                        }
                    }
                    // Pen settings are saved before the window is removed. The showing flag is
                    // cleared afterwards, so the service then treats the window as closed.
                    floatingBallService.savePenSettings();
                    FloatWindowUtils.removeFloatView("LSfloatingView");
                    floatingBallService.lsSettingsShowing = false;
                    return true;
                }
                return false;
            case 1:
                Context context2 = FloatingBallService.context;
                FloatingBallService floatingBallService2 = this.service;
                View root2 = this.rootView;
                if (motionEvent.getAction() == 0) {
                    float x2 = motionEvent.getX();
                    float y2 = motionEvent.getY();
                    // Same hit test as action 0, run against the ballpoint settings view.
                    View content2 = floatingBallService2.bpSettingsView.findViewById(R.id.pen_settings_content);
                    if (content2 != null) {
                        int[] contentLocation2 = new int[2];
                        content2.getLocationOnScreen(contentLocation2);
                        int[] rootLocation2 = new int[2];
                        root2.getLocationOnScreen(rootLocation2);
                        float left2 = contentLocation2[0] - rootLocation2[0];
                        float top2 = contentLocation2[1] - rootLocation2[1];
                        if (x2 >= left2 && x2 <= left2 + content2.getWidth() && y2 >= top2 && y2 <= top2 + content2.getHeight()) {
                            return false;
                        }
                    }
                    // Stores the tip offset switch and the top and right offsets in AppSettings
                    // with apply, which writes asynchronously, instead of calling savePenSettings.
                    floatingBallService2.getSharedPreferences("AppSettings", 0).edit().putBoolean("switch_bp_pen_tip_offset", floatingBallService2.bpPenTipOffset).putInt("ballpoint_offset_top", floatingBallService2.ballpointOffsetTop).putInt("ballpoint_offset_right", floatingBallService2.ballpointOffsetRight).apply();
                    FloatWindowUtils.removeFloatView("BPfloatingView");
                    floatingBallService2.bpSettingsShowing = false;
                    return true;
                }
                return false;
            case 2:
                Context context3 = FloatingBallService.context;
                FloatingBallService floatingBallService3 = this.service;
                View root3 = this.rootView;
                if (motionEvent.getAction() == 0) {
                    float x3 = motionEvent.getX();
                    float y3 = motionEvent.getY();
                    // Same hit test against hlSettingsView; this window is closed without saving
                    // anything.
                    View content3 = floatingBallService3.hlSettingsView.findViewById(R.id.pen_settings_content);
                    if (content3 != null) {
                        int[] contentLocation3 = new int[2];
                        content3.getLocationOnScreen(contentLocation3);
                        int[] rootLocation3 = new int[2];
                        root3.getLocationOnScreen(rootLocation3);
                        float left3 = contentLocation3[0] - rootLocation3[0];
                        float top3 = contentLocation3[1] - rootLocation3[1];
                        if (x3 >= left3 && x3 <= left3 + content3.getWidth() && y3 >= top3 && y3 <= top3 + content3.getHeight()) {
                            return false;
                        }
                    }
                    FloatWindowUtils.removeFloatView("HLfloatingView");
                    floatingBallService3.hlSettingsShowing = false;
                    return true;
                }
                return false;
            case 3:
                Context context4 = FloatingBallService.context;
                FloatingBallService floatingBallService4 = this.service;
                View root4 = this.rootView;
                if (motionEvent.getAction() == 0) {
                    float x4 = motionEvent.getX();
                    float y4 = motionEvent.getY();
                    // The lasso window uses its own content id, lasso_settings_content, and is
                    // closed without saving.
                    View content4 = floatingBallService4.lassoSettingsView.findViewById(R.id.lasso_settings_content);
                    if (content4 != null) {
                        int[] contentLocation4 = new int[2];
                        content4.getLocationOnScreen(contentLocation4);
                        int[] rootLocation4 = new int[2];
                        root4.getLocationOnScreen(rootLocation4);
                        float left4 = contentLocation4[0] - rootLocation4[0];
                        float top4 = contentLocation4[1] - rootLocation4[1];
                        if (x4 >= left4 && x4 <= left4 + content4.getWidth() && y4 >= top4 && y4 <= top4 + content4.getHeight()) {
                            return false;
                        }
                    }
                    FloatWindowUtils.removeFloatView("lassofloatingView");
                    floatingBallService4.lassoSettingsShowing = false;
                    return true;
                }
                return false;
            case 4:
                Context context5 = FloatingBallService.context;
                FloatingBallService floatingBallService5 = this.service;
                View root5 = this.rootView;
                if (motionEvent.getAction() == 0) {
                    float x5 = motionEvent.getX();
                    float y5 = motionEvent.getY();
                    // Like action 0, this window saves through savePenSettings before it is
                    // removed.
                    View content5 = floatingBallService5.fpSettingsView.findViewById(R.id.pen_settings_content);
                    if (content5 != null) {
                        int[] contentLocation5 = new int[2];
                        content5.getLocationOnScreen(contentLocation5);
                        int[] rootLocation5 = new int[2];
                        root5.getLocationOnScreen(rootLocation5);
                        float left5 = contentLocation5[0] - rootLocation5[0];
                        float top5 = contentLocation5[1] - rootLocation5[1];
                        if (x5 >= left5 && x5 <= left5 + content5.getWidth() && y5 >= top5 && y5 <= top5 + content5.getHeight()) {
                            return false;
                        }
                    }
                    floatingBallService5.savePenSettings();
                    FloatWindowUtils.removeFloatView("FPfloatingView");
                    floatingBallService5.fpSettingsShowing = false;
                    return true;
                }
                return false;
            default:
                Context context6 = FloatingBallService.context;
                FloatingBallService floatingBallService6 = this.service;
                View root6 = this.rootView;
                if (motionEvent.getAction() == 0) {
                    float x6 = motionEvent.getX();
                    float y6 = motionEvent.getY();
                    // Every action other than 0 to 4 lands here and closes the seqSettingsView
                    // window without saving.
                    View content6 = floatingBallService6.seqSettingsView.findViewById(R.id.pen_settings_content);
                    if (content6 != null) {
                        int[] contentLocation6 = new int[2];
                        content6.getLocationOnScreen(contentLocation6);
                        int[] rootLocation6 = new int[2];
                        root6.getLocationOnScreen(rootLocation6);
                        float left6 = contentLocation6[0] - rootLocation6[0];
                        float top6 = contentLocation6[1] - rootLocation6[1];
                        if (x6 >= left6 && x6 <= left6 + content6.getWidth() && y6 >= top6 && y6 <= top6 + content6.getHeight()) {
                            return false;
                        }
                    }
                    FloatWindowUtils.removeFloatView("SEQfloatingView");
                    floatingBallService6.seqSettingsShowing = false;
                    return true;
                }
                return false;
        }
    }
}
