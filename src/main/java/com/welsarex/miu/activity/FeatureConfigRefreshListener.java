/*
 * Refreshes the pen diagnostics screen on click. It rereads whether any membership exists and the
 * stylus-shortcut preference, and shows each result through the activity's showPenDiagResult. It
 * then marks each of the four pen key rows whose hit flag is set on the shared PenDiagKeyHandler.
 * This listener only reads those flags; OverlayKeyListener forwards key presses into the same
 * handler.
 */
package com.welsarex.miu.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.util.MembershipHelper;

public final class FeatureConfigRefreshListener implements View.OnClickListener {
    public final TextView membershipView;
    public final TextView stylusView;
    public final SharedPreferences prefs;
    public final FeatureConfigActivity.PenDiagKeyHandler penDiagHandler;
    public final TextView pen1Text;
    public final FeatureConfigActivity activity;
    public final TextView pen2Text;
    public final TextView pen3Text;
    public final TextView pen4Text;

    public FeatureConfigRefreshListener(FeatureConfigActivity activity, TextView membershipView, TextView stylusView,
                                        SharedPreferences prefs, FeatureConfigActivity.PenDiagKeyHandler penDiagHandler,
                                        TextView pen1Text, TextView pen2Text, TextView pen3Text, TextView pen4Text) {
        this.activity = activity;
        this.membershipView = membershipView;
        this.stylusView = stylusView;
        this.prefs = prefs;
        this.penDiagHandler = penDiagHandler;
        this.pen1Text = pen1Text;
        this.pen2Text = pen2Text;
        this.pen3Text = pen3Text;
        this.pen4Text = pen4Text;
    }

    @Override
    public final void onClick(View v) {
        String str = FeatureConfigActivity.PREFS_NAME;
        FeatureConfigActivity act = this.activity;
        boolean hasMembership = MembershipHelper.hasAnyMembership(act);
        act.showPenDiagResult(membershipView, hasMembership);
        // A missing preference reads as false, so a fresh install shows the stylus row as not
        // enabled.
        boolean stylusEnabled = prefs.getBoolean("switch_enable_stylus_shortcuts", false);
        act.showPenDiagResult(stylusView, stylusEnabled);
        FeatureConfigActivity.PenDiagKeyHandler handler = penDiagHandler;
        // Only a true flag updates its row. A false flag leaves the row untouched, so a hit
        // already shown is never cleared by this refresh.
        if (handler.pageUpHit) {
            act.showPenDiagResult(pen1Text, true);
        }
        if (handler.pageDownHit) {
            act.showPenDiagResult(pen2Text, true);
        }
        if (handler.key308Hit) {
            act.showPenDiagResult(pen3Text, true);
        }
        if (handler.key309Hit) {
            act.showPenDiagResult(pen4Text, true);
        }
    }
}
