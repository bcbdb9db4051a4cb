/*
 * Bundles four unrelated UI updates into one Runnable. target is an untyped Object, and run casts
 * it to the callback type that matches action, so pairing an action with the wrong target type
 * throws ClassCastException. code means something different in each branch: a load result flag, an
 * adapter position, a value passed to handleResult, or a status compared with 401.
 */
package com.welsarex.miu.activity;

import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;

// Runs one of several UI actions, chosen by action, that take an integer code.
public final class MultiActionRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final int code;

    public MultiActionRunnable(int code, int action, Object target) {
        this.action = action;
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (action) {
            // Hides both loading bars whatever the outcome. Code 1 puts the retry message in the
            // empty view and shows it; any other code only toasts.
            case 0: {
                AnalysisRecordsActivity analysisActivity = ((LoadRecordsCallback) target).activity;
                analysisActivity.loadingBar.setVisibility(View.GONE);
                analysisActivity.bottomLoadingBar.setVisibility(View.GONE);
                if (code == 1) {
                    analysisActivity.emptyView.setText(analysisActivity.getString(R.string.load_failed_retry));
                    analysisActivity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(analysisActivity, "加载失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1: {
                // code serves as the adapter position: toggleEditing is called with it and that
                // row is rebound, so the change shows on screen.
                AnalysisRecordsActivity.AnalysisRecordAdapter adapter = ((UpdateContentCallback) target).adapter;
                adapter.toggleEditing(code);
                adapter.notifyItemChanged(code);
                Toast.makeText(adapter.activity, "更新成功", Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                ((CheckinMinutesCallback) target).activity.handleResult(code);
                break;
            }
            default: {
                StyleSquareActivity styleSquareActivity = ((StyleSearchCallback) target).activity;
                if (code == 401) {
                    Toast.makeText(styleSquareActivity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(styleSquareActivity, "搜索失败: " + code, Toast.LENGTH_SHORT).show();
                }
                // Reset after either toast, so the flag does not stay set after a failed search.
                styleSquareActivity.loading = false;
            }
        }
    }
}
