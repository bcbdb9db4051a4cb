/*
 * Builds the overlay_toast bubble inside the browsing page and hands it to the container that
 * InAppToastUtil supplies. The main text is always shown. When a detail is present, it follows two
 * spaces and carries its own colour, a 12dp size and a span that forwards clicks to
 * actionListener. Any toast already showing is dismissed before the new view is posted to the
 * container through UiRunnable.
 */
package com.welsarex.miu.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;

import unnamed.ClickDispatcher;
import unnamed.TouchAreaRunnable;
import unnamed.UiRunnable;

/**
 * 在浏览页内显示 overlay_toast 气泡的 Runnable；容器由 {@link InAppToastUtil} 提供。
 */
public final class InAppToastRunnable implements Runnable {
    public final BrowserActivity activity;
    /** 主文本。 */
    public final CharSequence message;
    /** 详情文本（可 null；null 时只显示主文本）。 */
    public final CharSequence detail;
    /** 详情文本被点击时的回调。 */
    public final ClickDispatcher actionListener;

    public InAppToastRunnable(BrowserActivity activity,
                              String message,
                              String detail,
                              ClickDispatcher actionListener) {
        this.activity = activity;
        this.message = message;
        this.detail = detail;
        this.actionListener = actionListener;
    }

    @Override
    public void run() {
        // With no container for this activity the method returns before inflating anything, so no
        // toast appears and the current one is left in place.
        FrameLayout container = InAppToastUtil.getToastLayout(activity);
        if (container == null) return;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The container is passed so the root's layout params are resolved against it, but
        // attachToRoot is false because UiRunnable does the adding later.
        View toastView = inflater.inflate(R.layout.overlay_toast, container, false);
        TextView tvMsg = toastView.findViewById(R.id.tv_msg);
        SpannableStringBuilder buf = new SpannableStringBuilder();
        buf.append(message);
        if (detail != null) {
            buf.append("  ");
            int start = buf.length();
            buf.append(detail);
            int end = buf.length();
            buf.setSpan(new ForegroundColorSpan(0xFFE8E6E6), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 12dp is rounded to the nearest pixel; for example, density 2.75 gives 33 + 0.5 =
            // 33.5, which truncates to 33px.
            int detailSize = (int) (12 * activity.getResources().getDisplayMetrics().density + 0.5f);
            buf.setSpan(new AbsoluteSizeSpan(detailSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            buf.setSpan(new MultiActionClickSpan(actionListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvMsg.setText(buf);
        // LinkMovementMethod is what routes taps on the clickable detail span to
        // MultiActionClickSpan; without it the detail would not respond.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // 12dp 换算成像素
        int padPx = (int) (12 * activity.getResources().getDisplayMetrics().density + 0.5f);
        // The posted TouchAreaRunnable runs after the view is laid out, and it is skipped only
        // when 12dp rounds to 0px.
        if (padPx > 0) {
            toastView.post(new TouchAreaRunnable(tvMsg, padPx, toastView, 0));
        }
        // The old toast is dismissed first so that a single bubble is handed to the container at a
        // time.
        InAppToastUtil.dismissToast();
        container.post(new UiRunnable(container, toastView, 2000, 12));
    }
}
