package com.welsarex.miu.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.ad.RewardAdFallbackHelper;
import com.welsarex.miu.databinding.ActivityMainBinding;
import com.welsarex.miu.databinding.ViewAnnotationModeBarBinding;
import com.welsarex.miu.databinding.ViewBrowserEntryBinding;
import com.welsarex.miu.databinding.ViewPdfLibraryBinding;
import com.welsarex.miu.pdf.PdfFileStore;
import com.welsarex.miu.service.FloatingBallService;
import unnamed.CommonUtils;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatingBallLauncher;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.InternalLinkNavigator;
import com.welsarex.miu.util.MediaProjectionHelper;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.MembershipPopupHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.S;
import com.welsarex.miu.util.SloganManager;
import com.welsarex.miu.util.TextTipUtils;
import com.welsarex.miu.view.AnnotationModeGlassView;
import com.welsarex.miu.view.JellyTabIndicator;
import com.welsarex.miu.view.SafeScrollView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ActionClickListener;
import unnamed.ClickActionListener;
import unnamed.ClickDispatcher;
import unnamed.ContextMenuLongClickListener;
import unnamed.DialogClickListener;
import unnamed.DispatchRunnable;
import unnamed.MainActionRunner;
import unnamed.MainActivityClickListener;
import unnamed.HomeSidebarClickListener;
import unnamed.MainActivityTaskRunnable;
import unnamed.MainActivityTouchListener;
import unnamed.SingleTargetCallback;
import unnamed.PageSlideConsumer;
import unnamed.SwitchChangeListener;
import unnamed.TipVisibilityToggle;

/**
 * 主页面
 * 侧边栏（登录状态、会员、积分）、悬浮球开关、截图服务、球样式与我的样式、签到与激励广告、
 * 主题、三种标注模式（屏幕 / 浏览器 / PDF）、截图相册、公告、标语、更新检查与新手引导
 */
public class MainActivity extends AppCompatActivity {

    /** 截图保存后发出的广播（ScreenshotResultTask 发送同一个值） */
    public static final String ACTION_ADD_SCREENSHOT = "com.yourapp.ADD_SCREENSHOT";
    /** 当前存活的主页面；销毁时清空 */
    public static Context context;
    public static boolean isInApp;
    public static boolean isPicker;
    /** 进入浏览器标注前准备好的退出回调 */
    public static PageSlideConsumer browserExitPrepare;

    // baseUrl is joined with no separator, so it must end with a slash.
    public final String baseUrl = "https://app.example/";

