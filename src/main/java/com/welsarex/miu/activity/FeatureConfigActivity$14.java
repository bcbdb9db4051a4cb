package com.welsarex.miu.activity;

import android.view.View;

/**
 * The stylus key check button opens the pen diagnostics dialog.
 */
class FeatureConfigActivity$14 implements View.OnClickListener {
    public final FeatureConfigActivity activity;

    public FeatureConfigActivity$14(FeatureConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showPenDiagnostic();
    }
}
