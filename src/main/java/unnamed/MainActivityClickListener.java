/*
 * Routes clicks on the main screen to one of twenty-four numbered actions or a default, picked by
 * the integer given at construction and switched on at each click. Most actions work through the
 * shared MainActivity: they open other activities, slide the left panel with
 * animateSloganTransition, gate features behind isLoggedIn or requireLogin with MainActionRunner
 * follow-ups, or set the ball style. Several branches first store a dismissed-tip flag in the
 * tip_prefs preferences. Two branches build dialogs whose buttons get further listeners that carry
 * the dialog's views and the chosen state. Stopping the capture service also resets the static
 * MediaProjectionHelper fields.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.AnalysisRecordsActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.FeaturesActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.activity.StyleSquareActivity;
import com.welsarex.miu.activity.VideoTutorialActivity;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MediaProjectionHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TextTipUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class MainActivityClickListener implements View.OnClickListener {
    /**
     * Selects the branch taken in onClick; values 0 to 23 have their own case, and any other value
     * runs the default login-gated action.
     */
    public final int action;
    /**
     * Host activity whose panels, binding, flags and helper methods the branches read and call.
     */
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // With a pending request, the panel is first sent back by calling
                // animateSloganTransition with 0 and the current offset as a fraction of
                // panelWidth, e.g. translationX 300 over panelWidth 600 gives 0.5.
                if (this.activity.hasPendingRequest) {
                    MainActivity mainActivity = this.activity;
                    mainActivity.animateSloganTransition(0.0f, mainActivity.mainContent.getTranslationX() / this.activity.panelWidth);
                }
                try {
                    // Try the store app's market: URI first; 268435456 is
                    // Intent.FLAG_ACTIVITY_NEW_TASK.
                    Uri uriParse = Uri.parse("market://details?id=" + this.activity.getPackageName());
                    Intent intent = new Intent("android.intent.action.VIEW", uriParse);
                    intent.addFlags(268435456);
                    this.activity.startActivity(intent);
                    return;
                } catch (Exception unused) {
                    // Reached when starting the market intent throws, for example when no
                    // installed app handles market: URIs, so the web store page opens instead.
                    Uri uriParse2 = Uri.parse("https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", uriParse2));
                    return;
                }
            case 1:
                // Hide this button's tip and persist its dismissal in tip_prefs before opening
                // feature config.
                TextTipUtils.hideTip(R.id.btn_feature_config, this.activity.binding.rootFrame);
                this.activity.getSharedPreferences("tip_prefs", 0).edit().putBoolean("tip_feature_config_dismissed", true).apply();
                this.activity.startActivity(new Intent(this.activity, FeatureConfigActivity.class));
                return;
            case 2:
                String str3 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.startActivity(new Intent(this.activity, FeaturesActivity.class));
                return;
            case 3:
                // The panel is placed at its hidden position, one panelWidth to the left, and the
                // main content reset to 0 before animateSloganTransition(1, 0) is called, so the
                // animation starts from a known layout whatever the earlier offsets were.
                this.activity.leftPanel.setVisibility(0);
                this.activity.leftPanel.setTranslationX(-this.activity.panelWidth);
                this.activity.mainContent.setTranslationX(0.0f);
                this.activity.animateSloganTransition(1.0f, 0.0f);
                return;
            case 4:
                String str4 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.loadHomeNotice();
                return;
            case 5:
                String str5 = MainActivity.ACTION_ADD_SCREENSHOT;
                // A logged-in user gets the panel closed when a request is pending and opened
                // otherwise, with no login prompt.
                if (this.activity.isLoggedIn()) {
                    if (this.activity.hasPendingRequest) {
                        MainActivity mainActivity2 = this.activity;
                        mainActivity2.animateSloganTransition(0.0f, mainActivity2.mainContent.getTranslationX() / this.activity.panelWidth);
                        return;
                    } else if (this.activity.isLoggedIn()) {
                        this.activity.leftPanel.setVisibility(0);
                        this.activity.leftPanel.setTranslationX(-this.activity.panelWidth);
                        this.activity.mainContent.setTranslationX(0.0f);
                        this.activity.animateSloganTransition(1.0f, 0.0f);
                        return;
                    } else {
                        this.activity.leftPanel.setVisibility(0);
                        this.activity.leftPanel.setTranslationX(-this.activity.panelWidth);
                        this.activity.mainContent.setTranslationX(0.0f);
                        this.activity.animateSloganTransition(1.0f, 0.0f);
                        this.activity.requireLogin(new MainActionRunner(this.activity, 7));
                        return;
                    }
                }
                // Not logged in: show the panel, reset its position only if it is not already
                // open, then ask for login with runner 8 as the follow-up.
                this.activity.leftPanel.setVisibility(0);
                if (!this.activity.isLeftPanelOpen()) {
                    this.activity.leftPanel.setTranslationX(-this.activity.panelWidth);
                    this.activity.mainContent.setTranslationX(0.0f);
                    this.activity.animateSloganTransition(1.0f, 0.0f);
                }
                this.activity.requireLogin(new MainActionRunner(this.activity, 8));
                return;
            case 6:
                String str6 = MainActivity.ACTION_ADD_SCREENSHOT;
                // Analysis records open only for a logged-in user; otherwise a toast asks the user
                // to log in first.
                if (!this.activity.isLoggedIn()) {
                    MainActivity mainActivity3 = this.activity;
                    mainActivity3.showToast(0, mainActivity3.getString(R.string.please_login_first));
                    return;
                } else {
                    this.activity.startActivity(new Intent(this.activity, AnalysisRecordsActivity.class));
                    return;
                }
            case 7:
                String str7 = MainActivity.ACTION_ADD_SCREENSHOT;
                if (!this.activity.isLoggedIn()) {
                    MainActivity mainActivity4 = this.activity;
                    mainActivity4.showToast(0, mainActivity4.getString(R.string.please_login_first));
                    return;
                } else if (this.activity.checkFeatureAccess(this.activity.getString(R.string.feature_custom_ball_style))) {
                    this.activity.showCustomStyleDialog();
                    return;
                } else {
                    return;
                }
            case 8:
                TextTipUtils.hideTip(R.id.btn_start, this.activity.binding.rootFrame);
                this.activity.getSharedPreferences("tip_prefs", 0).edit().putBoolean("tip_start_dismissed", true).apply();
                // The start button toggles: with recording permission already on, this click stops
                // the service, otherwise it starts the permission-tip flow.
                if (this.activity.isRecordingPermissionEnabled) {
                    // Stop the screen capture service and clear the stored projection state
                    MediaProjectionManager projectionManager = MediaProjectionHelper.projectionManager;
                    App.appContext.stopService(MediaProjectionHelper.serviceIntent);
                    MediaProjectionHelper.serviceRunning = false;
                    MediaProjectionHelper.resultCode = 0;
                    MediaProjectionHelper.resultData = null;
                    // Clearing the flag and the button text makes the next click take the start
                    // path; the warning icon follows icon_gradient_enabled, which defaults to the
                    // gradient version.
                    this.activity.isRecordingPermissionEnabled = false;
                    this.activity.binding.btnStartText.setText(this.activity.getString(R.string.service_not_started));
                    this.activity.binding.ivWarn.setImageResource(this.activity.getSharedPreferences("app_prefs", 0).getBoolean("icon_gradient_enabled", true) ? R.drawable.ic_warn_gradient : R.drawable.ic_warn_solid);
                    MainActivity mainActivity5 = this.activity;
                    mainActivity5.showToast(0, mainActivity5.getString(R.string.service_stopped));
                    return;
                } else {
                    // Runner 6 is the follow-up run once the tip is passed, either right away or
                    // from the dialog's confirm button.
                    MainActionRunner mainActionRunner = new MainActionRunner(this.activity, 6);
                    Map<String, View> map = FloatWindowUtils.floatViews;
                    // A Dialog cannot be shown on a finishing or destroyed activity, so the click
                    // does nothing then.
                    if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                        return;
                    }
                    Context applicationContext = this.activity.getApplicationContext();
                    // The tip is skipped and the runner called directly only when a stored date
                    // exists and FloatWindowUtils.isWithinLastWeek accepts it; the empty default
                    // always leads to the tip.
                    String string = applicationContext.getSharedPreferences("ScreenCapturePermissionTip", 0).getString("dont_show_today_date", "");
                    if (!string.isEmpty() && FloatWindowUtils.isWithinLastWeek(string)) {
                        mainActionRunner.run();
                        return;
                    }
                    // Inflating through a ContextThemeWrapper with the app's theme resource gives
                    // the tip layout the current theme color.
                    View viewInflate = LayoutInflater.from(new ContextThemeWrapper(this.activity, App.getThemeResId(App.themeColor))).inflate(R.layout.float_window_screen_capture_permission_tip, null);
                    CheckBox checkBox = (CheckBox) viewInflate.findViewById(R.id.cb_dont_show_today);
                    Button button = (Button) viewInflate.findViewById(R.id.btn_cancel);
                    Button button2 = (Button) viewInflate.findViewById(R.id.btn_confirm);
                    Dialog dialog = new Dialog(this.activity);
                    // Feature 1 is Window.FEATURE_NO_TITLE; the window is then stretched to
                    // MATCH_PARENT (-1) both ways with a transparent background.
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(viewInflate);
                    // Neither the back key nor an outside touch closes the tip, so it ends only
                    // through its buttons or the accessibility link.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setLayout(-1, -1);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    TextView textView = (TextView) viewInflate.findViewById(R.id.tv_enable_accessibility_service);
                    // Each looked-up view is null-checked, so a layout lacking one of them still
                    // shows the dialog.
                    if (textView != null) {
                        textView.setOnClickListener(new ActionClickListener(this.activity, 14, dialog));
                    }
                    if (button != null) {
                        button.setOnClickListener(new DialogDismissOnlyListener(dialog, 6));
                    }
                    if (button2 != null) {
                        // The confirm listener receives the checkbox, context, dialog and runner,
                        // so the checkbox state and the follow-up travel with the click.
                        button2.setOnClickListener(new ClickActionListener(4, checkBox, applicationContext, dialog, mainActionRunner));
                    }
                    dialog.show();
                    return;
                }
            case 9:
                String str8 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.startActivity(new Intent(this.activity, VideoTutorialActivity.class));
                return;
            case 10:
                String str9 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.startActivity(new Intent(this.activity, StyleSquareActivity.class));
                return;
            case 11:
                String str10 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
                return;
            case 12:
                this.activity.animateSloganTransition(0.0f, this.activity.mainContent.getTranslationX() / this.activity.panelWidth);
                return;
            case 13:
                MainActivity mainActivity6 = this.activity;
                if (mainActivity6.binding != null) {
                    TextTipUtils.hideTip(R.id.btn_theme, mainActivity6.binding.rootFrame);
                }
                this.activity.getSharedPreferences("tip_prefs", 0).edit().putBoolean("tip_theme_dismissed", true).apply();
                // Seven color buttons sit in one array whose order matches stored theme_color
                // values 1 to 7 (pink 1, black 2, green 3, purple 4, blue 5, yellow 6, gray 7),
                // the mapping the switch below relies on.
                final RadioButton[] radioButtonArr = new RadioButton[7];
                final View dialogView = DialogUtils.inflateDialog(this.activity, R.layout.dialog_theme_color, true);
                final RadioGroup rg_theme = (RadioGroup) dialogView.findViewById(R.id.rg_theme);
                final RadioButton rb_pink = (RadioButton) dialogView.findViewById(R.id.rb_pink);
                radioButtonArr[0] = rb_pink;
                final RadioButton rb_black = (RadioButton) dialogView.findViewById(R.id.rb_black);
                radioButtonArr[1] = rb_black;
                final RadioButton rb_green = (RadioButton) dialogView.findViewById(R.id.rb_green);
                radioButtonArr[2] = rb_green;
                final RadioButton rb_purple = (RadioButton) dialogView.findViewById(R.id.rb_purple);
                radioButtonArr[3] = rb_purple;
                final RadioButton rb_blue = (RadioButton) dialogView.findViewById(R.id.rb_blue);
                radioButtonArr[4] = rb_blue;
                final RadioButton rb_yellow = (RadioButton) dialogView.findViewById(R.id.rb_yellow);
                radioButtonArr[5] = rb_yellow;
                final RadioButton rb_gray = (RadioButton) dialogView.findViewById(R.id.rb_gray);
                radioButtonArr[6] = rb_gray;
                Button button3 = (Button) dialogView.findViewById(R.id.btn_cancel);
                Button button4 = (Button) dialogView.findViewById(R.id.btn_confirm);
                final CheckBox checkBox2 = (CheckBox) dialogView.findViewById(R.id.cb_sync_theme_to_ball);
                final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.rg_icon_style);
                SharedPreferences sharedPreferences = this.activity.getSharedPreferences("app_prefs", 0);
                // Saved color defaults to 1 (pink); sync_theme_to_ball and icon_gradient_enabled
                // both default to true.
                int i2 = sharedPreferences.getInt("theme_color", 1);
                boolean z = sharedPreferences.getBoolean("sync_theme_to_ball", true);
                boolean z2 = sharedPreferences.getBoolean("icon_gradient_enabled", true);
                checkBox2.setChecked(z);
                if (z2) {
                    radioGroup.check(R.id.rb_icon_gradient);
                } else {
                    radioGroup.check(R.id.rb_icon_solid);
                }
                // A one-element array lets every color listener and the confirm listener share and
                // update the same selected value, while i3 keeps the saved value for the initial
                // check below.
                final int[] iArr = {i2};
                int i3 = i2;
                // Each of the seven buttons gets its own MultiClickListener holding all seven
                // buttons and the shared selection, with mode 0.
                for (int i4 = 0; i4 < 7; i4++) {
                    radioButtonArr[i4].setOnClickListener(new MultiClickListener(radioButtonArr, rb_pink, iArr, rb_black, rb_green, rb_purple, rb_blue, rb_yellow, rb_gray, 0));
                }
                // theme_mode 1 selects light, 2 dark, and any other value, including the default
                // -1, follows the system.
                int i5 = this.activity.getSharedPreferences("app_prefs", 0).getInt("theme_mode", -1);
                if (i5 == 1) {
                    rg_theme.check(R.id.rb_light);
                } else if (i5 != 2) {
                    rg_theme.check(R.id.rb_follow_system);
                } else {
                    rg_theme.check(R.id.rb_dark);
                }
                // Clear all seven so only the saved color ends up checked, e.g. a stored 4 checks
                // purple and an unknown 9 falls back to pink.
                for (int i6 = 0; i6 < 7; i6++) {
                    radioButtonArr[i6].setChecked(false);
                }
                switch (i3) {
                    case 2:
                        rb_black.setChecked(true);
                        break;
                    case 3:
                        rb_green.setChecked(true);
                        break;
                    case 4:
                        rb_purple.setChecked(true);
                        break;
                    case 5:
                        rb_blue.setChecked(true);
                        break;
                    case 6:
                        rb_yellow.setChecked(true);
                        break;
                    case 7:
                        rb_gray.setChecked(true);
                        break;
                    default:
                        rb_pink.setChecked(true);
                        break;
                }
                // Cancel gets only the dialog view; confirm gets the theme group, shared color,
                // sync checkbox and icon style group, so every choice made in the dialog reaches
                // it.
                button3.setOnClickListener(new ViewClickHandler(10, dialogView));
                button4.setOnClickListener(new MultiActionClickListener(this.activity, rg_theme, iArr, checkBox2, radioGroup, dialogView, 6));
                return;
            case 14:
                String str11 = MainActivity.ACTION_ADD_SCREENSHOT;
                // registered_at is parsed as yyyy-MM-dd HH:mm:ss, and only the part before the
                // first space is shown as the date.
                String string2 = this.activity.getSharedPreferences("user_prefs", 0).getString("registered_at", "");
                if (!TextUtils.isEmpty(string2)) {
                    // Days come from integer division of elapsed milliseconds by 86400000, so
                    // 90000000 ms counts as 1 day and the partial day is dropped.
                    try {
                        // Registration date and the number of whole days since then
                        String string3 = this.activity.getString(R.string.registration_info_format, string2.split(" ")[0], Long.valueOf((new Date().getTime() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(string2).getTime()) / 86400000L));
                        OverlayToastUtil.showOverlayToast(this.activity.getApplicationContext(), string3, 4000);
                        return;
                    } catch (ParseException unused2) {
                    }
                }
                // Reached when registered_at is empty or fails to parse; this toast uses 2000
                // where the info toast above uses 4000.
                MainActivity mainActivity8 = this.activity;
                OverlayToastUtil.showOverlayToast(mainActivity8.getApplicationContext(), mainActivity8.getString(R.string.no_registration_info), 2000);
                return;
            case 15:
                // Same panel handling as case 5's logged-in path, except that a user who is not
                // logged in also gets a login prompt with runner 5.
                if (this.activity.hasPendingRequest) {
                    MainActivity mainActivity9 = this.activity;
                    mainActivity9.animateSloganTransition(0.0f, mainActivity9.mainContent.getTranslationX() / this.activity.panelWidth);
                    return;
                } else if (this.activity.isLoggedIn()) {
                    this.activity.leftPanel.setVisibility(0);
                    this.activity.leftPanel.setTranslationX(-this.activity.panelWidth);
                    this.activity.mainContent.setTranslationX(0.0f);
                    this.activity.animateSloganTransition(1.0f, 0.0f);
                    return;
                } else {
                    this.activity.leftPanel.setVisibility(0);
                    this.activity.leftPanel.setTranslationX(-this.activity.panelWidth);
                    this.activity.mainContent.setTranslationX(0.0f);
                    this.activity.animateSloganTransition(1.0f, 0.0f);
                    this.activity.requireLogin(new MainActionRunner(this.activity, 5));
                    return;
                }
            // Cases 16 and 18 to 23 set ball styles 1 to 7 in order, while 17 and the default ask
            // for login with runners 28 and 29.
            case 16:
                String str12 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.setBallStyle(1);
                return;
            case 17:
                String str13 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.requireLogin(new MainActionRunner(this.activity, 28));
                return;
            case 18:
                String str14 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.setBallStyle(2);
                return;
            case 19:
                String str15 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.setBallStyle(3);
                return;
            case 20:
                String str16 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.setBallStyle(4);
                return;
            case 21:
                String str17 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.setBallStyle(5);
                return;
            case 22:
                String str18 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.setBallStyle(6);
                return;
            case 23:
                String str19 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.setBallStyle(7);
                return;
            default:
                String str20 = MainActivity.ACTION_ADD_SCREENSHOT;
                this.activity.requireLogin(new MainActionRunner(this.activity, 29));
                return;
        }
    }
}
