/*
 * Builds and shows the membership promotion popup, and fetches the server texts and recharge
 * options that fill it. fetchAppText sends a GET per key and hands the trimmed "content" field to
 * a consumer on the main thread. showMembershipPopup inflates the view and sizes it by
 * orientation. It wires drag, dismiss and confirm listeners, then starts four text fetches plus
 * two fetches counted by a shared pendingTasks array that starts at 2: check-in minutes into
 * presentPoints, and the recharge options. Both counted fetches receive the same
 * DeferredTaskRunner. The static popupWindow and mainHandler are the state shared with the
 * callbacks.
 */
package com.welsarex.miu.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import unnamed.ActionClickListener;
import unnamed.StaticUiActionRunnable;
import unnamed.DeferredTaskRunner;
import unnamed.DragTouchListener;
import unnamed.FeedbackResultConsumer;
import unnamed.IntParseConsumer;
import unnamed.MembershipClickListener;
import unnamed.MembershipPopupRunnable;
import unnamed.PageSlideConsumer;
import unnamed.TextLoader;

public abstract class MembershipPopupHelper {

    /**
     * Holds the popup from the latest showMembershipPopup call; each call replaces it.
     */
    public static PopupWindow popupWindow;
    /**
     * Network callbacks run on OkHttp threads and post their UI work through this handler.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void fetchAppText(String key, Consumer consumer) {

        // 【方法】从服务器获取 AppText 值

        String url = "https://api.example/misc/get_app_text/?key=".concat(key);
        // Each fetch builds its own client; nothing is shared with other requests.
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        // Asynchronous. The consumer is reached only through AppTextCallback, which drops network
        // and parse failures without calling it.
        client.newCall(builder.build()).enqueue(new AppTextCallback(consumer));
    }

    public static void showMembershipPopup(Activity activity, PageSlideConsumer pageSlideFunc) {

        // 【方法】显示会员促销弹窗

        if (activity.isFinishing()) return;

        View popupView =
                LayoutInflater.
                        from(activity).
                        inflate(R.layout.pop_up_membership, null);

        // 计算弹窗宽度
        int width;
        // In landscape the width is fixed at 400 dp converted to pixels (for example 800 px at
        // density 2.0); in portrait it fills the parent.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时固定宽度
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400,
                    activity.getResources().getDisplayMetrics());
        } else {
            // 竖屏时宽度填满
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Created focusable with content height; the static field is updated so other code can
        // reach this instance.
        PopupWindow popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        MembershipPopupHelper.popupWindow = popupWindow;
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 设置弹窗动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // 添加拖动监听器到drag_handle_container
        View dragHandle = popupView.findViewById(R.id.drag_handle_container);
        if (dragHandle != null) {
            // A one-element array gives the touch listener mutable state that lasts across touch
            // events.
            float[] dragState = new float[1];
            dragHandle.setOnTouchListener(new DragTouchListener(dragState, 2, popupView, popupWindow));
        }

        View closeIcon = popupView.findViewById(R.id.iv_close);
        View tvSkip = popupView.findViewById(R.id.tv_skip);
        View btnCancel = popupView.findViewById(R.id.btn_cancel);
        View btnConfirm = popupView.findViewById(R.id.btn_confirm);

        // One dismissal runnable, tag 9, is shared by the three close listeners and the confirm
        // listener.
        StaticUiActionRunnable dismissAnimation = new StaticUiActionRunnable(9);

        // 设置点击事件
        if (closeIcon != null) {
            closeIcon.setOnClickListener(new MembershipClickListener(dismissAnimation, 0));
        }
        if (tvSkip != null) {
            tvSkip.setOnClickListener(new MembershipClickListener(dismissAnimation, 1));
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new MembershipClickListener(dismissAnimation, 2));
        }

        // 签到奖励分钟数，稍后从服务器获取
        int[] presentPoints = {0};

        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(new ActionClickListener(dismissAnimation, 27, activity));
        }


        // The whole view is set invisible before any fetch starts. The title, benefits title,
        // benefits and confirm text fetches below fill their views independently and do not touch
        // pendingTasks.
        TextView tvTitle = popupView.findViewById(R.id.tv_title);
        // 【延迟显示策略】等数据加载完毕再一起显示
        popupView.setVisibility(View.INVISIBLE);
        // 异步获取 AppText 内容（从服务器）
        fetchAppText("membership_popup_title", new TextLoader(tvTitle, 1));

        TextView tvBenefitsTitle = popupView.findViewById(R.id.tv_benefits_title);
        // 异步获取 AppText 内容（从服务器）
        fetchAppText("membership_popup_benefits_title", new TextLoader(tvBenefitsTitle, 2));

        // 异步获取 AppText 内容（从服务器）
        fetchAppText("membership_popup_benefits", new FeedbackResultConsumer(popupView, 3));

        TextView tvConfirmText = popupView.findViewById(R.id.tv_confirm_text);
        // 异步获取 AppText 内容（从服务器）
        fetchAppText("membership_popup_confirm_text", new TextLoader(tvConfirmText, 0));

        // 使用延迟回调机制，等待数据加载完毕后一次性显示
        MembershipPopupRunnable membershipPopupRunnable = new MembershipPopupRunnable(popupView, activity,1);

        // 获取用户token
        String token = PrefsUtil.getToken(activity);

        // 2个并发任务：AppText(签到分钟数) + VIP选项
        int[] pendingTasks = new int[]{2};

        // 【数据收集完毕后，同时显示】
        DeferredTaskRunner fetchDone = new DeferredTaskRunner(
                pendingTasks, popupView, presentPoints, activity, pageSlideFunc, membershipPopupRunnable, 4);

        // 任务1：从AppText获取签到分钟数
        fetchAppText("pangle_checkin_minutes", new IntParseConsumer(presentPoints, fetchDone));

        // 任务2：获取VIP充值选项
        Request.Builder builder = new Request.Builder();
        // Second counted task. The first, the check-in minutes fetch, goes through
        // AppTextCallback, so on a network or JSON failure its IntParseConsumer is not called.
        // This request, in contrast, runs fetchDone on failure.
        builder.url("https://api.example/recharge/get_recharge_options/");
        builder.get();

        // 已登录时附带Token
        if (token != null && !token.isEmpty()) {
            // getToken returns "" when no token is stored, so a logged-out user sends no
            // Authorization header; otherwise the header is "Token " plus the stored value.
            builder.addHeader("Authorization", "Token ".concat(token));
        }

        // 注：后续会使用fetchDone进行回调，所以等待都数据全部收集完毕
        new OkHttpClient().newCall(builder.build()).enqueue(new RechargeOptionsCallback(fetchDone, popupView));
    }

}
