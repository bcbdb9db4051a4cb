/*
 * Switches a timer settings panel to countdown mode when clicked and rebuilds its hour, minute and
 * second pickers. The pending mode flags on TimerManager are set first, then updateModeSelection
 * refreshes the panel. Each picker is then set up through setupPicker with its stored starting
 * value, its upper bound and one shared DeferredTaskRunner.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsarex.miu.service.TimerManager;

public final class TimerStartClickListener implements View.OnClickListener {
    public final TimerManager timerManager;
    /**
     * Starting values handed to the pickers; they are fixed at construction, so every click passes
     * the same starting selection.
     */
    public final int hoursValue;
    public final int minutesValue;
    public final int secondsValue;
    public final TextView minutesText;
    public final TextView secondsText;
    public final TextView hoursText;
    public final LinearLayout minutesLayout;
    public final ScrollView secondsScroll;
    public final View panel;
    public final LinearLayout secondsLayout;
    public final LinearLayout hoursLayout;
    public final ScrollView hoursScroll;
    public final ScrollView minutesScroll;
    public final DeferredTaskRunner formatter;

    /**
     * Arguments come in groups per unit: layout, scroll view, text view and starting value for
     * hours, then the formatter, then the same four for minutes and for seconds.
     */
    public TimerStartClickListener(TimerManager timerManager, View view, LinearLayout linearLayout, ScrollView scrollView, TextView textView, int n, DeferredTaskRunner segmentedButtonsRow, LinearLayout linearLayout2, ScrollView scrollView2, TextView textView2, int n2, LinearLayout linearLayout3, ScrollView scrollView3, TextView textView3, int n3) {
        this.timerManager = timerManager;
        this.panel = view;
        this.hoursLayout = linearLayout;
        this.hoursScroll = scrollView;
        this.hoursText = textView;
        this.hoursValue = n;
        this.formatter = segmentedButtonsRow;
        this.minutesLayout = linearLayout2;
        this.minutesScroll = scrollView2;
        this.minutesText = textView2;
        this.minutesValue = n2;
        this.secondsLayout = linearLayout3;
        this.secondsScroll = scrollView3;
        this.secondsText = textView3;
        this.secondsValue = n3;
    }

    @Override
    public final void onClick(View view) {
        // Countdown is set true and current-time false before the panel is refreshed with the same
        // pair.
        this.timerManager.pendingCountdownMode = true;
        this.timerManager.pendingCurrentTimeMode = false;
        this.timerManager.updateModeSelection(this.panel, true, false);
        LinearLayout linearLayout = this.hoursLayout;
        DeferredTaskRunner deferredTaskRunner = this.formatter;
        if (linearLayout != null && this.hoursScroll != null) {
            // Upper bounds are 23 for hours and 59 for minutes and seconds; a picker is skipped
            // when its layout or scroll view is null, while a null text view is still passed on.
            this.timerManager.setupPicker(linearLayout, this.hoursScroll, this.hoursText, 23, this.hoursValue, deferredTaskRunner);
        }
        if (this.minutesLayout != null && this.minutesScroll != null) {
            this.timerManager.setupPicker(this.minutesLayout, this.minutesScroll, this.minutesText, 59, this.minutesValue, deferredTaskRunner);
        }
        if (this.secondsLayout != null && this.secondsScroll != null) {
            this.timerManager.setupPicker(this.secondsLayout, this.secondsScroll, this.secondsText, 59, this.secondsValue, deferredTaskRunner);
        }
    }
}
