package com.welsarex.miu.activity;

import android.view.View;

/**
 * The stylus key check button opens the pen diagnostics dialog.
 */
class PenDiagnosticClickListener implements View.OnClickListener {
    public final FeatureConfigActivity activity;

    public PenDiagnosticClickListener(FeatureConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showPenDiagnostic();
    }
}
