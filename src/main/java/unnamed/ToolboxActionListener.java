/*
 * Handles taps on toolbox entries of FloatingBallService, with the action code picking the entry.
 * Action 0 switches to the new toolbox and collapses the old one. Actions 1 and the default open
 * the file manager on tab 1 or tab 0 when the feature is unlocked and file access is granted, and
 * otherwise show an unlock prompt. Action 2 restores the default section order with no hidden
 * sections and rebuilds the open toolbox.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ToolboxActionListener implements View.OnClickListener {
    public final int action;
    public final FloatingBallService service;
    public final SharedPreferences preferences;

    public ToolboxActionListener(int action, SharedPreferences preferences, FloatingBallService service) {
        this.action = action;
        this.service = service;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                FloatingBallService service0 = this.service;
                SharedPreferences prefs0 = this.preferences;
                // The flag is written before the toolbox collapses, so the switch is recorded even
                // if the collapse does anything further.
                prefs0.edit().putBoolean("switch_new_toolbox", true).apply();
                FloatingBallService.collapseToolbox();
                OverlayToastUtil.showOverlayToast(service0.getApplicationContext(), service0.getString(R.string.toast_switched_to_new_toolbox), 1500);
                return;
            case 1:
                FloatingBallService service = this.service;
                SharedPreferences prefs = this.preferences;
                // The unlock check uses the service's static context rather than this listener's
                // service instance.
                if (FloatingBallService.isFeatureUnlocked(FloatingBallService.context)) {
                    // Without file access, only the request is made and this tap ends; the file
                    // manager is not opened here.
                    if (!service.checkFileAccess()) {
                        service.requestFileAccess();
                        return;
                    }
                    // The tab is stored before showFileManager is called, so it is already saved
                    // when the manager opens; this branch picks tab 1 and the default branch picks
                    // tab 0.
                    prefs.edit().putInt("file_manager_selected_tab_v2", 1).apply();
                    service.showFileManager();
                    FloatingBallService.collapseToolbox();
                    return;
                } else {
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("add_pattern");
                    builder.titleResId = R.string.add_pattern;
                    // The prompt is set up with the watch-ad option off and the feature's own
                    // title.
                    builder.showWatchAd = false;
                    FeatureUnlockHelper.Config cfg = builder.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, cfg);
                    return;
                }
            case 2:
                FloatingBallService service3 = this.service;
                SharedPreferences prefs2 = this.preferences;
                // Restore the default section order and show all sections
                List<String> order = new ArrayList<>(Arrays.asList(FloatingBallService.DEFAULT_TOOLBOX_SECTIONS));
                prefs2.edit().putString("toolbox_section_order", TextUtils.join(",", order)).putString("toolbox_hidden_sections", "").apply();
                service3.reloadToolboxSections();
                // The drawer is rebuilt in place only if the toolbox float view is open; otherwise
                // the reloaded sections take effect the next time it is built.
                View drawerView = FloatWindowUtils.getFloatView("toolBox");
                if (drawerView != null) {
                    service3.rebuildToolbox(drawerView);
                    return;
                }
                return;
            default:
                FloatingBallService service5 = this.service;
                SharedPreferences prefs3 = this.preferences;
                if (FloatingBallService.isFeatureUnlocked(FloatingBallService.context)) {
                    if (!service5.checkFileAccess()) {
                        service5.requestFileAccess();
                        return;
                    }
                    prefs3.edit().putInt("file_manager_selected_tab_v2", 0).apply();
                    service5.showFileManager();
                    FloatingBallService.collapseToolbox();
                    return;
                } else {
                    FeatureUnlockHelper.Config.Builder builder2 = new FeatureUnlockHelper.Config.Builder("my_drawing");
                    builder2.titleResId = R.string.my_drawing;
                    builder2.showWatchAd = false;
                    FeatureUnlockHelper.Config cfg2 = builder2.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, cfg2);
                    return;
                }
        }
    }
}
