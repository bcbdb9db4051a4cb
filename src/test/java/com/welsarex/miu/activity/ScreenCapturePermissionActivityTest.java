package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 47: the granted capture is announced to the app, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCapturePermissionActivityTest {

    @Test
    public void grantedCaptureIsBroadcast() {
        ScreenCapturePermissionActivity activity = Robolectric.buildActivity(ScreenCapturePermissionActivity.class).setup().get();
        ArrayList<Intent> granted = FeatureConfigActivityTest.listen(activity, "com.welsarex.miu.SCREEN_CAPTURE_PERMISSION_GRANTED");

        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, granted.size());
        assertTrue(activity.isFinishing());
    }
}