    public ActivityMainBinding binding;
    public File cameraImageFile;
    public VirgoColorBoard colorBoard;
    public VirgoColorBoard colorPickerView;
    public View contentView;
    public View drawerView;
    public float drawerWidth;
    public Uri cropAfterUri;
    public Uri cropBeforeUri;
    public int cropTarget;
    public int currentAnnotationMode;
    public final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2.0f);
    public boolean dismissed;
    /** 侧边栏是否打开 */
    public boolean hasPendingRequest;
    public EditText inputField;
    public EditText messageInput;
    public boolean isRecordingPermissionEnabled;
    /** 标语列表 */
    public ArrayList itemList = new ArrayList();
    public int lastAnnotationMode;
    public int lastIndex = -1;
    public View leftPanel;
    public View lineLayout;
    public View mainContent;
    public ActivityResultLauncher<String[]> openDocumentLauncher;
    public float panelWidth;
    public boolean requiresMembership;
    public boolean rewardAdPopupEnabled = true;
    public ViewGroup screenshotContainer;
    public JellyTabIndicator tabIndicator;
    public View customStyleDialogView;
    public ImageView customStyleImageView;
    public ValueAnimator panelAnimator;
    public PdfLibraryAdapter pdfAdapter;
    public final ArrayList<PdfFileStore.PdfItem> pdfItems = new ArrayList<>();
    public boolean screenshotsLoaded;
    public int displayMinutes;
    public float touchDownX;
    public float touchDownY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        applyAppLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        isInApp = true;
        binding = bindViews();

        leftPanel = binding.personalHome;
        mainContent = binding.mainContent;
        drawerView = leftPanel;
        contentView = mainContent;
        screenshotContainer = binding.screenshotContainer;
        lineLayout = binding.llNewVersion;
        lineLayout.setVisibility(View.GONE);
        leftPanel.setVisibility(View.INVISIBLE);

        ViewAnnotationModeBarBinding modes = binding.llAnnotationModes;
        tabIndicator = new JellyTabIndicator(modes.annotationModeIndicator, modes.btnScreenAnnotation, modes.btnBrowserAnnotation, modes.btnPdfAnnotation);
        openDocumentLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SingleTargetCallback(this, 12));

        wireButtons();

        // 版本号
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            binding.tvVersionNumber.setText(info.versionName);
        } catch (Exception ignored) {
        }

        // 上次的标注模式（浏览器模式只在点击时进入）
        int savedMode = getSharedPreferences("annotation_prefs", MODE_PRIVATE).getInt("last_annotation_mode", 0);
        if (getSharedPreferences("annotation_prefs", MODE_PRIVATE).getBoolean("browser_annotation_badge_dismissed", false)) {
            modes.ivBrowserAnnotationNew.setVisibility(View.GONE);
        }
        switchToPage(savedMode == 2 ? 2 : 0);

        refreshUserInfoVisibility();
        refreshSidebar();
        updateFloatingBallStatus();
        updateWatchAdButtons();
        loadSlogans();
        loadHomeNotice();
        fetchRewardAdPopupSwitch();
        loadPopupNotices();
        refresh("auto");
        if (isLoggedIn()) {
            fetchUserInfo();
            loadMyStyles();
            checkDeviceOnline();
        }
        refreshPdfList();
        showHomeTips();
        handleIntent(getIntent());
        // 重建（如切换主题）前侧边栏是打开的
        if (savedInstanceState != null && savedInstanceState.getBoolean("panel_open", false)) {
            leftPanel.post(new MainActionRunner(this, 22));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("panel_open", hasPendingRequest);
    }

    /** 按 id 取出主页面的全部视图 */
    public final ActivityMainBinding bindViews() {
        ViewAnnotationModeBarBinding modeBar = new ViewAnnotationModeBarBinding(
                findViewById(R.id.annotation_mode_indicator),
                (LinearLayout) findViewById(R.id.btn_browser_annotation),
                (LinearLayout) findViewById(R.id.btn_pdf_annotation),
                (LinearLayout) findViewById(R.id.btn_screen_annotation),
                (ImageView) findViewById(R.id.iv_annotation_mode_browser),
                (ImageView) findViewById(R.id.iv_annotation_mode_pdf),
                (ImageView) findViewById(R.id.iv_annotation_mode_screen),
                (TextView) findViewById(R.id.iv_browser_annotation_new),
                (AnnotationModeGlassView) findViewById(R.id.ll_annotation_modes),
                (TextView) findViewById(R.id.tv_annotation_mode_browser),
                (TextView) findViewById(R.id.tv_annotation_mode_pdf),
                (TextView) findViewById(R.id.tv_annotation_mode_screen));
        ViewBrowserEntryBinding browserEntry = new ViewBrowserEntryBinding(
                (TextView) findViewById(R.id.btn_enter_browser),
                (LinearLayout) findViewById(R.id.ll_about_beta),
                (LinearLayout) findViewById(R.id.ll_demo));
        ViewPdfLibraryBinding pdfLibrary = new ViewPdfLibraryBinding(
                (TextView) findViewById(R.id.btn_empty_import),
                (TextView) findViewById(R.id.btn_import_pdf),
                (LinearLayout) findViewById(R.id.layout_pdf_empty),
                (RecyclerView) findViewById(R.id.rv_pdf_list),
                (TextView) findViewById(R.id.tv_pdf_count));
        return new ActivityMainBinding(
                (FrameLayout) findViewById(R.id.root_frame),
                (LinearLayout) findViewById(R.id.aaaa),
                (TextView) findViewById(R.id.aaaaa),
                (LinearLayout) findViewById(R.id.ball_style_container),
                (LinearLayout) findViewById(R.id.ball_style_line),
                (LinearLayout) findViewById(R.id.ball_style_line1),
                (LinearLayout) findViewById(R.id.ball_style_line2),
                (TextView) findViewById(R.id.ball_style_line2_text1),
                (TextView) findViewById(R.id.ball_style_line2_text2),
                (ImageView) findViewById(R.id.ball_style_title_icon),
                (TextView) findViewById(R.id.ball_style_title_text),
                (LinearLayout) findViewById(R.id.btn_analyze_records),
                (LinearLayout) findViewById(R.id.btn_feature_config),
                (TextView) findViewById(R.id.btn_global_listener_close),
                (LinearLayout) findViewById(R.id.btn_heart),
                (ImageButton) findViewById(R.id.btn_night),
                (TextView) findViewById(R.id.btn_open),
                (TextView) findViewById(R.id.btn_operation_guide),
                (TextView) findViewById(R.id.btn_request_storage_permission),
                (ImageButton) findViewById(R.id.btn_settings),
                (LinearLayout) findViewById(R.id.btn_start),
                (TextView) findViewById(R.id.btn_start_text),
                (TextView) findViewById(R.id.btn_start_warn),
                (ImageButton) findViewById(R.id.btn_theme),
                (TextView) findViewById(R.id.btn_video_tutorial),
                (LinearLayout) findViewById(R.id.btn_watch_ad),
                (ImageButton) findViewById(R.id.btn_whiteboard),
                (CheckBox) findViewById(R.id.cb_disable_menu_skin),
                (ImageView) findViewById(R.id.custom_style_vip_icon),
                browserEntry,
                (HorizontalScrollView) findViewById(R.id.horizontalScrollView),
                (ImageView) findViewById(R.id.img_notice),
                (ImageView) findViewById(R.id.iv_config),
                (ImageView) findViewById(R.id.iv_floating_ball_service_icon),
                (ImageView) findViewById(R.id.iv_heart),
                (ImageView) findViewById(R.id.iv_left),
                (ImageView) findViewById(R.id.iv_open),
                (ImageView) findViewById(R.id.iv_screenshot_main),
                (ImageView) findViewById(R.id.iv_vip_icon),
                (ImageView) findViewById(R.id.iv_warn),
                (ImageView) findViewById(R.id.iv_watch_ad),
                (RelativeLayout) findViewById(R.id.line_notice_tittle),
                modeBar,
                (LinearLayout) findViewById(R.id.ll_new_version),
                (LinearLayout) findViewById(R.id.ly_floating_ball_service),
                (LinearLayout) findViewById(R.id.ly_open_ball),
                (LinearLayout) findViewById(R.id.ly_screenshot),
                (LinearLayout) findViewById(R.id.ly_style),
                (LinearLayout) findViewById(R.id.main_content),
                (ImageView) findViewById(R.id.main_content_avatar),
                (TextView) findViewById(R.id.main_content_username),
                (LinearLayout) findViewById(R.id.membership_container),
                (TextView) findViewById(R.id.membership_status),
                (FrameLayout) findViewById(R.id.page_annotation_browser),
                (FrameLayout) findViewById(R.id.page_annotation_pdf),
                pdfLibrary,
                (LinearLayout) findViewById(R.id.personal_home),
                (LinearLayout) findViewById(R.id.points_balance),
                (LinearLayout) findViewById(R.id.profile_content),
                (SafeScrollView) findViewById(R.id.profile_content2),
                (LinearLayout) findViewById(R.id.screenshot_container),
                (HorizontalScrollView) findViewById(R.id.screenshot_horizontal_scroll_view),
                (LinearLayout) findViewById(R.id.screenshot_line),
                (LinearLayout) findViewById(R.id.screenshot_line1),
                (LinearLayout) findViewById(R.id.screenshot_line2),
                (TextView) findViewById(R.id.screenshot_line2_text1),
                (SafeScrollView) findViewById(R.id.scroll_view),
                (LinearLayout) findViewById(R.id.side_bottom_bar),
                (LinearLayout) findViewById(R.id.side_bottom_logout),
                (LinearLayout) findViewById(R.id.side_bottom_review),
                (LinearLayout) findViewById(R.id.side_settings),
                (ImageView) findViewById(R.id.sidebar_avatar),
                (LinearLayout) findViewById(R.id.sidebar_check_update),
                (LinearLayout) findViewById(R.id.sidebar_create_style),
                (LinearLayout) findViewById(R.id.sidebar_edit_profile),
                (RelativeLayout) findViewById(R.id.sidebar_feedback),
                (LinearLayout) findViewById(R.id.sidebar_good_review),
                (LinearLayout) findViewById(R.id.sidebar_info),
                (LinearLayout) findViewById(R.id.sidebar_invite_code),
                (TextView) findViewById(R.id.sidebar_membership_days_left),
                (TextView) findViewById(R.id.sidebar_membership_expire),
                (LinearLayout) findViewById(R.id.sidebar_my_bookmarks),
                (LinearLayout) findViewById(R.id.sidebar_options),
                (LinearLayout) findViewById(R.id.sidebar_pen_setting),
                (TextView) findViewById(R.id.sidebar_points),
                (LinearLayout) findViewById(R.id.sidebar_recharge),
                (LinearLayout) findViewById(R.id.sidebar_redeem),
                (LinearLayout) findViewById(R.id.sidebar_security_center),
                (LinearLayout) findViewById(R.id.sidebar_style_square),
                (TextView) findViewById(R.id.sidebar_tittle_points),
                (TextView) findViewById(R.id.sidebar_username),
                (LinearLayout) findViewById(R.id.start_tittle_box),
                (TextView) findViewById(R.id.style_square_btn),
                (TextView) findViewById(R.id.text2),
                (TextView) findViewById(R.id.text_notice),
                (TextView) findViewById(R.id.text_tittle_notice),
                (Toolbar) findViewById(R.id.toolbar),
                (TextView) findViewById(R.id.tv_floating_ball_service_subtitle),
                (TextView) findViewById(R.id.tv_floating_ball_service_title),
                (TextView) findViewById(R.id.tv_heart),
                (TextView) findViewById(R.id.tv_slogan),
                (TextView) findViewById(R.id.tv_version_number),
                (TextView) findViewById(R.id.tv_vip_insufficient_tip),
                (TextView) findViewById(R.id.tv_watch_ad),
                (LinearLayout) findViewById(R.id.userInfo),
                findViewById(R.id.view_sidebar_feedback_unread_dot));
    }

    /** 每个可点击控件交给对应的监听类 */
    public final void wireButtons() {
        ActivityMainBinding b = binding;
        // 悬浮球与截图服务
        b.btnOpen.setOnClickListener(new HomeSidebarClickListener(this, 13));
        b.lyOpenBall.setOnClickListener(new ActionClickListener(this, 26, b.btnOpen));
        b.btnStart.setOnClickListener(new MainActivityClickListener(this, 8));
        // 主页按钮
        b.btnFeatureConfig.setOnClickListener(new MainActivityClickListener(this, 1));
        b.btnOperationGuide.setOnClickListener(new MainActivityClickListener(this, 2));
        b.ivLeft.setOnClickListener(new MainActivityClickListener(this, 3));
        b.imgNotice.setOnClickListener(new MainActivityClickListener(this, 4));
        b.mainContentAvatar.setOnClickListener(new MainActivityClickListener(this, 5));
        b.mainContentUsername.setOnClickListener(new MainActivityClickListener(this, 15));
        b.btnAnalyzeRecords.setOnClickListener(new MainActivityClickListener(this, 6));
        b.btnVideoTutorial.setOnClickListener(new MainActivityClickListener(this, 9));
        b.styleSquareBtn.setOnClickListener(new MainActivityClickListener(this, 10));
        b.btnSettings.setOnClickListener(new MainActivityClickListener(this, 11));
        b.btnTheme.setOnClickListener(new MainActivityClickListener(this, 13));
        b.btnHeart.setOnClickListener(new MainActivityClickListener(this, 14));
        b.btnWhiteboard.setOnClickListener(new HomeSidebarClickListener(this, 9));
        b.btnRequestStoragePermission.setOnClickListener(new HomeSidebarClickListener(this, 12));
        b.tvSlogan.setOnClickListener(new HomeSidebarClickListener(this, 11));
        b.membershipContainer.setOnClickListener(new HomeSidebarClickListener(this, 0));
        b.tvVipInsufficientTip.setOnClickListener(new HomeSidebarClickListener(this, 10));
        b.pointsBalance.setOnClickListener(new HomeSidebarClickListener(this, 16));
        // 签到与激励广告
        b.btnWatchAd.setOnClickListener(new com.welsarex.miu.activity.ActionClickListener(this, 2));
        // 内置球样式 1-7；球样式面板与截图面板的展开
        int[] styleActions = {16, 18, 19, 20, 21, 22, 23};
        ArrayList<View> styleViews = new ArrayList<>();
        for (ViewGroup line : new ViewGroup[]{b.ballStyleLine1, b.ballStyleLine2}) {
            for (int i = 0; line != null && i < line.getChildCount(); i++) {
                styleViews.add(line.getChildAt(i));
            }
        }
        for (int i = 0; i < styleViews.size() && i < styleActions.length; i++) {
            styleViews.get(i).setOnClickListener(new MainActivityClickListener(this, styleActions[i]));
        }
        b.ballStyleLine.setOnClickListener(new TipVisibilityToggle(this, b.ballStyleContainer, 0));
        b.screenshotLine.setOnClickListener(new TipVisibilityToggle(this, b.screenshotLine1, 1));
        b.cbDisableMenuSkin.setChecked(getSharedPreferences("FloatingBallPrefs", MODE_PRIVATE).getBoolean("apply_skin_to_menu", false));
        b.cbDisableMenuSkin.setOnCheckedChangeListener(new SwitchChangeListener(this, getSharedPreferences("FloatingBallPrefs", MODE_PRIVATE)));
        // 标注模式
        ViewAnnotationModeBarBinding modes = b.llAnnotationModes;
        modes.btnScreenAnnotation.setOnClickListener(new HomeSidebarClickListener(this, 14));
        modes.btnBrowserAnnotation.setOnClickListener(new HomeSidebarClickListener(this, 14));
        modes.btnPdfAnnotation.setOnClickListener(new HomeSidebarClickListener(this, 14));
        b.fakeBrowser.btnEnterBrowser.setOnClickListener(new HomeSidebarClickListener(this, 15));
        b.pdfLibrary.btnImportPdf.setOnClickListener(new HomeSidebarClickListener(this, 8));
        b.pdfLibrary.btnEmptyImport.setOnClickListener(new HomeSidebarClickListener(this, 8));
        pdfAdapter = new PdfLibraryAdapter(this);
        b.pdfLibrary.rvPdfList.setLayoutManager(new LinearLayoutManager(this));
        b.pdfLibrary.rvPdfList.setAdapter(pdfAdapter);
        // 侧边栏
        b.sidebarInfo.setOnClickListener(new MainActivityClickListener(this, 17));
        b.sidebarGoodReview.setOnClickListener(new MainActivityClickListener(this, 0));
        b.sideBottomReview.setOnClickListener(new HomeSidebarClickListener(this, 18));
        b.sidebarCreateStyle.setOnClickListener(new MainActivityClickListener(this, 7));
        b.sidebarRecharge.setOnClickListener(new HomeSidebarClickListener(this, 26));
        b.sidebarUsername.setOnClickListener(new HomeSidebarClickListener(this, 6));
        b.sidebarFeedback.setOnClickListener(new HomeSidebarClickListener(this, 17));
        b.sidebarEditProfile.setOnClickListener(new HomeSidebarClickListener(this, 19));
        b.sidebarPenSetting.setOnClickListener(new HomeSidebarClickListener(this, 20));
        b.sidebarStyleSquare.setOnClickListener(new HomeSidebarClickListener(this, 21));
        b.sidebarRedeem.setOnClickListener(new HomeSidebarClickListener(this, 23));
        b.sideSettings.setOnClickListener(new HomeSidebarClickListener(this, 24));
        b.sidebarSecurityCenter.setOnClickListener(new HomeSidebarClickListener(this, 24));
        b.sidebarInviteCode.setOnClickListener(new HomeSidebarClickListener(this, 25));
        b.sidebarMyBookmarks.setOnClickListener(new HomeSidebarClickListener(this, 27));
        b.sidebarCheckUpdate.setOnClickListener(new HomeSidebarClickListener(this, 28));
        b.sideBottomLogout.setOnClickListener(new HomeSidebarClickListener(this, 29));
        b.sidebarOptions.setOnClickListener(new MainActivityClickListener(this, 12));
        // 侧边栏滑动手势
        b.rootFrame.setOnTouchListener(new MainActivityTouchListener(this, 1));
        b.scrollView.setOnTouchListener(new MainActivityTouchListener(this, 1));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * direct_show_reward_ad + feature_unlock_key：看激励广告解锁一个功能到今天结束；
     * show_reward_ad_for_colors（获取更多色板）：同样为 "color" 播放激励广告
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String featureKey = null;
        if (intent.getBooleanExtra("direct_show_reward_ad", false)) {
            featureKey = intent.getStringExtra("feature_unlock_key");
        } else if (intent.getBooleanExtra("show_reward_ad_for_colors", false)) {
            featureKey = FeatureUnlockHelper.FEATURE_COLOR;
        }
        // The extras are removed so a recreate does not show the ad again.
        intent.removeExtra("direct_show_reward_ad");
        intent.removeExtra("show_reward_ad_for_colors");
        if (!TextUtils.isEmpty(featureKey)) {
            com.welsarex.miu.util.LoadingDialogUtil.showLoading(this, getString(R.string.loading_ad));
            RewardAdFallbackHelper.showRewardAd(this, new FeatureUnlockRewardAdCallback(this, featureKey));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        context = this;
        // 会员到期后自定义样式恢复为默认样式
        if (getSharedPreferences("FloatingBallPrefs", MODE_PRIVATE).getInt("ball_style", 1) == 0
                && !isFeatureAvailable(getString(R.string.feature_custom_ball_style))) {
            setBallStyle(1);
            new MainActionRunner(this, 4).run();
        }
        runPendingLoginTask();
        updateFloatingBallStatus();
        refreshSidebar();
        updateWatchAdButtons();
        if (screenshotsLoaded) {
            refreshContent();
        }
    }

    @Override
    public void onDestroy() {
        if (context == this) {
            context = null;
        }
        isInApp = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (hasPendingRequest) {
            new MainActivityClickListener(this, 12).onClick(mainContent);
            return;
        }
        if (currentAnnotationMode != 0) {
            switchAnnotationMode(0);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 截屏权限（requestScreenCapture 的请求码 0）
        MediaProjectionHelper.handleActivityResult(requestCode, resultCode, data, new MainActionRunner(this, 18), new MainActionRunner(this, 19));
        if (requestCode == 1001 && cropTarget == 0 && resultCode == RESULT_OK) {
            // 编辑资料返回
            fetchUserInfo();
            refreshSidebar();
            return;
        }
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // 自定义球样式的前后图片
            Uri uri = data.getData();
            if (cropTarget == 1) {
                cropBeforeUri = uri;
                if (customStyleImageView != null) {
                    customStyleImageView.setImageURI(uri);
                }
            } else if (cropTarget == 2) {
                cropAfterUri = uri;
            }
            cropTarget = 0;
            return;
        }
        if (requestCode == 10086) {
            browserExitPrepare = null;
            switchAnnotationMode(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                binding.btnRequestStoragePermission.setVisibility(View.GONE);
                refreshContent();
            } else {
                new MainActionRunner(this, 25).run();
            }
        }
    }

    // ---- 语言与主题 ----

    /**
     * 在 super.onCreate 之前调用：按 app_prefs.app_language 设置界面语言（en / zh，空为跟随系统）
     */
    public static void applyAppLanguage(Activity activity) {
        String language = activity.getSharedPreferences("app_prefs", MODE_PRIVATE).getString("app_language", "");
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = "zh".equals(language) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        Locale.setDefault(locale);
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.setLocale(locale);
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        Context appContext = activity.getApplicationContext();
        appContext.getResources().updateConfiguration(configuration, appContext.getResources().getDisplayMetrics());
    }

    /** 设置页切换语言后调用 */
    public static void applyLanguage(Activity activity) {
        applyAppLanguage(activity);
    }

    public void onThemeChanged() {
        if (getSharedPreferences("app_prefs", MODE_PRIVATE).getBoolean("sync_theme_to_ball", true)) {
            refreshFloatingBall();
        }
    }

    /** 主题色同步到悬浮球（正在运行时立即重绘） */
    public void syncThemeColorToBall(int themeColor) {
        if (FloatingBallService.context instanceof FloatingBallService) {
            FloatingBallService service = (FloatingBallService) FloatingBallService.context;
            service.themeIndex = themeColor;
            FloatingBallService.refreshBallView(service);
        }
    }

    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, App.appContext.getResources().getDisplayMetrics());
    }

    // ---- 侧边栏与登录 ----

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getSharedPreferences("user_prefs", MODE_PRIVATE).getString("token", ""));
    }

    public boolean isLeftPanelOpen() {
        return hasPendingRequest;
    }

    /**
     * 已登录时直接执行；未登录时打开登录页，登录成功回到这里后再执行
     */
    public Runnable pendingLoginTask;

    public void requireLogin(Runnable task) {
        if (isLoggedIn()) {
            task.run();
            return;
        }
        pendingLoginTask = task;
        startActivity(new Intent(this, LoginActivity.class));
    }

    public final void runPendingLoginTask() {
        if (pendingLoginTask != null && isLoggedIn()) {
            Runnable task = pendingLoginTask;
            pendingLoginTask = null;
            task.run();
        }
    }

    /**
     * 侧边栏动画：start、target 为打开程度（0 关闭，1 打开）
     */
    public void animateSloganTransition(float target, float start) {
        if (panelAnimator != null) {
            panelAnimator.cancel();
        }
        leftPanel.setVisibility(View.VISIBLE);
        panelWidth = leftPanel.getWidth() > 0 ? leftPanel.getWidth() : getResources().getDisplayMetrics().widthPixels * 0.8f;
        drawerWidth = panelWidth;
        if (Float.isNaN(start) || Float.isInfinite(start)) {
            start = 0.0f;
        }
        final boolean opening = target > start;
        panelAnimator = ValueAnimator.ofFloat(start, target);
        panelAnimator.setDuration(300L);
        panelAnimator.setInterpolator(decelerateInterpolator);
        panelAnimator.addUpdateListener(new unnamed.AnimatorUpdateDispatcher(this, 3));
        panelAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                hasPendingRequest = opening;
                if (!opening) {
                    leftPanel.setVisibility(View.INVISIBLE);
                } else {
                    refreshSidebar();
                }
            }
        });
        panelAnimator.start();
    }

    /** 从屏幕左缘向右滑打开侧边栏，打开时向左滑关闭 */
    public boolean handleSwipeTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - touchDownX;
                float dy = Math.abs(event.getY() - touchDownY);
                float threshold = dpToPx(60.0f);
                if (dy < Math.abs(dx)) {
                    if (!hasPendingRequest && dx > threshold && touchDownX < dpToPx(48.0f)) {
                        new MainActivityClickListener(this, 3).onClick(mainContent);
                        return true;
                    }
                    if (hasPendingRequest && dx < -threshold) {
                        new MainActivityClickListener(this, 12).onClick(mainContent);
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /** 登录与未登录时主页上显示不同的头像和名字 */
    public void refreshUserInfoVisibility() {
        SharedPreferences sp = getSharedPreferences("user_prefs", MODE_PRIVATE);
        boolean loggedIn = isLoggedIn();
        String nickname = sp.getString("nickname", "");
        String name = loggedIn ? (TextUtils.isEmpty(nickname) ? getString(R.string.default_user_nickname) : nickname) : getString(R.string.please_login_first);
        binding.mainContentUsername.setText(name);
        binding.sidebarUsername.setText(name);
        binding.sideBottomLogout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        String avatar = sp.getString("avatar", "");
        if (loggedIn && !TextUtils.isEmpty(avatar)) {
            Glide.with(this).load(avatar).into(binding.mainContentAvatar);
            Glide.with(this).load(avatar).into(binding.sidebarAvatar);
        } else {
            binding.mainContentAvatar.setImageResource(R.drawable.ic_launcher);
            binding.sidebarAvatar.setImageResource(R.drawable.ic_launcher);
        }
    }

    /** 侧边栏：会员状态、到期时间、剩余天数、积分 */
    public void refreshSidebar() {
        SharedPreferences sp = getSharedPreferences("user_prefs", MODE_PRIVATE);
        boolean member = MembershipHelper.hasAnyMembership(this);
        requiresMembership = !member;
        refreshUserInfoVisibility();
        String expiry = sp.getString("membership_expiry", "");
        if (!MembershipHelper.hasPaidMembership(this)) {
            String adExpiry = MembershipHelper.getAdMembershipExpiry(this);
            String trialExpiry = MembershipHelper.getTrialMembershipExpiry(this);
            expiry = !TextUtils.isEmpty(adExpiry) ? adExpiry : trialExpiry;
        }
        binding.ivVipIcon.setVisibility(member ? View.VISIBLE : View.GONE);
        binding.customStyleVipIcon.setVisibility(member ? View.GONE : View.VISIBLE);
        binding.tvVipInsufficientTip.setVisibility(member ? View.GONE : View.VISIBLE);
        if (member && !TextUtils.isEmpty(expiry)) {
            binding.membershipStatus.setText(getString(R.string.membership_expiry) + expiry);
            binding.sidebarMembershipExpire.setText(getString(R.string.membership_expiry) + expiry);
            binding.sidebarMembershipDaysLeft.setText(getString(R.string.membership_days_left_format, daysUntil(expiry)));
            binding.sidebarMembershipDaysLeft.setVisibility(View.VISIBLE);
        } else {
            binding.membershipStatus.setText(getString(R.string.no_membership));
            binding.sidebarMembershipExpire.setText(getString(R.string.membership_expiry_none));
            binding.sidebarMembershipDaysLeft.setVisibility(View.GONE);
        }
        binding.sidebarPoints.setText(String.valueOf(sp.getInt("points", 0)));
        updateAccompanyDays();
    }

    public static long daysUntil(String expiry) {
        try {
            Date date = MembershipHelper.parseDate(expiry);
            long millis = date.getTime() - System.currentTimeMillis();
            return Math.max(0L, (millis + 86400000L - 1) / 86400000L);
        } catch (Exception e) {
            return 0L;
        }
    }

    /** 陪伴天数：登录后为服务器返回的登录天数 */
    public void updateAccompanyDays() {
        SharedPreferences sp = getSharedPreferences("user_prefs", MODE_PRIVATE);
        int days = isLoggedIn() ? sp.getInt("login_days", 0) : 0;
        binding.tvHeart.setText(String.valueOf(days));
    }

    /** 拉取用户资料，结果由 UserInfoCallback 处理 */
    public void fetchUserInfo() {
        SharedPreferences sp = getSharedPreferences("user_prefs", MODE_PRIVATE);
        String token = sp.getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Request request = new Request.Builder()
                .url(baseUrl + "user/get_user_info/")
                .addHeader("Authorization", "Token " + token)
                .build();
        App.httpClient.newCall(request).enqueue(new UserInfoCallback(this, sp));
    }

    /** 账号不存在（已注销或被删除） */
    public static boolean isUserNotFoundError(MainActivity activity, int httpCode, JSONObject json) {
        if (httpCode == 401 || httpCode == 404) {
            return true;
        }
        if (json == null) {
            return false;
        }
        int status = json.optInt("status", 0);
        String message = json.optString("message", "") + json.optString("detail", "");
        return status == 404 || status == 401 || message.contains("不存在") || message.toLowerCase(Locale.US).contains("not found");
    }

    /** 检查本设备是否仍在登录设备列表中且在线（DeviceOnlineCheckCallback） */
    public final void checkDeviceOnline() {
        String token = getSharedPreferences("user_prefs", MODE_PRIVATE).getString("token", "");
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(token) || deviceId == null) {
            return;
        }
        HttpRequestUtil.sendRequest(baseUrl + "misc/get_device_list/", "GET", token, new HashMap<>(), new DeviceOnlineCheckCallback(this, deviceId));
    }

    public void logout() {
        getSharedPreferences("user_prefs", MODE_PRIVATE).edit().clear().apply();
        getSharedPreferences("my_styles_cache", MODE_PRIVATE).edit().clear().apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.welsarex.miu.ACTION_MEMBERSHIP_CHANGED"));
        if (binding != null) {
            refreshSidebar();
            binding.ballStyleContainer.removeAllViews();
        }
    }

    public void showToast(int kind, String message) {
        Toast.makeText(this, message, kind == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public void showMessage(int kind, String message) {
        OverlayToastUtil.showOverlayToast(getApplicationContext(), message, kind == 0 ? 2000 : 3500);
    }

    public void showServiceStatus(int status, String message) {
        binding.btnStartWarn.setText(message);
        binding.btnStartWarn.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        showToast(0, message);
    }

    // ---- 悬浮球与截图服务 ----

    /**
     * 悬浮球开关：已开启则停止服务；未开启时先请求悬浮窗权限，再启动 FloatingBallService
     */
    public void onOpenButtonClick(TextView button, View v) {
        if (FloatingBallService.isBall && FloatingBallLauncher.isServiceRunning(this)) {
            Intent stop = new Intent(this, FloatingBallService.class);
            stop.setAction("ACTION_STOP");
            startService(stop);
            FloatingBallService.isBall = false;
            getSharedPreferences(FloatingBallLauncher.PREFS_NAME, MODE_PRIVATE).edit().putBoolean(FloatingBallLauncher.KEY_FLOATING_BALL_ENABLED, false).apply();
            button.setText(getString(R.string.enable_floating_ball));
            FloatingBallLauncher.showBallTip(this, false);
            updateFloatingBallStatus();
            return;
        }
        if (!Settings.canDrawOverlays(this)) {
            try {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            } catch (Exception e) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
            }
            return;
        }
        v.setEnabled(false);
        FloatingBallLauncher.startFloatingBall(this);
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(this, 16, button, v), 300L);
    }

    /** 用户选择跳过悬浮窗权限说明 */
    public void onOverlayPermissionSkipped(TextView button, View v) {
        onOpenButtonClick(button, v);
    }

    public void showOpenBallTip(TextView button, View v) {
        onOpenButtonClick(button, v);
    }

    public void enableFloatingButtons() {
        binding.btnOpen.setEnabled(true);
        binding.lyOpenBall.setEnabled(true);
    }

    public void updateFloatingBallStatus() {
        boolean on = FloatingBallService.isBall;
        binding.btnOpen.setText(getString(on ? R.string.close : R.string.enable_floating_ball));
        binding.tvFloatingBallServiceSubtitle.setText(getString(on ? R.string.ball_started : R.string.ball_stopped));
        boolean gradient = getSharedPreferences("app_prefs", MODE_PRIVATE).getBoolean("icon_gradient_enabled", true);
        if (!isRecordingPermissionEnabled) {
            binding.ivWarn.setImageResource(gradient ? R.drawable.ic_warn_gradient : R.drawable.ic_warn_solid);
        }
    }

    /** 悬浮球按当前样式重绘 */
    public void refreshFloatingBall() {
        if (FloatingBallService.context instanceof FloatingBallService) {
            FloatingBallService.refreshBallView((FloatingBallService) FloatingBallService.context);
        }
    }

    // ---- 球样式与我的样式 ----

    /**
     * 内置样式 1-7。保存到 FloatingBallPrefs（悬浮球启动时读取），并通知正在运行的悬浮球
     */
    public void setBallStyle(int style) {
        getSharedPreferences("FloatingBallPrefs", MODE_PRIVATE).edit().putInt("ball_style", style).apply();
        Intent intent = new Intent("com.welsarex.miu.ACTION_BALL_STYLE_CHANGED");
        intent.putExtra("style", style);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        refreshFloatingBall();
    }

    /** 我的样式（颜色 + 图标地址），即样式 0 */
    public void applyBallStyle(String normalColor, String selectedColor, String iconUrl, String iconClickUrl) {
        getSharedPreferences("FloatingBallPrefs", MODE_PRIVATE).edit()
                .putInt("ball_style", 0)
                .putString("customNormalColor", normalColor)
                .putString("customSelectedColor", selectedColor)
                .putString("customIconUrl", iconUrl)
                .putString("customIconClickUrl", iconClickUrl)
                .apply();
        Intent intent = new Intent("com.welsarex.miu.ACTION_BALL_STYLE_CHANGED");
        intent.putExtra("style", 0);
        intent.putExtra("normal_color", normalColor);
        intent.putExtra("selected_color", selectedColor);
        intent.putExtra("icon_url", iconUrl);
        intent.putExtra("icon_click_url", iconClickUrl);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void setCustomBallStyle(String normalColor, String selectedColor, String iconUrl, String iconClickUrl) {
        applyBallStyle(normalColor, selectedColor, iconUrl, iconClickUrl);
        refreshFloatingBall();
    }

    /** 会员或今日已解锁 */
    public boolean isFeatureAvailable(String feature) {
        return MembershipHelper.canAccessFeature(this, feature);
    }

    /** 没有权限时弹出会员弹窗 */
    public boolean checkFeatureAccess(String feature) {
        if (isFeatureAvailable(feature)) {
            return true;
        }
        MembershipPopupHelper.showMembershipPopup(this, new PageSlideConsumer(this, 1));
        return false;
    }

    /** 拉取我的样式（先显示缓存） */
    public void loadMyStyles() {
        SharedPreferences sp = getSharedPreferences("user_prefs", MODE_PRIVATE);
        String phone = sp.getString("phone", "");
        String token = sp.getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String catId = String.valueOf(sp.getInt("user_id", 0));
        String cached = getSharedPreferences("my_styles_cache", MODE_PRIVATE).getString("styles_json_" + catId, "");
        if (!TextUtils.isEmpty(cached)) {
            try {
                displayItems(new JSONArray(cached));
            } catch (JSONException ignored) {
            }
        }
        HttpUrl url = HttpUrl.parse(baseUrl + "style/get_my_styles/").newBuilder().addQueryParameter("phone", phone).build();
        Request request = new Request.Builder().url(url).addHeader("Authorization", "Token " + token).build();
        App.httpClient.newCall(request).enqueue(new StyleListCallback(this, catId));
    }

    public void reloadData() {
        loadMyStyles();
    }

    public void displayItems(JSONArray items) {
        populateBallStyles(items);
    }

    /**
     * 我的样式：每项一个图标，点击应用（ClickActionListener 11），长按弹出菜单（ContextMenuLongClickListener），
     * 已删除的收藏点击提示移除（ClickActionListener 10）
     */
    public void populateBallStyles(JSONArray items) {
        LinearLayout container = binding.ballStyleContainer;
        container.removeAllViews();
        int size = dpToPx(48.0f);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String id = item.optString("style_id", "");
            String name = item.optString("name", "");
            String iconUrl = item.optString("icon_url", "");
            String iconClickUrl = item.optString("icon_click_url", "");
            FrameLayout frame = new FrameLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMarginEnd(dpToPx(8.0f));
            frame.setLayoutParams(lp);
            ImageView icon = new ImageView(this);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(icon, new FrameLayout.LayoutParams(-1, -1));
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(this).load(iconUrl).into(icon);
            }
            frame.setTag(item);
            if (item.optBoolean("is_deleted", false)) {
                frame.setOnClickListener(new ClickActionListener(this, id, frame, name));
            } else {
                frame.setOnClickListener(new ClickActionListener(11, this, container, iconUrl, iconClickUrl));
            }
            frame.setOnLongClickListener(new ContextMenuLongClickListener(this, id, name, "", "", "", "",
                    item.optString("download_count", ""), item.optBoolean("is_owner", false), false,
                    item.optBoolean("is_public", false), false, ""));
            container.addView(frame);
        }
    }

    /** 取消收藏（UnfavoriteStyleCallback） */
    public void unfavoriteStyle(View itemView, String styleId) {
        SharedPreferences sp = getSharedPreferences("user_prefs", MODE_PRIVATE);
        String token = sp.getString("token", "");
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("style_id", styleId)
                .addFormDataPart("phone", sp.getString("phone", ""))
                .build();
        Request request = new Request.Builder().url(baseUrl + "style/unfavorite_style/").addHeader("Authorization", "Token " + token).post(body).build();
        App.httpClient.newCall(request).enqueue(new UnfavoriteStyleCallback(this, itemView));
    }

    /** 样式详情菜单项 */
    public void handleToolAction(JSONObject style) {
        if (style == null) {
            return;
        }
        String message = style.optString("name", "") + "\n" + style.optString("description", "");
        DialogUtils.showGeneralDialog(this, getString(R.string.details), message, null);
    }

    /**
     * 自定义球样式：颜色、前后图片、名称与描述，提交由 ButtonClickHandler 1 完成
     */
    public void showCustomStyleDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom_style, null);
        android.app.Dialog dialog = new android.app.Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);
        customStyleDialogView = view;
        inputField = view.findViewById(R.id.btn_normal_color);
        messageInput = view.findViewById(R.id.btn_select_color);
        Button pickNormal = view.findViewById(R.id.btn_pick_normal_color);
        Button pickSelect = view.findViewById(R.id.btn_pick_select_color);
        Button upload = view.findViewById(R.id.btn_upload_image);
        Button confirm = view.findViewById(R.id.btn_confirm);
        EditText name = view.findViewById(R.id.et_style_name);
        EditText desc = view.findViewById(R.id.et_style_desc);
        customStyleImageView = view.findViewById(R.id.imageViewIcon);
        cropBeforeUri = null;
        cropAfterUri = null;
        colorBoard = new VirgoColorBoard(this, R.style.VirgoColorBoard);
        colorBoard.colorListener = new CardColorBoardCallback(this);
        CardColorTextWatcher watcher = new CardColorTextWatcher(this, pickNormal, pickSelect);
        inputField.addTextChangedListener(watcher);
        messageInput.addTextChangedListener(watcher);
        pickNormal.setOnClickListener(new HomeSidebarClickListener(this, 1));
        pickSelect.setOnClickListener(new HomeSidebarClickListener(this, 2));
        upload.setOnClickListener(new HomeSidebarClickListener(this, 5));
        view.findViewById(R.id.text_select_icon).setOnClickListener(new HomeSidebarClickListener(this, 7));
        customStyleImageView.setOnTouchListener(new MainActivityTouchListener(this, 0));
        confirm.setOnClickListener(new ButtonClickHandler(this, confirm, name, desc));
        dialog.show();
    }

    /** 预览卡片：普通色与选中色 */
    public static void applyCardStyle(MainActivity activity, String normalColor, String selectedColor) {
        if (activity.customStyleImageView == null) {
            return;
        }
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.parseColor(normalColor));
            drawable.setStroke(dpToPx(3.0f), Color.parseColor(selectedColor));
            activity.customStyleImageView.setBackground(drawable);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /** 在前图上取色填入普通色 */
    public void sampleColorAt(Uri uri, float x, float y) {
        ImageView view = customStyleImageView;
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return;
            }
            int px = (int) Math.min(bitmap.getWidth() - 1, Math.max(0, x * bitmap.getWidth() / view.getWidth()));
            int py = (int) Math.min(bitmap.getHeight() - 1, Math.max(0, y * bitmap.getHeight() / view.getHeight()));
            int color = bitmap.getPixel(px, py);
            bitmap.recycle();
            lastAnnotationMode = R.id.btn_pick_normal_color;
            inputField.setText(String.format("#%06X", 0xFFFFFF & color));
        } catch (Exception e) {
            new MainActionRunner(this, 10).run();
        }
    }

    /** 上传前压缩为 PNG（最长边 256） */
    public File cacheCompressedImage(Uri uri, String fileName) throws Exception {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IllegalStateException(getString(R.string.cannot_read_image));
        }
        float scale = Math.min(1.0f, 256.0f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        File file = new File(getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // ---- 签到与激励广告 ----

    public static int parseDisplayMinutes(MainActivity activity, String content) {
        return Integer.parseInt(content.trim());
    }

    /** 签到：播放激励广告，看完后获得会员到明天 0 点 */
    public void handleResult(int minutes) {
        displayMinutes = minutes;
        new MainActivityAdRunnable(this, 0).run();
    }

    public void updateWatchAdButtons() {
        boolean claimed = MembershipHelper.hasClaimedDailyReward(this);
        binding.btnWatchAd.setAlpha(claimed ? 0.5f : 1.0f);
        binding.tvWatchAd.setText(getString(claimed ? R.string.membership_popup_claimed : R.string.membership_popup_claim_btn));
    }

    /** 后端开关 reward_ad_popup_enabled（RewardAdPopupSwitchCallback） */
    public final void fetchRewardAdPopupSwitch() {
        HttpRequestUtil.sendRequest(baseUrl + "misc/get_app_text/", "GET", null, CommonUtils.singletonMap("key", "reward_ad_popup_enabled"), new RewardAdPopupSwitchCallback(this));
    }

    // ---- 弹窗公告 ----

    /** 会员弹窗、终身会员弹窗、消息弹窗（PopupNoticeCallback / LifetimeNoticeCallback / MessageNoticeCallback） */
    public final void loadPopupNotices() {
        App.httpClient.newCall(new Request.Builder().url(baseUrl + "notice/get_popup_notice/").build()).enqueue(new PopupNoticeCallback(this));
        App.httpClient.newCall(new Request.Builder().url(baseUrl + "notice/get_lifetime_notice/").build()).enqueue(new LifetimeNoticeCallback(this));
        App.httpClient.newCall(new Request.Builder().url(baseUrl + "notice/get_message/").build()).enqueue(new MessageNoticeCallback(this));
    }

    public static void showPopupNotice(MainActivity activity, JSONObject notice) {
        // The membership popup follows the server switch reward_ad_popup_enabled (RewardAdPopupSwitchCallback).
        if (!activity.rewardAdPopupEnabled || activity.isDismissedToday("member_dismiss_date") || MembershipHelper.hasAnyMembership(activity)) {
            return;
        }
        activity.showNoticeDialog(notice, 0, 1);
    }

    public static void showLifetimeMemberDialog(MainActivity activity, JSONObject notice) {
        if (activity.isDismissedToday("lifetime_dismiss_date")) {
            return;
        }
        activity.showNoticeDialog(notice, 2, 3);
    }

    public static void showMessageDialog(MainActivity activity, JSONObject notice) {
        if (activity.isDismissedToday("splash_dismiss_date")) {
            return;
        }
        activity.showNoticeDialog(notice, 4, 5);
    }

    public final void showNoticeDialog(JSONObject notice, int closeAction, int confirmAction) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        View view = DialogUtils.inflateDialog(this, R.layout.dialog_splash_notice, true);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_message);
        CheckBox checkBox = view.findViewById(R.id.cb_dont_show);
        title.setText(notice.optString("title", ""));
        showNoticeContent(content, notice.optString("content", ""));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new DialogClickListener(this, checkBox, view, closeAction));
        view.findViewById(R.id.btn_confirm).setOnClickListener(new DialogClickListener(this, checkBox, view, confirmAction));
    }

    public final boolean isDismissedToday(String key) {
        return MembershipHelper.getTodayDate().equals(getSharedPreferences("app_tip", MODE_PRIVATE).getString(key, ""));
    }

    public void saveMemberDismissDate() {
        getSharedPreferences("app_tip", MODE_PRIVATE).edit().putString("member_dismiss_date", MembershipHelper.getTodayDate()).apply();
    }

    public void saveLifetimeDismissDate() {
        getSharedPreferences("app_tip", MODE_PRIVATE).edit().putString("lifetime_dismiss_date", MembershipHelper.getTodayDate()).apply();
    }

    public void saveSplashDismissDate() {
        getSharedPreferences("app_tip", MODE_PRIVATE).edit().putString("splash_dismiss_date", MembershipHelper.getTodayDate()).apply();
    }

    // ---- 主页公告与标语 ----

    /** 主页公告（HomeNoticeCallback） */
    public void loadHomeNotice() {
        App.httpClient.newCall(new Request.Builder().url(baseUrl + "notice/get_home_notice/").build()).enqueue(new HomeNoticeCallback(this));
    }

    /** 公告加载成功：缓存内容以便网络失败时恢复 */
    public static void onNoticeLoaded(MainActivity activity, String content, String validUntil) {
        activity.getSharedPreferences("app_tip", MODE_PRIVATE).edit().putString("home_notice", content).putString("home_notice_valid_until", validUntil).apply();
    }

    public void onNoticeEmpty() {
        getSharedPreferences("app_tip", MODE_PRIVATE).edit().remove("home_notice").remove("home_notice_valid_until").apply();
    }

    /** 网络失败时显示缓存的公告 */
    public void showHomeNotice(TextView view) {
        if (!restoreNotice(view)) {
            view.setText(getString(R.string.announcement_load_failed));
        }
    }

    public boolean restoreNotice(TextView view) {
        String cached = getSharedPreferences("app_tip", MODE_PRIVATE).getString("home_notice", "");
        if (TextUtils.isEmpty(cached)) {
            return false;
        }
        showNoticeContent(view, cached);
        return true;
    }

    public static final Pattern LINK_PATTERN = Pattern.compile("(app://\\S+|https?://\\S+)");

    /**
     * 显示公告：链接变为可点击（NoticeLinkSpan）：app:// 站内页面，图片地址用查看器，其余网页由浏览器选择框打开
     */
    public void showNoticeContent(TextView view, String content) {
        ArrayList<UrlInfo> urls = new ArrayList<>();
        Matcher matcher = LINK_PATTERN.matcher(content);
        while (matcher.find()) {
            urls.add(new UrlInfo(matcher.start(), matcher.end(), matcher.group(1)));
        }
        Collections.sort(urls, new NoticeUrlStartComparator());
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        for (UrlInfo info : urls) {
            String lower = info.url.toLowerCase(Locale.US);
            boolean isInternal = lower.startsWith("app://");
            boolean isImage = lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif") || lower.endsWith(".webp");
            builder.setSpan(new NoticeLinkSpan(this, isInternal, info.url, isImage), info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(builder);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** 公告里一个链接的位置 */
    public static class UrlInfo {
        public final int start;
        public final int end;
        public final String url;

        public UrlInfo(int start, int end, String url) {
            this.start = start;
            this.end = end;
            this.url = url;
        }
    }

    /** 拉取标语缓存到 slogan_cache（SloganCacheCallback），并显示当前缓存；自定义模式下显示用户的标语（SloganManager） */
    public void loadSlogans() {
        HttpRequestUtil.sendRequest(baseUrl + "misc/get_app_text/", "GET", null, CommonUtils.singletonMap("key", "slogans"), new SloganCacheCallback(this));
        itemList.clear();
        if (SloganManager.MODE_CUSTOM.equals(getSharedPreferences(SloganManager.PREFS_NAME, MODE_PRIVATE).getString(SloganManager.KEY_MODE, SloganManager.MODE_SYSTEM))) {
            itemList.addAll(SloganManager.loadCustomSlogans(this));
            showCurrentSlogan();
            return;
        }
        String cached = getSharedPreferences("slogan_cache", MODE_PRIVATE).getString("slogans", "");
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        try {
            String content = new JSONObject(cached).optString("content", "");
            for (String line : content.split("\n")) {
                if (!line.trim().isEmpty()) {
                    itemList.add(line.trim());
                }
            }
        } catch (JSONException ignored) {
        }
        showCurrentSlogan();
    }

    /** 显示当前标语（lastIndex；尚未显示过或已超出列表则第一条） */
    public void showCurrentSlogan() {
        if (lastIndex < 0 || lastIndex >= itemList.size()) {
            lastIndex = itemList.isEmpty() ? -1 : 0;
        }
        if (lastIndex >= 0) {
            binding.tvSlogan.setText((CharSequence) itemList.get(lastIndex));
        }
    }

    // ---- 更新检查 ----

    /** 检查更新：type 为 auto（启动时）或 manual（侧边栏），结果由 UpdateCheckCallback 处理 */
    public void refresh(String type) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            HttpUrl url = HttpUrl.parse(baseUrl + "notice/check_update/").newBuilder()
                    .addQueryParameter("version_code", String.valueOf(info.versionCode))
                    .addQueryParameter("sdk_version", String.valueOf(Build.VERSION.SDK_INT))
                    .build();
            App.httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new UpdateCheckCallback(this, type));
        } catch (Exception e) {
            Log.e("MainActivity", "check update failed", e);
        }
    }

    // ---- 首次引导与提示 ----

    /** 首次进入显示新手引导，之后显示各按钮的提示（点击后不再显示） */
    public final void showHomeTips() {
        SharedPreferences tips = getSharedPreferences("tip_prefs", MODE_PRIVATE);
        if (!tips.getBoolean("main_guide_shown", false)) {
            tips.edit().putBoolean("main_guide_shown", true).apply();
            binding.rootFrame.post(new MainActivityTaskRunnable(this, 3));
            return;
        }
        int color = S.getThemeColor();
        if (!tips.getBoolean("tip_open_ball_dismissed", false)) {
            TextTipUtils.showTip(binding.rootFrame, R.id.ly_open_ball, getString(R.string.enable_floating_ball), 0.0f, color, true);
        }
        if (!tips.getBoolean("tip_start_dismissed", false)) {
            TextTipUtils.showTip(binding.rootFrame, R.id.btn_start, getString(R.string.service_not_started), 0.0f, color, true);
        }
        if (!tips.getBoolean("tip_feature_config_dismissed", false)) {
            TextTipUtils.showTip(binding.rootFrame, R.id.btn_feature_config, getString(R.string.floating_ball_settings), 0.0f, color, true);
        }
        if (!tips.getBoolean("tip_theme_dismissed", false)) {
            TextTipUtils.showTip(binding.rootFrame, R.id.btn_theme, getString(R.string.toggle_theme), 0.0f, color, true);
        }
        if (!tips.getBoolean("tip_ball_style_line_dismissed", false)) {
            TextTipUtils.showTip(binding.rootFrame, R.id.ball_style_line, getString(R.string.floating_ball_style_2), 0.0f, color, true);
        }
    }

    public static void fadeSlideIn(LinearLayout panel) {
        panel.setAlpha(0.0f);
        panel.setTranslationY(-dpToPx(12.0f));
        panel.setVisibility(View.VISIBLE);
        panel.animate().alpha(1.0f).translationY(0.0f).setDuration(250L).start();
    }

    public static void fadeSlideOut(LinearLayout panel) {
        panel.animate().alpha(0.0f).translationY(-dpToPx(12.0f)).setDuration(200L).withEndAction(new unnamed.ViewActionRunnable(3, panel)).start();
    }

    // ---- 标注模式 ----

    public void switchAnnotationMode(int mode) {
        new PageSlideConsumer(new java.lang.ref.WeakReference<MainActivity>(this), 0).accept(mode);
    }

    /** 无动画切换页面（启动时恢复） */
    public void switchToPage(int mode) {
        View browser = binding.pageAnnotationBrowser;
        View pdf = binding.pageAnnotationPdf;
        browser.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        pdf.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        browser.setTranslationX(0.0f);
        pdf.setTranslationX(0.0f);
        mainContent.setTranslationX(0.0f);
        mainContent.setVisibility(mode == 0 ? View.VISIBLE : View.INVISIBLE);
        currentAnnotationMode = mode == 1 || mode == 2 ? mode : 0;
        if (tabIndicator != null) {
            tabIndicator.selectTab(currentAnnotationMode, false);
        }
        if (currentAnnotationMode == 2) {
            refreshPdfList();
        }
    }

    public void saveAnnotationMode(int mode) {
        getSharedPreferences("annotation_prefs", MODE_PRIVATE).edit().putInt("last_annotation_mode", mode).apply();
        mainContent.setVisibility(View.VISIBLE);
        if (mode == 2) {
            refreshPdfList();
        }
    }

    public void refreshPdfList() {
        pdfItems.clear();
        pdfItems.addAll(PdfFileStore.listPdfs(this));
        if (pdfAdapter != null) {
            pdfAdapter.notifyDataSetChanged();
        }
        ViewPdfLibraryBinding pdf = binding.pdfLibrary;
        boolean isEmpty = pdfItems.isEmpty();
        pdf.layoutPdfEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        pdf.rvPdfList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        pdf.btnImportPdf.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            pdf.tvPdfCount.setText(R.string.pdf_count_zero);
        } else {
            pdf.tvPdfCount.setText(getString(R.string.pdf_count_format, pdfItems.size()));
        }
    }

    /** PDF 标注页的文件列表 */
    public static class PdfLibraryAdapter extends RecyclerView.Adapter<PdfLibraryAdapter.Holder> {
        public final MainActivity activity;

        public PdfLibraryAdapter(MainActivity activity) {
            this.activity = activity;
        }

        public static class Holder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final TextView metaView;
            public final ImageView moreButton;

            public Holder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_pdf_name);
                metaView = (TextView) itemView.findViewById(R.id.tv_pdf_meta);
                moreButton = (ImageView) itemView.findViewById(R.id.iv_pdf_more);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            PdfFileStore.PdfItem item = activity.pdfItems.get(position);
            holder.titleView.setText(item.fileName);
            holder.metaView.setText(activity.getString(R.string.pdf_item_meta,
                    PdfFileStore.formatFileSize(item.sizeBytes),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.lastModified))));
            holder.itemView.setOnClickListener(new MainPdfItemClickListener(this, item, 0));
            holder.moreButton.setOnClickListener(new MainPdfItemClickListener(this, item, 1));
        }

        @Override
        public int getItemCount() {
            return activity.pdfItems.size();
        }
    }

    // ---- 截图相册 ----

    public boolean needsRefresh() {
        return !screenshotsLoaded;
    }

    /**
     * 读取 Pictures/ScreenMark 与 Pictures/Screen Mark 中的截图，按时间倒序显示缩略图；
     * 点击打开全屏查看（ClickDispatcher 27）
     */
    public void refreshContent() {
        if (Build.VERSION.SDK_INT >= 33 ? checkSelfPermission(android.Manifest.permission.READ_MEDIA_IMAGES) != 0
                : checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            new MainActionRunner(this, 24).run();
            return;
        }
        screenshotsLoaded = true;
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File cameraDir = cameraImageFile != null ? cameraImageFile : new File(pictures, "ScreenMark");
        File screenDir = new File(pictures, "Screen Mark");
        ArrayList<File> files = new ArrayList<>();
        File[] cameraFiles = cameraDir.listFiles(new unnamed.FileNameFilter(11));
        if (cameraFiles != null) {
            files.addAll(Arrays.asList(cameraFiles));
        }
        File[] screenFiles = screenDir.listFiles(new unnamed.FileNameFilter(12));
        if (screenFiles != null) {
            files.addAll(Arrays.asList(screenFiles));
        }
        File[] sorted = files.toArray(new File[0]);
        Arrays.sort(sorted, new unnamed.SortComparator(9));
        screenshotContainer.removeAllViews();
        int height = dpToPx(120.0f);
        for (File file : sorted) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height * 9 / 16, height);
            lp.setMarginEnd(dpToPx(8.0f));
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(file).into(imageView);
            imageView.setOnClickListener(new ClickDispatcher(this, 27, imageView, file));
            screenshotContainer.addView(imageView);
        }
        binding.screenshotLine2.setVisibility(sorted.length == 0 ? View.VISIBLE : View.GONE);
    }

    /** 保存公告图片到相册 Pictures/ScreenMark（在后台线程调用） */
    public void saveScreenshot(Bitmap bitmap) {
        String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png";
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ScreenMark");
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    runOnUiThread(new MainActionRunner(this, 14));
                    return;
                }
                try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScreenMark");
                if (!dir.exists() && !dir.mkdirs()) {
                    runOnUiThread(new MainActionRunner(this, 23));
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            runOnUiThread(new MainActionRunner(this, 16));
        } catch (Exception e) {
            Log.e("MainActivity", "save image failed", e);
            runOnUiThread(new MainActionRunner(this, 15));
        }
    }
}
