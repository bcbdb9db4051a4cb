/*
 * Runs the launch screen. On a first launch outside test mode it either shows the privacy dialog
 * or records the launch and goes straight to the main screen. On later launches it plays the logo
 * animation, then checks privacy consent and membership before loading a splash ad. Ad loading
 * arms a 2500 ms and a 3300 ms main-thread timer that the load callbacks cancel as progress
 * arrives. The exit paths lead into navigateToMain, whose finished flag lets only the first call
 * act, and onDestroy clears whatever is still queued on the handler.
 */
package com.welsarex.miu.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.welsarex.miu.R;
import com.welsarex.miu.ad.PangleAdHelper;
import com.welsarex.miu.ad.SplashAdFallbackHelper;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.MembershipHelper;

import java.util.HashMap;

import unnamed.CommonUtils;
import unnamed.SplashActivityTask;
import unnamed.SplashDialogClickListener;

/**
 * 启动页面
 * 首次启动：未同意隐私时展示隐私对话框，否则直接跳转到主页面
 * 之后启动：播放 Logo 动画，检查隐私与会员，非会员用户加载开屏广告，最后跳转到主页面
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * When true, the first-launch branch is skipped, ad errors show as toasts, and navigateToMain
     * closes this screen without opening MainActivity.
     */
    public static final String EXTRA_TEST_MODE = "extra_test_splash_ad";

    /**
     * Shared prefix for the remote-config request and for the two policy links in the privacy
     * dialog.
     */
    public final String baseUrl = "https://app.example/";

    public FrameLayout splashAdContainer;
    /**
     * Bound to the main looper in onCreate, so tasks posted by the ad and config callbacks run on
     * the UI thread.
     */
    public Handler handler;
    public AnimatorSet animatorSet;

    public SplashAdFallbackHelper.LoadContext loadContext;
    /**
     * Delayed tasks posted by loadSplashAd. Each is set back to null when cancelled, so the cancel
     * helpers can be called repeatedly.
     */
    public SplashActivityTask timeoutRunnable;
    public SplashActivityTask fallbackRunnable;
    public boolean adLoaded = false;
    public boolean adShown = false;
	public boolean adEnabled;
    public long showStartTime = 0;   // 广告实际显示的时间戳
    /**
     * Set by navigateToMain and never cleared, which turns later navigation calls into no-ops.
     */
    public boolean finished = false;
    public boolean testMode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long t0 = System.currentTimeMillis();
        
        // 应用语言设置
        MainActivity.applyAppLanguage(this);
        
        setContentView(R.layout.activity_splash);
        testMode = getIntent().getBooleanExtra(EXTRA_TEST_MODE, false);
        splashAdContainer = findViewById(R.id.splash_ad_container);
        handler = new Handler(Looper.getMainLooper());

        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        boolean isPrivacyAgreed = prefs.getBoolean("agreed_privacy", false);
        boolean isFirstLaunchCompleted = prefs.getBoolean("first_launch_completed", false);

        // first_launch_completed is written only when privacy was already agreed. If the dialog is
        // shown here, the flag stays false for this run.
        if (!testMode && !isFirstLaunchCompleted) {
            // 首次启动：不播放动画，不请求广告
            if (!isPrivacyAgreed) {
                showPrivacyDialog();
                return;
            }
            prefs.edit().putBoolean("first_launch_completed", true).apply();
            navigateToMain();
            return;
        }

        View iconView = findViewById(R.id.splash_icon);
		View titleView = findViewById(R.id.splash_title);
		View subtitleView = findViewById(R.id.splash_subtitle);
		View sloganView = findViewById(R.id.splash_slogan);

		// 第一步：Logo 图标渐现并缩放弹入
		ObjectAnimator logoAlpha = ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
		logoAlpha.setDuration(400);
		logoAlpha.setStartDelay(120);
		ObjectAnimator logoScaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 0.3f, 1f);
		logoScaleX.setDuration(600);
		logoScaleX.setStartDelay(120);
		logoScaleX.setInterpolator(new OvershootInterpolator(1.2f));
		ObjectAnimator logoScaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 0.3f, 1f);
		logoScaleY.setDuration(600);
		logoScaleY.setStartDelay(120);
		logoScaleY.setInterpolator(new OvershootInterpolator(1.2f));
		AnimatorSet logoAnim = new AnimatorSet();
		logoAnim.playTogether(logoAlpha, logoScaleX, logoScaleY);

		// 第二步：标题、副标题、标语同时渐现
		// 标题
		ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
		titleAlpha.setDuration(800);
		titleAlpha.setStartDelay(800);
		// 副标题
		ObjectAnimator subtitleAlpha = ObjectAnimator.ofFloat(subtitleView, "alpha", 0f, 1f);
		subtitleAlpha.setDuration(800);
		subtitleAlpha.setStartDelay(800);
		// 标语
		ObjectAnimator sloganAlpha = ObjectAnimator.ofFloat(sloganView, "alpha", 0f, 1f);
		sloganAlpha.setDuration(800);
		sloganAlpha.setStartDelay(800);
		AnimatorSet textAnim = new AnimatorSet();
		textAnim.playTogether(titleAlpha, subtitleAlpha, sloganAlpha);

		// Both groups start together, and the text's own 800 ms start delay makes it follow the
		// logo. The logo fades over 120–520 ms and scales with overshoot over 120–720 ms, and the
		// text fades over 800–1600 ms.
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(logoAnim, textAnim);
		animatorSet.start();

        // 判断流程：隐私 → 会员检查 → 广告
        if (!isPrivacyAgreed) {
            showPrivacyDialog();
            return;
        }
		Context context = FloatingBallService.context;
        // Members skip ads entirely: the animation is cancelled and navigation happens at once, so
        // no timer or request is started.
        if (MembershipHelper.hasAnyMembership(this)) {
            cancelAnimations();
            navigateToMain();
            return;
        }
        // The ad load begins before the config request is sent, so it does not wait for the config
        // reply.
        loadSplashAd();
        // 异步拉取远程配置（失败不阻塞启动）
        fetchRemoteConfig(new SplashActivityTask(this, 0));
    }

    /**
	 * 从服务器获取启动页配置（key = "skip_splash_ad"）
	 * content 非空时，若不是 "0"/"false"/"off"/"no" 则 adEnabled 为 true，否则为 false。
	 * 无论请求成功与否，都会在主线程执行 callback。
	 */
	public final void fetchRemoteConfig(final Runnable callback) {
		// Sends a single query parameter, key=skip_splash_ad. SkipSplashAdSwitchCallback parses
		// the reply and posts callback back through handler.
		HashMap<String, String> params = CommonUtils.singletonMap("key", "skip_splash_ad");
		HttpRequestUtil.sendRequest(baseUrl + "misc/get_app_text/", "GET", null, params, new SkipSplashAdSwitchCallback(this, callback));
	}

	/**
	 * 加载开屏广告（经过多平台兜底链路）
	 * 广告尺寸取屏幕宽高
	 */
	public final void loadSplashAd() {
	    int screenWidth = getResources().getDisplayMetrics().widthPixels;
	    int screenHeight = getResources().getDisplayMetrics().heightPixels;

	    boolean pangleReady = PangleAdHelper.isSdkReady();
	    boolean appIdEmpty = TextUtils.isEmpty("YOUR_PANGLE_APP_ID");
	    TextUtils.isEmpty("YOUR_PANGLE_CODE_ID");
	    // With the SDK not ready and no app id, the error is reported (as a toast only in test
	    // mode) and the screen moves on. No timers are armed on this path.
	    if (!pangleReady && appIdEmpty) {
	        showAdError(-2, "PANGLE_APP_ID is empty");
	        navigateToMain();
	        return;
	    }
	    // fallbackRunnable (2500 ms) is cancelled by onStart, onAdLoaded or onPangleAdRendered.
	    // timeoutRunnable (3300 ms) is cancelled only by onPangleAdRendered, navigation or
	    // destroy.
	    timeoutRunnable = new SplashActivityTask(this, 1);
	    handler.postDelayed(timeoutRunnable, 3300L);
	    fallbackRunnable = new SplashActivityTask(this, 2);
	    handler.postDelayed(fallbackRunnable, 2500L);

	    // The timers are posted before the load starts, so a callback fired during loadSplash can
	    // already find and cancel them.
	    loadContext = SplashAdFallbackHelper.loadSplash(this, screenWidth, screenHeight, splashAdContainer, new SplashAdLoadCallback(this));
	}

    /** 已加载的开屏广告对象 */
    public CSJSplashAd splashAd;

    // ---- 定时器管理 ----

    public final void cancelFallbackTimer() {
        if (fallbackRunnable != null) {
            handler.removeCallbacks(fallbackRunnable);
            fallbackRunnable = null;
        }
    }

    public final void cancelTimeoutTimer() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    // ---- 隐私对话框 ----

    public final void showPrivacyDialog() {
        // 使用自定义对话框样式
        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        // Back presses and outside taps do not dismiss the dialog.
        dialog.setCancelable(false);  // 不可取消
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        dialog.setContentView(dialogView);

        TextView tvMessage = dialogView.findViewById(R.id.tv_privacy_message);
        Button btnAgree = dialogView.findViewById(R.id.btn_agree);
        Button btnDisagree = dialogView.findViewById(R.id.btn_disagree);

        // 构建带可点击超链接的 SpannableString
        String linkUserAgreement = getString(R.string.privacy_link_user_agreement);
        String linkPrivacyPolicy = getString(R.string.privacy_link_privacy_policy);
        String fullText = getString(R.string.privacy_dialog_content, linkUserAgreement, linkPrivacyPolicy);
        SpannableString spannable = new SpannableString(fullText);

        // 用户协议 → 点击跳转浏览器
        int idxAgreement = fullText.indexOf(linkUserAgreement);
        int agreEnd = idxAgreement + linkUserAgreement.length();
        SplashAgreementSpan agreementSpan = new SplashAgreementSpan(this);
        if (idxAgreement >= 0) {
            spannable.setSpan(agreementSpan, idxAgreement, agreEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 隐私政策 → 点击跳转浏览器
        int idxPolicy = fullText.lastIndexOf(linkPrivacyPolicy);
        int policyEnd = idxPolicy + linkPrivacyPolicy.length();
        SplashPrivacySpan policySpan = new SplashPrivacySpan(this);
        if (idxPolicy >= 0) {
            spannable.setSpan(policySpan, idxPolicy, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvMessage.setText(spannable);
        // Without LinkMovementMethod, taps inside the TextView would not reach the ClickableSpan
        // onClick handlers.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        // 按钮点击
        btnAgree.setOnClickListener(new SplashDialogClickListener(this, dialog, 0));
        btnDisagree.setOnClickListener(new SplashDialogClickListener(this, dialog, 1));

        dialog.show();
    }

    // ---- 错误提示 ----

    public final void showAdError(int code, String message) {
        // Outside test mode, ad errors are silent.
        if (!testMode) {
            return;
        }
        String text = "Splash ad failed: " + code + ", " + message;
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /** 记录广告状态（调试用） */
    public final void logAdState() {
        Log.d("SplashActivity", "adLoaded=" + adLoaded + ", adShown=" + adShown + ", finished=" + finished);
    }

    // ---- 跳转 ----

    public final void navigateToMain() {
        // Several callbacks can reach here. The flag lets only the first call start MainActivity
        // and finish.
        if (finished) {
            return;
        }
        long t9 = System.currentTimeMillis();
        finished = true;
        // Pending timers are removed so neither fires after navigation has begun.
        cancelTimeoutTimer();
        cancelFallbackTimer();
        // 释放广告加载上下文
        if (loadContext != null) {
            loadContext = null;
        }
        adLoaded = false;
        adShown = false;
        showStartTime = 0;

        // 测试模式下不跳转到主页面，只关闭启动页
        if (!testMode) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    // ---- 动画与资源清理 ----

    /** 跳过时取消动画 */
    public final void cancelAnimations() {
        // Only a running set is cancelled; before it starts or after it ends, nothing happens.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    public final void onDestroy() {
        cancelTimeoutTimer();
        cancelFallbackTimer();
        // Also drops any other task still queued on this handler, such as a delayed close task or
        // the config callback, so none runs after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
