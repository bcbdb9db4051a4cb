package com.welsarex.miu.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.MainActivityAdRunnable;
import com.welsarex.miu.util.MembershipHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the app does after a reward ad; the ad SDK stand-ins fill nothing, so the test plays the ad. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    /** A Pangle reward video that the test plays to its end: reward verified, then closed. */
    static final class WatchedAd implements TTRewardVideoAd {
        RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, null);
            listener.onAdClose();
        }

        @Override
        public MediationBaseManager getMediationManager() {
            return null;
        }
    }

    @After
    public void clearAd() {
        RewardAdFallbackHelper.pangleAd = null;
    }

    private static MainActivity startMain(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void watchedAdUnlocksTheLinkedFeaturesForTodayOnly() {
        Context app = RuntimeEnvironment.getApplication();
        RewardAdFallbackHelper.pangleAd = new WatchedAd();
        startMain(new Intent(app, MainActivity.class)
                .putExtra("direct_show_reward_ad", true).putExtra("feature_unlock_key", "shape"));

        // line, shape and geo unlock together; nothing else, and no membership.
        assertTrue(MembershipHelper.canAccessFeature(app, "line"));
        assertTrue(MembershipHelper.canAccessFeature(app, "geo"));
        assertFalse(MembershipHelper.canAccessFeature(app, "add_image"));
        assertFalse(MembershipHelper.hasAnyMembership(app));
    }

    @Test
    public void watchedAdGivesAdMembershipUntilMidnight() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = startMain(new Intent(app, MainActivity.class));
        assertFalse(MembershipHelper.hasAnyMembership(app));

        RewardAdFallbackHelper.pangleAd = new WatchedAd();
        new MainActivityAdRunnable(activity, 0).run();
        shadowOf(Looper.getMainLooper()).idle();

        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(midnight.getTime()),
                MembershipHelper.getAdMembershipExpiry(app));
        assertTrue(MembershipHelper.hasAnyMembership(app));
    }

    @Test
    public void withNoAdFilledTheUserIsToldAndGetsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = startMain(new Intent(app, MainActivity.class));

        // Pangle, then the Tencent fallback, both end in their error callbacks.
        new MainActivityAdRunnable(activity, 0).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.no_ad_available), ShadowToast.getTextOfLatestToast());
        assertFalse(MembershipHelper.hasAnyMembership(app));
    }
}
