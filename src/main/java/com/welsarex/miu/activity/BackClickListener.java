/*
 * Forwards a click to the activity's onBackPressed, so the back icon acts like the system back
 * action.
 */
package com.welsarex.miu.activity;

import android.view.View;

// 点击返回按钮的监听类
class BackClickListener implements View.OnClickListener {
    private final AnalysisRecordsActivity activity;

    public BackClickListener(AnalysisRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
