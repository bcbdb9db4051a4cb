package com.welsarex.miu.activity;

import android.view.View;

/**
 * The back arrow of the settings screen closes it.
 */
class FeatureConfigBackClickListener implements View.OnClickListener {
    public final FeatureConfigActivity activity;

    public FeatureConfigBackClickListener(FeatureConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
