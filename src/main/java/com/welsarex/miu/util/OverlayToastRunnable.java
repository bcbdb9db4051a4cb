/*
 * Shows the overlay_toast bubble in a window and schedules its removal. The window manager comes
 * from OverlayToastUtil: the overlay one when set, otherwise the application one, which is fetched
 * lazily. Before the new view is inflated, the previous view is removed. The main text and the
 * optional clickable detail are built the same way as the in-page toast. The added view is stored
 * in OverlayToastUtil.toastView, and the single shared hideRunnable is re-posted on mainHandler so
 * it fires after max(800, durationMs).
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.miu.R;

import unnamed.StaticUiActionRunnable;
import unnamed.TouchAreaRunnable;

/**
 * 在窗口上显示 overlay_toast 气泡的 Runnable；创建 View、设文本、加入窗口并延时投递
 * {@link OverlayToastUtil#hideRunnable}。
 */
public final class OverlayToastRunnable implements Runnable {
    public final Context context;
    /** 主文本。 */
    public final CharSequence message;
    /** 详情文本（可 null；null 时只显示主文本）。 */
    public final CharSequence detail;
    /** 详情文本被点击时的回调。 */
    public final View.OnClickListener clickListener;
    /** 气泡显示毫秒数（不足 800 时按 800）。 */
    public final int durationMs;

    public OverlayToastRunnable(Context context,
                               CharSequence message,
                               CharSequence detail,
                               View.OnClickListener clickListener,
                               int durationMs) {
        this.context = context;
        this.message = message;
        this.detail = detail;
        this.clickListener = clickListener;
        this.durationMs = durationMs;
    }

    @Override
    public void run() {
        ViewManager wm = OverlayToastUtil.overlayWindowManager;
        // 优先用悬浮窗的 WindowManager，为空时取应用的 WindowManager。
        if (wm == null) {
            // The application WindowManager is looked up once and cached in the static field, so
            // later toasts reuse it.
            if (OverlayToastUtil.applicationWindowManager == null) OverlayToastUtil.applicationWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm = OverlayToastUtil.applicationWindowManager;
        }
        // 移除上一个气泡
        OverlayToastUtil.removeToastView();
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null root is used because the view goes straight into the window through addView with
        // its own LayoutParams.
        View toastView = inflater.inflate(R.layout.overlay_toast, null);
        TextView tvMsg = toastView.findViewById(R.id.tv_msg);
        SpannableStringBuilder buf = new SpannableStringBuilder();
        buf.append(message);
        if (detail != null) {
            buf.append("  ");
            int start = buf.length();
            buf.append(detail);
            int end = buf.length();
            buf.setSpan(new ForegroundColorSpan(0xFFE8E6E6), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The detail size is 12dp rounded to pixels; for example, density 1.5 gives 18 + 0.5 =
            // 18.5, which becomes 18px.
            int detailSize = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
            buf.setSpan(new AbsoluteSizeSpan(detailSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            buf.setSpan(new ToastActionSpan(clickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvMsg.setText(buf);
        // Without LinkMovementMethod, taps on the ToastActionSpan detail would not reach
        // clickListener.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // 12dp 换算成像素
        int padPx = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        if (padPx > 0) {
            toastView.post(new TouchAreaRunnable(tvMsg, padPx, toastView, 1));
        }
        WindowManager.LayoutParams lp = OverlayToastUtil.createToastLayoutParams(context);
        try {
            // If addView throws, toastView is cleared so a later removeToastView has no stale view
            // to remove; the hide timer below is still scheduled.
            wm.addView(toastView, lp);
            OverlayToastUtil.toastView = toastView;
        } catch (Exception e) {
            OverlayToastUtil.toastView = null;
        }
        // 至少 800ms 后执行 dismissTask
        Handler handler = OverlayToastUtil.mainHandler;
        StaticUiActionRunnable dismiss = OverlayToastUtil.hideRunnable;
        // The pending hide is cancelled before it is re-posted, so rapid toasts share one timer;
        // for example, durationMs 300 waits 800ms, while 3000 waits 3000ms.
        handler.removeCallbacks(dismiss);
        handler.postDelayed(dismiss, Math.max(800, durationMs));
    }
}
