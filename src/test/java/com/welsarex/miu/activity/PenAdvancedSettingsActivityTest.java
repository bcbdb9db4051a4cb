package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Button;
import android.widget.RadioGroup;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pen advanced settings: a row's button opens the action chooser, and the picked action is stored for that pen button and shown on it. */
@RunWith(RobolectricTestRunner.class)
public class PenAdvancedSettingsActivityTest {

    @Test
    public void pickedActionIsStoredForThatButton() {
        PenAdvancedSettingsActivity activity = Robolectric.buildActivity(PenAdvancedSettingsActivity.class).setup().get();
        Button buttonB = activity.findViewById(R.id.btn_pen_button_b_xiaomi);
        buttonB.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((RadioGroup) chooser.findViewById(R.id.rg_functions)).check(R.id.rb_eraser);
        chooser.findViewById(R.id.btn_confirm).performClick();

        String eraser = activity.getString(R.string.shortcut_eraser);
        assertEquals(eraser, activity.getSharedPreferences("AppSettings", 0).getString("stylus_gesture_swipe_up", null));
        assertEquals(eraser, buttonB.getText().toString());
    }

    @Test
    public void noneIsStoredAndStaysOnReopen() {
        PenAdvancedSettingsActivity activity = Robolectric.buildActivity(PenAdvancedSettingsActivity.class).setup().get();
        activity.findViewById(R.id.btn_pen_button_b_xiaomi).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((RadioGroup) chooser.findViewById(R.id.rg_functions)).check(R.id.rb_none);
        chooser.findViewById(R.id.btn_confirm).performClick();

        PenAdvancedSettingsActivity reopened = Robolectric.buildActivity(PenAdvancedSettingsActivity.class).setup().get();
        assertEquals("无", ((Button) reopened.findViewById(R.id.btn_pen_button_b_xiaomi)).getText().toString());
        assertEquals("无", reopened.getSharedPreferences("AppSettings", 0).getString("stylus_gesture_swipe_up", null));
    }

    @Test
    public void rawLassoActionShowsLasso() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("AppSettings", 0).edit().putString("stylus_gesture_swipe_up", app.getString(R.string.pen_action_lasso_tool_zh_raw)).apply();
        PenAdvancedSettingsActivity activity = Robolectric.buildActivity(PenAdvancedSettingsActivity.class).setup().get();
        assertEquals(activity.getString(R.string.shortcut_lasso), ((Button) activity.findViewById(R.id.btn_pen_button_b_xiaomi)).getText().toString());
    }
}
