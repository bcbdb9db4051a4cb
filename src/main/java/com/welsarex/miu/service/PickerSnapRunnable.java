/*
 * Reads the value a picker column has scrolled to, writes it as two digits into valueText and then
 * runs onValueChanged; it does not move the scroll view itself.
 */
package com.welsarex.miu.service;

import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.DeferredTaskRunner;

class PickerSnapRunnable implements Runnable {
    public final TimerManager timerManager2;
    public final ScrollView scrollView;
    public final int maxValue;
    public final TextView valueText;
    public final DeferredTaskRunner onValueChanged;

    public PickerSnapRunnable(TimerManager timerManager2, ScrollView scrollView, int maxValue, TextView valueText,
                           DeferredTaskRunner onValueChanged) {
        this.timerManager2 = timerManager2;
        this.scrollView = scrollView;
        this.maxValue = maxValue;
        this.valueText = valueText;
        this.onValueChanged = onValueChanged;
    }

    @Override
    public final void run() {
        int scrollY = this.scrollView.getScrollY();
        int itemHeight = this.timerManager2.dpToPx(40);
        // Rows are 40 dp tall, matching setupPicker. At density 2, scrollY 250 gives 250 / 80 =
        // 3.125, which rounds to 3 and is shown as 03. The result is kept within 0 to maxValue.
        int selectedIndex = Math.round((float) scrollY / itemHeight);
        int clampedIndex = Math.max(0, Math.min(this.maxValue, selectedIndex));
        if (this.valueText != null) {
            this.valueText.setText(String.format(java.util.Locale.getDefault(), "%02d", clampedIndex));
        }
        this.onValueChanged.run();
    }
}
