package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.welsarex.miu.R;
import com.welsarex.miu.run.MediaStoreStandIn;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.MediaProjectionService;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.MembershipPopupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The home screen: its buttons, side panel, popups, theme, annotation modes, notice and slogans. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextScreen(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static void loggedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit()
                .putString("token", "t").putString("phone", "13912345678").commit();
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity activity = start();
        click(activity, R.id.btn_feature_config);
        assertEquals(FeatureConfigActivity.class.getName(), nextScreen(activity));
        click(activity, R.id.btn_settings);
        assertEquals(SettingsActivity.class.getName(), nextScreen(activity));
        click(activity, R.id.style_square_btn);
        assertEquals(StyleSquareActivity.class.getName(), nextScreen(activity));
        // Records need a login: logged out, the button opens nothing.
        click(activity, R.id.btn_analyze_records);
        assertNull(nextScreen(activity));
    }

    @Test
    public void openButtonAsksForOverlayPermissionThenStartsTheBall() {
        MainActivity activity = start();
        ShadowSettings.setCanDrawOverlays(false);
        click(activity, R.id.btn_open);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        click(activity, R.id.btn_open);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingBallService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void screenshotServiceSwitchAsksForCaptureThenStopsIt() {
        MainActivity activity = start();
        TextView state = activity.findViewById(R.id.btn_start_text);
        click(activity, R.id.btn_start);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // the system's capture consent answers yes
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.screenshot_service_started), state.getText().toString());
        assertEquals(MediaProjectionService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        click(activity, R.id.btn_start);
        assertEquals(activity.getString(R.string.service_not_started), state.getText().toString());
        assertEquals(MediaProjectionService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void removedDeviceIsLoggedOut() throws Exception {
        // signed in on the stand-in from device d1; this device is another one, not in the list
        EditProfileActivityTest.login("13900290007");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d2");
        MainActivity activity = start();
        for (int i = 0; i < 300 && activity.isLoggedIn(); i++) {
            LoginActivityTest.idle(1);
        }
        assertFalse(activity.isLoggedIn());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void installedVersionIsOfferedNoUpdate() throws Exception {
        Backend.start();
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = start();
        activity.refresh("manual");
        for (int i = 0; i < 300 && OverlayToastUtil.toastView == null; i++) {
            LoginActivityTest.idle(1);
        }
        // the manual check reports the latest version; neither check offers one
        assertTrue(OverlayToastUtil.toastView != null);
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.new_version_found)));
    }

    @Test
    public void loggedOutProfileTapAsksForLogin() {
        MainActivity activity = start();
        click(activity, R.id.main_content_avatar);
        assertEquals(LoginActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void logoutAfterConfirmClearsTheSession() {
        loggedIn();
        MainActivity activity = start();
        click(activity, R.id.side_bottom_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertFalse(activity.isLoggedIn());
        assertEquals("", activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("token", ""));
    }

    @Test
    public void checkInAsNonMemberShowsTheMembershipPopup() throws Exception {
        Backend.start();
        MainActivity activity = start();
        click(activity, R.id.btn_watch_ad);
        // The popup shows once its texts and the recharge options have come from the server.
        for (int i = 0; i < 1000 && !MembershipPopupHelper.popupWindow.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(MembershipPopupHelper.popupWindow.isShowing());
    }

    @Test
    public void themeDialogStoresColourAndNightMode() {
        MainActivity activity = start();
        click(activity, R.id.btn_theme);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_green).performClick();
        dialog.findViewById(R.id.rb_dark).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(3, activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("theme_color", 0));
        assertEquals(2, activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("theme_mode", 0));
        // 深色: the app is night, and its theme's background and text colour in the night are the night ones
        // (no second screen: the recreations the switch posts would reach other tests' left-over screens)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        Context night = night(activity);
        TypedValue background = new TypedValue();
        night.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertTrue(Color.luminance(background.data) < 0.1f);
        assertEquals(Color.WHITE, night.getColor(R.color.black_white));
    }

    /** The app's theme on the given context's configuration, in the night. */
    private static Context night(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        return new ContextThemeWrapper(base.createConfigurationContext(configuration), R.style.Theme_Miu);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void homeButtonReadsAtNight() {
        // 开启悬浮球, on the grey button placeholder, inflated in the night: its light text stands out from its ground
        Context night = night(RuntimeEnvironment.getApplication());
        TextView open = LayoutInflater.from(night).inflate(R.layout.activity_main, null).findViewById(R.id.btn_open);
        assertTrue(com.welsarex.miu.service.FloatingBallServiceTest.readsOn(open, open));
    }

    /** Whether inner is drawn, not empty, within outer's bounds on screen. */
    static boolean shownInside(View outer, View inner) {
        int[] o = new int[2];
        int[] i = new int[2];
        outer.getLocationOnScreen(o);
        inner.getLocationOnScreen(i);
        return inner.isShown() && inner.getWidth() > 0 && inner.getHeight() > 0 && i[0] >= o[0] && i[1] >= o[1]
                && i[0] + inner.getWidth() <= o[0] + outer.getWidth() && i[1] + inner.getHeight() <= o[1] + outer.getHeight();
    }

    @Test
    public void unselectedModeTabsShowTheirIcons() {
        // 屏幕标注 is selected at start: the browser and PDF tabs show their icon, a placeholder, in the tab
        MainActivity activity = start();
        for (int[] tab : new int[][] {{R.id.btn_browser_annotation, R.id.iv_annotation_mode_browser}, {R.id.btn_pdf_annotation, R.id.iv_annotation_mode_pdf}}) {
            ImageView icon = activity.findViewById(tab[1]);
            assertTrue(icon.getDrawable() != null && shownInside(activity.findViewById(tab[0]), icon));
        }
    }

    @Test
    public void captureServiceRowTextsLieInsideItsButton() {
        MainActivity activity = start();
        View button = activity.findViewById(R.id.btn_start);
        assertTrue(shownInside(button, activity.findViewById(R.id.btn_start_text)));
        assertTrue(shownInside(button, activity.findViewById(R.id.btn_start_warn)));
    }

    @Test
    public void annotationTabsSwitchPagesAndBrowserOpensInPlace() {
        MainActivity activity = start();
        click(activity, R.id.btn_pdf_annotation);
        assertEquals(2, activity.currentAnnotationMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_annotation_pdf).getVisibility());
        assertEquals(2, activity.getSharedPreferences("annotation_prefs", Context.MODE_PRIVATE).getInt("last_annotation_mode", 0));

        click(activity, R.id.btn_enter_browser);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getBooleanExtra("seamless_switch", false));
    }

    @Test
    public void homeNoticeComesFromTheServer() throws Exception {
        Backend.start();
        MainActivity activity = start();
        TextView notice = activity.findViewById(R.id.text_notice);
        for (int i = 0; i < 1000 && !notice.getText().toString().equals("欢迎使用屏幕标注！"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("欢迎使用屏幕标注！", notice.getText().toString());
    }

    @Test
    public void sloganShowsAtStartAndTapShowsTheNext() {
        // The cache holds what the server's "slogans" text gives, so a refresh during the test
        // changes nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("slogan_cache", Context.MODE_PRIVATE).edit()
                .putString("slogans", "{\"content\":\"随手标注，所见即所记\\n一笔一画，讲清每个重点\"}").commit();
        MainActivity activity = start();
        TextView slogan = activity.findViewById(R.id.tv_slogan);
        assertEquals("随手标注，所见即所记", slogan.getText().toString());
        click(activity, R.id.tv_slogan);
        assertEquals("一笔一画，讲清每个重点", slogan.getText().toString());
        click(activity, R.id.tv_slogan);
        assertEquals("随手标注，所见即所记", slogan.getText().toString());
    }

    @Test
    public void customSlogansShowInCustomMode() {
        RuntimeEnvironment.getApplication().getSharedPreferences("slogan_cache", Context.MODE_PRIVATE).edit()
                .putString("slogans", "{\"content\":\"随手标注，所见即所记\"}").commit();
        SloganSettingsActivity settings = Robolectric.buildActivity(SloganSettingsActivity.class).setup().get();
        settings.findViewById(R.id.rb_slogan_custom).performClick();
        ((EditText) settings.findViewById(R.id.et_new_slogan)).setText("今天也要画重点");
        settings.findViewById(R.id.btn_add_slogan).performClick();
        MainActivity activity = start();
        click(activity, R.id.tv_slogan);
        assertEquals("今天也要画重点", ((TextView) activity.findViewById(R.id.tv_slogan)).getText().toString());
    }

    @Test
    public void savedScreenshotShowsInTheRowAndOpens() {
        MediaStoreStandIn.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity activity = start();
        activity.saveScreenshot(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        activity.refreshContent();
        assertEquals(1, activity.screenshotContainer.getChildCount());
        activity.screenshotContainer.getChildAt(0).performClick();
        assertEquals(FullScreenImageActivity.class.getName(), nextScreen(activity));
    }
}
