/*
 * Button handler that asks the color pick module, by reflection, to start picking and then updates
 * the status text.
 */
package com.welsarex.miu.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

class PickClickListener implements View.OnClickListener {

    public final TextView statusText;
    public final CrossAppColorPickActivity activity;

    public PickClickListener(CrossAppColorPickActivity activity, TextView statusText) {
        this.activity = activity;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View v) {
        // The status text below is set even when pickerClass is null or the call throws. A throw
        // also shows a toast.
        if (activity.pickerClass != null) {
            try {
                Method trigger = activity.pickerClass.getMethod("triggerColorPicking");
                trigger.invoke(null);
            } catch (Throwable t) {
                Toast.makeText(activity, "触发取色失败", Toast.LENGTH_SHORT).show();
            }
        }
        statusText.setText("正在取色，请在目标应用中用笔点击取色位置...");
    }
}
