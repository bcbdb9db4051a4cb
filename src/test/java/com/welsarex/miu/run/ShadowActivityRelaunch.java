package com.welsarex.miu.run;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * recreate() as the device takes it: a relaunch of the activity is asked for, one at most however
 * often it is asked (AppCompatDelegate.setDefaultNightMode recreates each AppCompat activity, and the
 * theme dialog then recreates the home screen), and AppRunner carries it out after the current
 * message. Robolectric's own recreate runs each call through ActivityController.recreate, which gives
 * the new window focus before the run's paused frames have drawn it.
 */
@Implements(Activity.class)
public class ShadowActivityRelaunch extends ShadowActivity {
    static final Set<Activity> relaunch = new LinkedHashSet<>();

    @Implementation
    @Override
    protected void recreate() {
        relaunch.add(realActivity);
    }
}
