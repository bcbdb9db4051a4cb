/*
 * Recharge screen. It shows the cached points balance and membership expiry, fetches point, VIP
 * and upgrade options from the server, and builds one tappable view for each option, each tagged
 * with an OptionData. It also fills a VIP-versus-free feature table. Payments use Alipay (results
 * come back through payHandler), WeChat Pay (results come back through a broadcast receiver), and
 * Google Play Billing (results come back through a GoogleBillingManager listener). Successful
 * payments end in server notification or verification on the single-thread executor, then a data
 * refresh. orderId, selectedOption and processedOrderIds are shared between these paths. Users
 * whose expiry is more than 50 years away get a profile header instead of options and no payment
 * bar.
 */
package com.welsarex.miu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.manager.GoogleBillingManager;
import com.welsarex.miu.util.AppFloatingWindowUtil;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.widget.GradientStrokeAmountTextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackgroundTaskRunnable;
import unnamed.ResultHandoffRunnable;
import unnamed.CommonUtils;
import unnamed.DeferredActionRunnable;
import unnamed.MenuActionClickListener;
import unnamed.SingleTargetCallback;
import unnamed.PaymentVerifyTask;
import unnamed.PurchaseTask;
import unnamed.RechargeAction;
import unnamed.RunnableClickListener;

/**
 * Fields are public because helper runnables and listeners take this activity in their
 * constructors and read them directly, for example payHandler and orderId.
 */
public class RechargeActivity extends AppCompatActivity {

    // 使用OkHttp进行HTTP请求
    public final OkHttpClient defaultHttpClient = new OkHttpClient();
    /**
     * Used for the blocking Google Play verification call. It gets its timeouts in the
     * constructor, not at field initialisation.
     */
    public final OkHttpClient httpClient;
    public static final int defaultValue = 0;
    public static final int PAYMENT_REQUEST_CODE = 0;

    // 记录已处理校验的 Google 订单，避免同一订单被重复验证
    public final Set<String> processedOrderIds = Collections.synchronizedSet(new HashSet<>());

    // 单线程线程池
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    // Google Play Billing 管理器
    public GoogleBillingManager billingManager;

    // 终身升级活动区域
    public LinearLayout lifetimeArea;
    // 显示记录按钮（会员工具栏）
    public LinearLayout analysisRecordsToolbar;
    // 功能对比区域
    public LinearLayout functionComparison;
    
    // 当前订单号
    public String orderId;
    
    // 微信支付API
    public IWXAPI wxApi;
    
    // 微信支付结果广播接收器
    public BroadcastReceiver wechatPayReceiver;

    /**
     * Every endpoint path is appended straight after this value, for example
     * "recharge/query_order/", so it must keep its trailing slash.
     */
    public final String baseUrl = "https://server.example/";
    
    // 积分展示
    public TextView pointsBalanceText;
    public TextView membershipExpiryText;

    // 动态积分、会员选项容器
    public LinearLayout pointsContainer;
    public LinearLayout vipContainer;

    // 数据缓存
    public final java.util.Map<Integer, Double> pointPrices = new HashMap<Integer, Double>() {};
    /**
     * Keyed by the generated view ID of each option view. Both maps are cleared before a
     * successful options response rebuilds the lists.
     */
    public final java.util.Map<Integer, Double> vipPrices = new HashMap<Integer, Double>() {};

    /**
     * Holds the one pending delayed bubble runnable so the next show or hide call can cancel it
     * before it fires.
     */
    public BackgroundTaskRunnable bubbleAnimationRunnable;

    // 功能对比表
    public TableLayout functionMenuTable;

    // 加载中弹窗
    public Dialog loadingDialog;

    // 当前选中项
    public View selectedPointView = null;
    public View selectedVipView = null;

    /**
     * verifyGooglePurchase reads this field and sends its id as package_id only when the id is
     * above zero.
     */
    public OptionData selectedOption = null;

    /**
     * The read timeout is three times the connect and write timeouts. A read that runs out throws
     * SocketTimeoutException, which verifyGooglePurchase treats as worth retrying.
     */
    public RechargeActivity() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, unit);
        builder.readTimeout(90L, unit);
        builder.writeTimeout(30L, unit);
        httpClient = builder.build();
    }

    /**
     * Immutable description of one option, stored as the option view's tag. type is "point", "vip"
     * or "upgrade" as built in this class. Point options carry days = 0, and VIP and upgrade
     * options carry points = 0.
     */
    public static class OptionData {
        public final int id;
        public final String type;
        public final int points, days;
        public final double price;
        public final String name;
        public final String description;

        public OptionData(int id, String type, int points, int days, double price, String name, String description, String productId) {
            this.id = id;
            this.type = type;
            this.points = points;
            this.days = days;
            this.price = price;
            this.name = name;
            this.description = description;
        }
    }

    // 支付区
    public LinearLayout paymentBar;
    public TextView paymentAmountText, paymentDescriptionText, payButton;

    // 更新支付区显示
    public final void updatePaymentBar(OptionData data) {
        // 如果是终身会员且终身升级区域正在显示，则不显示支付栏
        if (isLifetimeMember() && lifetimeArea != null && lifetimeArea.getVisibility() == View.VISIBLE) {
            // A lifetime member with the lifetime area on screen never sees the bar, whatever
            // option data is passed in.
            paymentBar.setVisibility(View.GONE);
            return;
        }

        // The price always shows two decimals, so 12.5 is shown as ¥12.50.
        paymentBar.setVisibility(View.VISIBLE);
        paymentAmountText.setText(String.format("¥%.2f", data.price));
        // Only "point" shows a point count. Both "vip" and "upgrade" use the membership format
        // with the option's name and days.
        if ("point".equals(data.type)) {
            paymentDescriptionText.setText(getString(R.string.points_format, data.points));
        } else {
            paymentDescriptionText.setText(getString(R.string.membership_days_format, data.name, data.days));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Theme and language are applied before super.onCreate and setContentView so the layout
        // inflates with them.
        App.applyTheme(this);
        MainActivity.applyAppLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        // 积分与会员
        pointsBalanceText = findViewById(R.id.tv_points_balance);
        membershipExpiryText = findViewById(R.id.tv_membership_expiry);
        // 从本地加载积分和会员信息
        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        int localPoints = prefs.getInt("points", 0);
        // An empty default means nothing is cached yet. The literal text "null" is also treated as
        // no membership below.
        String localExpiry = prefs.getString("membership_expiry", "");

        Log.d("UserData", "从本地加载数据：points = " + localPoints + ", expiry = " + localExpiry);

        // 显示积分和会员信息
        pointsBalanceText.setText(getString(R.string.points_balance) + localPoints);

        // parse reads only the leading yyyy-MM-dd, so a stored value that also has a time part
        // still parses. The text is shown exactly as stored.
        if (localExpiry != null && !localExpiry.isEmpty() && !localExpiry.equals("null")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date expiryDate = sdf.parse(localExpiry);
                if (expiryDate != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(expiryDate);
                    // The parsed date is midnight at the start of the expiry day. Adding a day
                    // keeps the membership active for that whole day: an expiry of day D counts as
                    // valid until 00:00 on day D+1.
                    cal.add(Calendar.DATE, 1); // 加1天
                    expiryDate = cal.getTime(); // 更新 expiryDate

                    // 判断是否过期
                    long now = System.currentTimeMillis();
                    if (expiryDate.getTime() > now) {
                        membershipExpiryText.setText(getString(R.string.membership_expiry) + localExpiry);
                    } else {
                        membershipExpiryText.setText(getString(R.string.membership_expiry) + localExpiry + getString(R.string.membership_expiry_expired));
                    }
                }
            } catch (Exception e) {
                Log.e("UserData", "会员日期解析失败：" + e.getMessage());
                // Any parse failure, including text that is not a date, shows the parse-failed
                // string and does not break the screen.
                membershipExpiryText.setText(getString(R.string.membership_expiry_parse_failed));
            }
        } else {
            membershipExpiryText.setText(getString(R.string.no_membership));
        }

        // 积分和会员选项渲染
        pointsContainer = findViewById(R.id.recharge_points_container);
        vipContainer = findViewById(R.id.recharge_vip_container);

        // 功能对比表（表格布局）
        functionMenuTable = findViewById(R.id.function_menu_table);

        // 充值记录按钮
        findViewById(R.id.btn_recharge_record).setOnClickListener(new unnamed.RechargeClickListener(this, 0));

        // Every branch of the options callback below (lifetime, normal success, parse error and
        // network failure) calls dismissLoading.
        showLoading();
        // OkHttp请求充值选项
        String url = baseUrl + "recharge/get_recharge_options/";
        String token = getToken();
        HttpRequestUtil.sendRequest(url, "GET", token, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject root = new JSONObject(json);

                    // 清空旧UI和旧数据
                    pointsContainer.removeAllViews();
                    vipContainer.removeAllViews();
                    pointPrices.clear();
                    vipPrices.clear();

                    // Lifetime members get only the profile header. The option arrays in the
                    // response are never read for them.
                    if (isLifetimeMember()){
                        showLifetimeHeader(RechargeActivity.this);
                        dismissLoading();
                        return;
                    }

                    // ===== 动态生成积分选项 =====
                    JSONArray pointOptions = root.getJSONArray("point_options");
                    Log.d("RechargeOptions", "point_options: " + pointOptions.toString());
                    for (int i = 0; i < pointOptions.length(); i++) {
                        JSONObject obj = pointOptions.getJSONObject(i);
                        int id = obj.getInt("id");
                        int points = obj.getInt("points");
                        double price = obj.getDouble("price");
                        String desc = obj.getString("description");
                        String name = obj.getString("name");
                        // 生成唯一id用于缓存
                        int generatedId = View.generateViewId();
                        pointPrices.put(generatedId, price);
                        
                        // 解析 product_id
                        String productId = getProductId(RechargeActivity.this, obj);
                        Log.d("RechargeOptions", "PointOption: points=" + points + ", price=" + price + ", product_id=" + productId);

                        LinearLayout itemView = createPointOptionView(RechargeActivity.this, generatedId,id, name, points, price, desc, productId);
                        pointsContainer.addView(itemView);
                    }
                    // ===== 动态生成会员选项 =====
                    JSONArray vipOptions = root.getJSONArray("vip_options");
                    Log.d("RechargeOptions", "vip_options: " + vipOptions.toString());
                    View firstVipItem = null;

                    // -1 means no countdown. When the server sends a value of 0 or more, every
                    // upgrade option shows the countdown label with that number instead of its own
                    // promo_tag; for example, 3 formats upgrade_promo_countdown with 3.
                    int remainMin = root.has("upgrade_promo_remaining_days")&& !root.isNull("upgrade_promo_remaining_days")
                            ? root.getInt("upgrade_promo_remaining_days")
                            : -1;
                    // optJSONArray returns null when the key is absent, so the upgrade section is
                    // simply skipped.
                    JSONArray upgradeOptions = root.optJSONArray("upgrade_options");
                    if (upgradeOptions != null) {
                        Log.d("RechargeOptions", "upgrade_options: " + upgradeOptions.toString());
                        for (int i = 0; i < upgradeOptions.length(); i++) {
                            JSONObject obj = upgradeOptions.getJSONObject(i);
                            int id = obj.getInt("id");
                            String name = obj.getString("name");
                            double price = obj.getDouble("price");
                            int days = obj.getInt("vip_days");
                            String desc = obj.getString("description");
                            int generatedId = View.generateViewId();
                            vipPrices.put(generatedId, price);

                            String promo = null;
                            if (remainMin >= 0) {
                                promo = getString(R.string.upgrade_promo_countdown, remainMin);
                            } else {
                                promo = obj.optString("promo_tag", null);
                                // optString can return the text "null" for a JSON null, so that
                                // text is treated as no promo.
                                if ("null".equalsIgnoreCase(promo)) promo = null;
                            }

                            Double upDeduct = null;
                            // Only a positive deduction is passed on. A missing, zero or negative
                            // vip_deduct leaves upDeduct null, and the deduction line stays
                            // hidden.
                            if (obj.has("vip_deduct") && !obj.isNull("vip_deduct")) {
                                double d = obj.getDouble("vip_deduct");
                                if (d > 0) {
                                    upDeduct = d;
                                }
                            }
                            String upgradeProductId = getProductId(RechargeActivity.this, obj);
                            View upgradeView = createVipOptionView(
                                    vipContainer, generatedId, id, name, price, days, desc, promo, "upgrade", upDeduct, upgradeProductId, null);
                            vipContainer.addView(upgradeView);
                            // Upgrade options are added before the regular VIP options, so when
                            // any exist the first upgrade becomes the default selection.
                            if (firstVipItem == null) firstVipItem = upgradeView;
                        }
                    }

                    for (int i = 0; i < vipOptions.length(); i++) {
                        JSONObject obj = vipOptions.getJSONObject(i);
                        int id = obj.getInt("id");
                        String name = obj.getString("name");
                        double price = obj.getDouble("price");
                        int days = obj.getInt("vip_days");
                        String desc = obj.getString("description");
                        int generatedId = View.generateViewId();
                        // Point and VIP options get IDs from the same generateViewId sequence, so
                        // keys never clash across the two price maps.
                        vipPrices.put(generatedId, price);

                        Log.d("RechargeOptions", "VipOption: name=" + name + ", price=" + price + ", days=" + days);
                        String promo = obj.optString("promo_tag", null);
                        if ("null".equalsIgnoreCase(promo)) promo = null;
                        
                        // 获取原价
                        Double originalPrice = null;
                        // The original price is only kept here. createVipOptionView strikes it
                        // through only when it is higher than the current price.
                        if (obj.has("original_price") && !obj.isNull("original_price")) {
                            originalPrice = obj.getDouble("original_price");
                        }

                        // 解析 product_id
                        String productId = getProductId(RechargeActivity.this, obj);

                        View itemView = createVipOptionView(
                                vipContainer, generatedId, id, name, price, days, desc, promo, "vip", null, productId, originalPrice);
                        vipContainer.addView(itemView);
                        if (firstVipItem == null) firstVipItem = itemView;
                    }

                    // ===== 团购入口（只生成一个，添加在会员选项之后）=====
                    ViewGroup groupBuyContainer = vipContainer;

                    // Exactly one group-buy entry is inflated for each successful response. It is
                    // appended after all VIP options and starts hidden. Its view is then handed to
                    // the task queued on the executor with code 22.
                    View familyLayout = LayoutInflater.from(RechargeActivity.this)
                            .inflate(R.layout.item_group_buy, groupBuyContainer, false);
                    familyLayout.setVisibility(View.GONE); // 默认隐藏
                    groupBuyContainer.addView(familyLayout);

                    // ===== 添加点击事件，并交给后台任务处理该入口 =====
                    familyLayout.setOnClickListener(new unnamed.RechargeClickListener(RechargeActivity.this, 2));
                    executor.execute(new ResultHandoffRunnable(RechargeActivity.this, 22, familyLayout));

                    dismissLoading();

                        // 默认选中第一个会员
                        if (firstVipItem != null) {
                             // 如果是终身会员，不自动选中VIP选项
                             if (isLifetimeMember() && lifetimeArea != null && lifetimeArea.getVisibility() == View.VISIBLE) {
                                 // A lifetime member with the lifetime area visible gets no
                                 // automatic selection, so the payment bar stays hidden.
                                 return;
                             }

                             final View finalFirstVipItem = firstVipItem;
                             // The click is posted to the main looper with a 100 ms delay, so it
                             // runs after this callback has finished adding the option views.
                             // performClick fires the item's OptionClickListener as if the user
                             // had tapped it.
                             new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     finalFirstVipItem.performClick();
                                 }
                             }, 100);
                         }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("RechargeOptions", "解析失败: " + json);
                    dismissLoading();
                    Toast.makeText(RechargeActivity.this, "解析充值选项失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                dismissLoading();
                Toast.makeText(RechargeActivity.this, "获取充值选项失败", Toast.LENGTH_SHORT).show();
            }
        });

        // 功能列表从后台拉取
        if (functionMenuTable != null) {
            // The server returns the table text under "content". Empty content, unparsable JSON
            // and network failure all fall back to the built-in feature list.
            String functionListUrl = baseUrl + "misc/get_app_text/";
            Map<String, String> functionListParams = new HashMap<>();
            functionListParams.put("key", "function_list");
            HttpRequestUtil.sendRequest(functionListUrl, "GET", getToken(), functionListParams, new HttpRequestUtil.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject root = new JSONObject(json);
                        String content = root.optString("content", "").trim();
                        if (!content.isEmpty()) {
                            populateFunctionMenu(RechargeActivity.this, content);
                            return;
                        }
                    } catch (JSONException e) {
                        Log.e("RechargeActivity", "parse function_list", e);
                    }
                    showDefaultFeatures();
                }

                @Override
                public void onFailure(IOException e) {
                    Log.e("RechargeActivity", "function_list fetch failed", e);
                    showDefaultFeatures();
                }
            });
        }

        // 支付区
        paymentBar = findViewById(R.id.payment_bar);
        paymentAmountText = findViewById(R.id.payment_amount);
        paymentDescriptionText = findViewById(R.id.payment_description);
        payButton = findViewById(R.id.btn_pay);
        // 底部协议文本点击
        ((TextView) findViewById(R.id.tv_terms_link)).setOnClickListener(new unnamed.RechargeClickListener(this, 1));

        // 支付按钮点击
        payButton.setOnClickListener(new unnamed.RechargeClickListener(this, 3));

        // 顶部返回按钮点击
        ImageView backBtnTop = findViewById(R.id.iv_back);
        backBtnTop.setOnClickListener(v -> {
            onBackPressed();
        });

        // 兑换码/邀请码按钮
        RechargeAction redeemAction = new RechargeAction(this, 8);
        View redeemButton = findViewById(R.id.btn_redeem);
        if (redeemButton != null) {
            redeemButton.setOnClickListener(new RunnableClickListener(redeemAction, 10));
        }
        findViewById(R.id.btn_invite_code);
        RechargeAction inviteCodeAction = new RechargeAction(this, 9);
        View inviteCodeButton = findViewById(R.id.btn_invite_code);
        if (inviteCodeButton != null) {
            inviteCodeButton.setOnClickListener(new RunnableClickListener(inviteCodeAction, 10));
        }

        billingManager = new GoogleBillingManager(
            this,
            new GoogleBillingManager.OnPurchaseListener() {
                @Override
                public void onPurchased(Purchase purchase) {
                    Log.d("GooglePay", "Purchase success: " + purchase.getOrderId());
                    // Set.add returns false for an order ID already seen, so a purchase delivered
                    // twice is verified once. A purchase with a null order ID is never recorded
                    // and is verified every time.
                    String purchaseOrderId = purchase.getOrderId();
                    if (purchaseOrderId != null && !processedOrderIds.add(purchaseOrderId)) {
                        Log.d("GooglePay", "Skip duplicate verification for order: " + purchaseOrderId);
                        return;
                    }
                    
                    // Action 1 runs on the UI thread first. Verification is then queued on the
                    // single-thread executor, so verifications run one at a time in arrival order.
                    runOnUiThread(new RechargeAction(RechargeActivity.this, 1));
                    
                    // 在后台线程验证购买
                    executor.execute(new PurchaseTask(RechargeActivity.this, purchase, purchaseOrderId, 0));
                }

                @Override
                public void onPurchaseError(String error) {
                    Log.e("GooglePay", "Purchase failure: " + error);
                    // The error text goes to UiCallbackTask code 15 on the UI thread, because this
                    // callback may not arrive on it.
                    UiCallbackTask errorTask = new UiCallbackTask(RechargeActivity.this, 15, error);
                    runOnUiThread(errorTask);
                }

                @Override
                public void onBillingReady() {
                    // 检查未完成的订单
                    if (billingManager.billingReady && billingManager.billingClient != null) {
                        QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
                        // Only one-time products ("inapp") are queried. The results go to
                        // SingleTargetCallback with code 9 on the billing manager.
                        paramsBuilder.setProductType("inapp");
                        QueryPurchasesParams params = paramsBuilder.build();
                        
                        billingManager.billingClient.queryPurchasesAsync(
                            params,
                            new SingleTargetCallback(billingManager, 9)
                        );
                    }
                }

            }
        );

        // 初始化微信支付API
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // The app must be registered with the WeChat SDK before a payment request can be sent
        // through wxApi.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Log.d("WeChatPay", "微信支付API初始化完成，AppID: YOUR_WECHAT_APP_ID");

        lifetimeArea = findViewById(R.id.ly_lifetime_area);
        View btnEnterView = findViewById(R.id.btn_enter);
        analysisRecordsToolbar = findViewById(R.id.analysis_records_toolbar);
        functionComparison = findViewById(R.id.ly_function_comparison);
        paymentBar = findViewById(R.id.payment_bar);

        // Both views must exist. If either is missing, neither branch runs and the visibilities
        // stay as set in the layout.
        if (lifetimeArea != null && btnEnterView != null) {
            if (isLifetimeMember()) {
                // 初始化图标和文案视图
                lifetimeIcons = lifetimeArea.findViewById(R.id.ly_lifetime_icons);
                lifetimeTitle = lifetimeArea.findViewById(R.id.tv_lifetime_title);
                lifetimeSubtitle = lifetimeArea.findViewById(R.id.tv_lifetime_subtitle);
                lifetimeDescription = lifetimeArea.findViewById(R.id.tv_lifetime_description);

                // 显示终身升级区域，隐藏会员工具栏和功能对比
                lifetimeArea.setVisibility(View.VISIBLE);
                if (analysisRecordsToolbar != null) {
                    analysisRecordsToolbar.setVisibility(View.GONE);
                }
                if (functionComparison != null) {
                    functionComparison.setVisibility(View.GONE);
                }
                // 隐藏底部支付区域，因为不需要选择套餐了
                if (paymentBar != null) {
                    paymentBar.setVisibility(View.GONE);
                }

                // 播放进入动画
                if (lifetimeArea != null) {
                    Animation enterScaleFade = AnimationUtils.loadAnimation(this, R.anim.lifetime_enter_scale_fade);
                    lifetimeArea.startAnimation(enterScaleFade);

                    // 延迟播放图标动画
                    lifetimeArea.postDelayed(new CallbackUiRunnable(this, 24), 100);
                }

                // Uses the same listener code, 2, as the group-buy entry.
                btnEnterView.setOnClickListener(new RechargeClickListener(this, 2));
            } else {
                // 隐藏终身升级区域
                lifetimeArea.setVisibility(View.GONE);
                if (analysisRecordsToolbar != null) {
                    analysisRecordsToolbar.setVisibility(View.VISIBLE);
                }
                if (functionComparison != null) {
                    functionComparison.setVisibility(View.VISIBLE);
                }
                if (paymentBar != null) {
                    paymentBar.setVisibility(View.VISIBLE); // 确保支付栏显示
                }
            }
        }
        
        // 注册微信支付结果广播接收器
        wechatPayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter below delivers only this action. The check still protects against an
                // intent with any other action.
                if ("com.welsarex.miu.WECHAT_PAY_RESULT".equals(intent.getAction())) {
                    // A missing errCode becomes -1, which goes to the default branch and shows the
                    // unknown-error toast.
                    int errCode = intent.getIntExtra("errCode", -1);
                    String errStr = intent.getStringExtra("errStr");
                    
                    Log.d("WeChatPay", "支付结果 - errCode: " + errCode + ", errStr: " + errStr);
                    
                    switch (errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            // 支付成功，但需要查询服务器确认
                            Log.d("WeChatPay", "微信支付客户端返回成功，查询服务器确认支付结果");
                            // A success reported by the WeChat client is not taken as final. The
                            // server is notified and the order is queried by orderId, which must
                            // have been set when the payment started.
                            if (orderId != null && !orderId.isEmpty()) {
                                // 通知服务器支付成功
                                notifyServerPaymentSuccess();
                                // 查询订单状态
                                queryOrderStatus(orderId);
                            } else {
                                Log.e("WeChatPay", "订单号为空，无法查询支付结果");
                                Toast.makeText(RechargeActivity.this, "订单号缺失，无法确认支付结果", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            // 用户取消
                            Log.d("WeChatPay", "用户取消微信支付");
                            Toast.makeText(RechargeActivity.this, getString(R.string.payment_cancelled), Toast.LENGTH_SHORT).show();
                            break;
                        case BaseResp.ErrCode.ERR_COMM:
                            // 通用错误
                            Log.e("WeChatPay", "微信支付失败: " + errStr);
                            Toast.makeText(RechargeActivity.this, "微信支付失败: " + errStr, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            // 其他错误
                            Log.e("WeChatPay", "微信支付未知错误: " + errCode + ", " + errStr);
                            Toast.makeText(RechargeActivity.this, "微信支付错误: " + errCode, Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        };
        
        // Only intents with this exact action reach the receiver. The sender must use the same
        // string.
        IntentFilter filter = new IntentFilter("com.welsarex.miu.WECHAT_PAY_RESULT");
        // Android 13+ 要求广播必须标记 EXPORTED 或 NOT_EXPORTED，因此需要根据版本号选择不同注册方式
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // 对于应用内部广播，使用 RECEIVER_NOT_EXPORTED 避免被其他应用接收
            registerReceiver(wechatPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Android 12 及以下保持原有调用方式
            registerReceiver(wechatPayReceiver, filter);
        }
    }
    @Override
    public final void onDestroy() {
        // 关闭loading dialog，防止窗口泄漏
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // The dialog is dismissed here because dismissLoading refuses to act once the activity
            // is finishing.
            loadingDialog.dismiss();
        }
        // 清理计费管理器资源，防止内存泄漏
        if (billingManager != null && billingManager.billingClient != null) {
            billingManager.billingClient.endConnection();
        }
        // 注销广播接收器
        if (wechatPayReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered. The try keeps
                // teardown going.
                unregisterReceiver(wechatPayReceiver);
            } catch (Exception e) {
                Log.e("WeChatPay", "注销广播接收器失败", e);
            }
        }
        // shutdown lets tasks already queued finish but rejects new ones. A verification or
        // notification submitted after this would throw RejectedExecutionException.
        super.onDestroy();
        // 关闭线程池
        executor.shutdown();
    }

    public final String getToken() {
        // Returns an empty string when no token is stored. Callers test isEmpty and skip server
        // work in that case.
        return getSharedPreferences("user_prefs", MODE_PRIVATE).getString("token", "");
    }

    /**
     * Static, so the activity is passed in explicitly. Inflating with attachToRoot false gives
     * layout params from pointsContainer without adding the view; the caller adds it. New items
     * start with unselected colours and are wired to OptionClickListener with code 0.
     */
    public static LinearLayout createPointOptionView(RechargeActivity activity, int generatedId, int id, String name, int points, double price, String desc, String productId) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.item_recharge_point, activity.pointsContainer, false);
        itemView.setId(generatedId);
        OptionData data = new OptionData(id, "point", points, 0, price, name, desc, productId);
        itemView.setTag(data);

        TextView pointsText = itemView.findViewById(R.id.points_text);
        TextView amountText = itemView.findViewById(R.id.amount_text);
        TextView descriptionText = itemView.findViewById(R.id.description_text);

        pointsText.setText(name);
        amountText.setText(String.format("¥%.2f", price));
        descriptionText.setText(desc);
        activity.applyPointItemSelection(itemView, false);

        itemView.setOnClickListener(new OptionClickListener(activity, data, 0));
        return itemView;
    }

    // 读取 product_id，空值或空白返回 null
    public static String getProductId(RechargeActivity activity, JSONObject obj) {
        if (obj.has("product_id") && !obj.isNull("product_id")) {
            String productId = obj.optString("product_id", null);
            if (productId != null) {
                String trimmed = productId.trim();
                if (!trimmed.isEmpty()) {
                    return trimmed;
                }
            }
        }
        return null;
    }

    /**
     * Serves both "vip" and "upgrade" items, told apart only by type in the tagged OptionData. The
     * amount starts in the unselected look: gradient stroke off and paint reset to plain fill, the
     * same as applyVipItemSelection with selected = false.
     */
    public final View createVipOptionView(ViewGroup container, int generatedId, int id, String name, double price, int days, String desc, String promo, String type, Double upgradeDeduct, String productId, Double originalPrice) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView = inflater.inflate(R.layout.item_recharge_vip, container, false);
        itemView.setId(generatedId);
        OptionData data = new OptionData(id, type, 0, days, price, name, desc, productId);
        itemView.setTag(data);

        TextView nameText = itemView.findViewById(R.id.vip_name);
        TextView amountText = itemView.findViewById(R.id.vip_amount);
        TextView labelText = itemView.findViewById(R.id.vip_label);
        TextView deductText = itemView.findViewById(R.id.vip_deduct);

        nameText.setTextColor(getColor(R.color.black));
        nameText.setText(name);
        amountText.setText(String.format("¥%.2f", price));
        if (amountText instanceof GradientStrokeAmountTextView) {
            GradientStrokeAmountTextView strokeText = (GradientStrokeAmountTextView) amountText;
            strokeText.setGradientStrokeEnabled(false);
            int color = getColor(R.color.black);
            Paint paint = strokeText.getPaint();
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0f);
            strokeText.setTextColor(color);
            strokeText.invalidate();
        } else {
            amountText.setTextColor(getColor(R.color.black));
        }

        if (deductText != null) {
            // The deduction line shows only for a positive amount. For example, 5.0 formats
            // vip_upgrade_deduct_line with "¥5.00".
            if (upgradeDeduct != null && upgradeDeduct > 0) {
                deductText.setText(getString(R.string.vip_upgrade_deduct_line, String.format("¥%.2f", upgradeDeduct)));
                deductText.setVisibility(View.VISIBLE);
            } else {
                deductText.setVisibility(View.GONE);
            }
        }

        if (labelText != null) {
            String safePromo = promo == null ? null : promo.trim();
            // A blank promo or the text "null" hides the label, so callers may pass raw server
            // values.
            if (TextUtils.isEmpty(safePromo) || "null".equalsIgnoreCase(safePromo)) {
                labelText.setVisibility(View.GONE);
            } else {
                labelText.setText(safePromo);
                labelText.setBackgroundResource(R.drawable.bg_recharge_label);
                labelText.setTextColor(getColor(R.color.white));
                labelText.setVisibility(View.VISIBLE);
            }
        }

        // 处理原价显示
        TextView originalPriceText = itemView.findViewById(R.id.vip_original_price);
        if (originalPriceText != null) {
            // Shown only when strictly higher. An original price of 30 against 25 shows a
            // struck-through ¥30.00, and an equal price hides the line.
            if (originalPrice != null && originalPrice > price) {
                originalPriceText.setText(String.format("¥%.2f", originalPrice));
                originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceText.setVisibility(View.VISIBLE);
            } else {
                originalPriceText.setVisibility(View.GONE);
            }
        }

        // Code 1 marks a VIP-list item. Point items use code 0.
        itemView.setOnClickListener(new OptionClickListener(this, data, 1));

        // 设置选项右侧间距
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        lp.rightMargin = 32;
        itemView.setLayoutParams(lp);

        return itemView;
    }

    public static void populateFunctionMenu(RechargeActivity activity, String content) {
        if (activity.functionMenuTable == null) {
            return;
        }
        activity.functionMenuTable.removeAllViews();
        // CRLF and lone CR both become LF so the split works for any line ending.
        String normalized = content.replace("\r\n", "\n").replace('\r', '\n');
        String[] lines = normalized.split("\n");
        boolean hasValidLine = false;
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            // A leading "*" marks a VIP feature and is stripped. "*Undo" becomes a VIP row "Undo",
            // and a line that is only "*" is skipped.
            boolean isVip = trimmed.startsWith("*");
            if (isVip) {
                trimmed = trimmed.substring(1).trim();
            }
            if (trimmed.isEmpty()) {
                continue;
            }
            hasValidLine = true;
            activity.addFeatureRow(trimmed, isVip);
        }
        // The table has already been cleared, so content with no usable line falls back to the
        // default list and does not leave an empty table.
        if (!hasValidLine) {
            activity.showDefaultFeatures();
        }
    }

    /**
     * The boolean in each call is the VIP marker. true puts the VIP icon before the name and
     * leaves the free-user column blank.
     */
    public final void showDefaultFeatures() {
        if (functionMenuTable == null) {
            return;
        }
        functionMenuTable.removeAllViews();
        addFeatureRow(getString(R.string.feature_thickness_adjust), false);
        addFeatureRow(getString(R.string.feature_transparency_adjust), false);
        addFeatureRow(getString(R.string.feature_preset_colors), true);
        addFeatureRow(getString(R.string.feature_long_press_duration), true);
        addFeatureRow(getString(R.string.feature_laser_realtime_dot), false);
        addFeatureRow(getString(R.string.feature_laser_trail), false);
        addFeatureRow(getString(R.string.feature_custom_laser_time), true);
        addFeatureRow(getString(R.string.feature_line_rectangle), false);
        addFeatureRow(getString(R.string.feature_dashed_arrow_wave), true);
        addFeatureRow(getString(R.string.feature_line_angle_display), true);
        addFeatureRow(getString(R.string.feature_line_length_display), true);
        addFeatureRow(getString(R.string.feature_line_angle_increment), true);
        addFeatureRow(getString(R.string.feature_line_length_increment), true);
        addFeatureRow(getString(R.string.feature_line_auto_connect), true);
        addFeatureRow(getString(R.string.feature_line_connect_threshold), true);
        addFeatureRow(getString(R.string.feature_highlighter_free), false);
        addFeatureRow(getString(R.string.feature_highlighter_horizontal), true);
        addFeatureRow(getString(R.string.feature_horizontal_line_adjust), true);
        addFeatureRow(getString(R.string.feature_eraser_circle_display), false);
        addFeatureRow(getString(R.string.feature_eraser_auto_switch), false);
        addFeatureRow(getString(R.string.feature_long_press_canvas_eraser), true);
        addFeatureRow(getString(R.string.feature_eraser_whole_stroke), true);
        addFeatureRow(getString(R.string.feature_lasso_delete_scale_move), false);
        addFeatureRow(getString(R.string.feature_lasso_vip), true);
        addFeatureRow(getString(R.string.feature_add_drawing_text), false);
        addFeatureRow(getString(R.string.feature_add_floating_text), false);
        addFeatureRow(getString(R.string.feature_text_preset_color), false);
        addFeatureRow(getString(R.string.feature_text_size_adjust), false);
        addFeatureRow(getString(R.string.feature_text_width_adjust), false);
        addFeatureRow(getString(R.string.feature_clone_floating_text), true);
        addFeatureRow(getString(R.string.feature_edit_floating_text), true);
        addFeatureRow(getString(R.string.feature_edit_preset_color), true);
        addFeatureRow(getString(R.string.feature_text_custom_color), true);
        addFeatureRow(getString(R.string.feature_text_bg_color), true);
        addFeatureRow(getString(R.string.feature_control_all_text), true);
        addFeatureRow(getString(R.string.feature_text_ai_correction), true);
        addFeatureRow(getString(R.string.feature_clear_drawing_text_image), false);
        addFeatureRow(getString(R.string.feature_onekey_clear), false);
        addFeatureRow(getString(R.string.feature_view_restore_history), true);
        addFeatureRow(getString(R.string.feature_restore_content), true);
        addFeatureRow(getString(R.string.feature_fullscreen_screenshot), false);
        addFeatureRow(getString(R.string.feature_selection_screenshot), true);
        addFeatureRow(getString(R.string.feature_selection_adjust), true);
        addFeatureRow(getString(R.string.feature_long_screenshot), true);
        addFeatureRow(getString(R.string.feature_screen_text_recognition), true);
        addFeatureRow(getString(R.string.feature_ai_recognition_engine), true);
        addFeatureRow(getString(R.string.feature_28_languages_translation), true);
        addFeatureRow(getString(R.string.feature_add_recognized_text), true);
        addFeatureRow(getString(R.string.feature_add_image), true);
        addFeatureRow(getString(R.string.feature_image_crop_save_scale_remove_drag), true);
        addFeatureRow(getString(R.string.feature_add_gif), true);
        addFeatureRow(getString(R.string.feature_circle_ellipse_triangle), true);
        addFeatureRow(getString(R.string.feature_geo_options), true);
        addFeatureRow(getString(R.string.feature_add_floating_image), true);
        addFeatureRow(getString(R.string.feature_save_pattern_unlimited), true);
        addFeatureRow(getString(R.string.ai_drawing_title), true);
        addFeatureRow(getString(R.string.feature_undo), false);
        addFeatureRow(getString(R.string.feature_content_top_level), false);
        addFeatureRow(getString(R.string.feature_hide_canvas_ui), false);
        addFeatureRow(getString(R.string.feature_canvas_move_scale), false);
        addFeatureRow(getString(R.string.floating_canvas), true);
        addFeatureRow(getString(R.string.feature_left_right_half_canvas), true);
        addFeatureRow(getString(R.string.feature_canvas_size_adjust), true);
        addFeatureRow(getString(R.string.feature_auto_hide_border_button), false);
        addFeatureRow(getString(R.string.feature_switch_canvas_bg_color), true);
        addFeatureRow(getString(R.string.feature_add_canvas_bg_color), true);
        addFeatureRow(getString(R.string.feature_custom_canvas_border_color), true);
        addFeatureRow(getString(R.string.feature_ball_adsorption), false);
        addFeatureRow(getString(R.string.feature_ball_click_animation), false);
        addFeatureRow(getString(R.string.feature_ball_edge_hide), false);
        addFeatureRow(getString(R.string.feature_ball_edge_hide_value), false);
        addFeatureRow(getString(R.string.feature_ball_size_adjust), false);
        addFeatureRow(getString(R.string.feature_switch_styles), false);
        addFeatureRow(getString(R.string.feature_custom_ball_style), true);
        addFeatureRow(getString(R.string.feature_favorite_styles), true);
        addFeatureRow(getString(R.string.feature_publish_ball_style), true);
        addFeatureRow(getString(R.string.feature_double_state_ball), true);
        addFeatureRow(getString(R.string.feature_toolbar_direction), false);
        addFeatureRow(getString(R.string.feature_custom_tool_order), true);
        addFeatureRow(getString(R.string.feature_add_remove_tools), true);
        addFeatureRow(getString(R.string.feature_stylus_anti_touch), true);
        addFeatureRow(getString(R.string.feature_penetration_click), true);
        addFeatureRow(getString(R.string.feature_double_close), false);
        addFeatureRow(getString(R.string.feature_auto_clear), false);
        addFeatureRow(getString(R.string.feature_unified_control), false);
        addFeatureRow(getString(R.string.feature_toolbox_black_white_text), false);
        addFeatureRow(getString(R.string.feature_hide_canvas_button), false);
        addFeatureRow(getString(R.string.feature_seven_theme_colors), false);
        addFeatureRow(getString(R.string.feature_custom_homepage_text), false);
        addFeatureRow(getString(R.string.feature_three_devices_login), false);
        addFeatureRow(getString(R.string.feature_quick_view_screenshots), false);
        addFeatureRow(getString(R.string.feature_pen_shortcut), true);
        addFeatureRow(getString(R.string.feature_keyboard_shortcut), true);
    }

    public TextView lifetimeTitle, lifetimeSubtitle, lifetimeDescription;

    public LinearLayout lifetimeIcons;

    /**
     * 终身用户显示顶部信息（头像+昵称），替代套餐选项
     */
    public static void showLifetimeHeader(RechargeActivity activity) {
        // Without a container nothing is drawn, and the payment bar is left as it was.
        if (activity.vipContainer == null) return;
        activity.vipContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View headerView = inflater.inflate(R.layout.item_recharge_lifetime_header, activity.vipContainer, false);

        ImageView avatarImg = headerView.findViewById(R.id.iv_lifetime_avatar);
        TextView nameText = headerView.findViewById(R.id.tv_lifetime_name);
        TextView attrText = headerView.findViewById(R.id.tv_lifetime_tip);

        // 加载用户信息
        SharedPreferences prefs = activity.getSharedPreferences("user_prefs", MODE_PRIVATE);
        // A missing nickname shows the not-logged-in text instead.
        String nickname = prefs.getString("nickname", activity.getString(R.string.not_logged_in));
        String avatarUrl = prefs.getString("avatar", "");

        nameText.setText(nickname);

        // 加载头像
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(activity)
                    .load(avatarUrl)
                    .circleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(avatarImg);
        } else {
            Glide.with(activity)
                    .load(R.drawable.default_avatar)
                    .circleCrop()
                    .into(avatarImg);
        }

        if (attrText != null) {
            attrText.setText(activity.getString(R.string.lifetime_member_subtitle));
        }

        activity.vipContainer.addView(headerView);

        // 隐藏支付栏
        if (activity.paymentBar != null) {
            // Hiding the bar here covers the case where the options response arrives after
            // onCreate has already set its visibility.
            activity.paymentBar.setVisibility(View.GONE);
        }
    }

    public final boolean isLifetimeMember() {
        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        String expiry = prefs.getString("membership_expiry", "");
        // The text "null" counts as no expiry, matching the check in onCreate.
        if (TextUtils.isEmpty(expiry) || "null".equals(expiry)) return false;
        try {
            // This format needs a time part, so a date-only value such as yyyy-MM-dd throws
            // ParseException here and returns false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date date = sdf.parse(expiry);
            if (date != null) {
                // 距今超过 50 年视为终身会员
                long diff = (date.getTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
                return diff > 50 * 365;
            }
        } catch (ParseException e) {
            Log.e("RechargeActivity", "解析会员有效期失败", e);
        }
        return false;
    }

    /**
     * Payment choices open in a floating window. A null view means the window was not shown, so
     * nothing is wired.
     */
    public final void showPayMethodDialog() {
        // 使用公共方法显示悬浮窗
        View view = AppFloatingWindowUtil.showFloatingWindow(this, R.layout.dialog_pay_method);
        if (view == null) {
            return;
        }

        // 获取视图中的各个组件
        View closeBtn = view.findViewById(R.id.btn_close);

        // 设置关闭按钮点击事件
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new MenuActionClickListener(24));
        }

        View alipayBtn = view.findViewById(R.id.btn_alipay);
        View googlePayBtn = view.findViewById(R.id.btn_google_pay);
        View wechatBtn = view.findViewById(R.id.btn_wechat_pay);

        // 支付宝
        if (alipayBtn != null) {
            alipayBtn.setVisibility(View.VISIBLE);
            alipayBtn.setOnClickListener(new RechargeClickListener(this, 0));
        }

        // Google Pay 不显示
        if (googlePayBtn != null) {
            // The Google Pay button is always hidden. Only Alipay (code 0) and WeChat (code 1)
            // stay selectable.
            googlePayBtn.setVisibility(View.GONE);
        }

        // 微信支付
        if (wechatBtn != null) {
            wechatBtn.setVisibility(View.VISIBLE);
            wechatBtn.setOnClickListener(new RechargeClickListener(this, 1));
        }
    }

    /**
     * Adds a three-column row: the feature name, with an icon for VIP features; a VIP column that
     * always shows a checkmark; and a free column that shows one only when hasVipIcon is false.
     */
    public final void addFeatureRow(String feature, boolean hasVipIcon) {
        TableRow row = new TableRow(this);
        
        // 第一列：功能名称（带会员图标）
        LinearLayout nameLayout = new LinearLayout(this);
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);
        nameLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // dp values become pixels for the current density and are truncated. At density 2.0, 6, 16
        // and 4 dp become 12, 32 and 8 px.
        int padding6dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        nameLayout.setPadding(padding6dp, padding6dp, padding6dp, padding6dp);
        
        // 如果有会员图标，先添加图标
        if (hasVipIcon) {
            ImageView vipIcon = new ImageView(this);
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
            vipIcon.setLayoutParams(iconParams);
            vipIcon.setImageResource(R.drawable.ic_vip);
            nameLayout.addView(vipIcon);
        }
        
        TextView nameText = new TextView(this);
        nameText.setText(feature);
        if (hasVipIcon) {
            // A VIP feature's name uses the theme's primary colour. Other names keep the default
            // text colour.
            nameText.setTextColor(resolveThemeColor(com.google.android.material.R.attr.colorPrimary));
        }
        nameLayout.addView(nameText);
        
        row.addView(nameLayout);
        
        // 第二列：VIP 都显示√
        TextView vipText = new TextView(this);
        vipText.setGravity(android.view.Gravity.CENTER);
        if (hasVipIcon) {
            vipText.setText(R.string.checkmark); // √
            vipText.setTextColor(resolveThemeColor(com.google.android.material.R.attr.colorPrimary));
        } else {
            vipText.setText(R.string.checkmark);
            vipText.setTextColor(resolveThemeColor(com.google.android.material.R.attr.colorPrimary));
        }
        row.addView(vipText);
        
        // 第三列：一般用户仅非会员功能显示√
        TextView normalText = new TextView(this);
        normalText.setGravity(android.view.Gravity.CENTER);
        if (!hasVipIcon) {
            // 非会员图标的功能，一般用户也都会显示√
            normalText.setText(R.string.checkmark);
        }
        row.addView(normalText);
        
        functionMenuTable.addView(row);
    }

    public final int resolveThemeColor(int attr) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows references, so data holds the final colour value and not a
        // resource reference.
        getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Resets both the point and VIP selection to the unselected look and stops the bubbles.
     * Afterwards neither list has a selected view.
     */
    public final void clearSelection() {
        if (selectedPointView != null) {
            applyPointItemSelection(selectedPointView, false);
            selectedPointView.setBackgroundResource(R.drawable.bg_recharge);
        }
        if (selectedVipView != null) {
            applyVipItemSelection(selectedVipView, false);
            applyVipLabelStyle(selectedVipView, false);
            selectedVipView.setBackgroundResource(R.drawable.bg_recharge);
            selectedVipView.invalidateOutline();
            animateVipBubbles(selectedVipView, false);
        }
        selectedPointView = null;
        selectedVipView = null;
    }

    public final void applyPointItemSelection(View itemView, boolean selected) {
        if (itemView == null) {
            return;
        }
        TextView pointsText = itemView.findViewById(R.id.points_text);
        TextView amountText = itemView.findViewById(R.id.amount_text);
        TextView descriptionText = itemView.findViewById(R.id.description_text);

        int primary = resolveThemeColor(com.google.android.material.R.attr.colorPrimary);
        int neutral = getColor(R.color.black_white);
        // Unselected point items use black_white, while VIP items use plain black as their neutral
        // colour.
        int targetColor = selected ? primary : neutral;

        if (pointsText != null) {
            pointsText.setTextColor(targetColor);
        }
        if (amountText != null) {
            amountText.setTextColor(targetColor);
        }
        if (descriptionText != null) {
            descriptionText.setTextColor(targetColor);
        }
    }

    public final void applyVipItemSelection(View itemView, boolean selected) {
        if (itemView == null) {
            return;
        }
        TextView nameText = itemView.findViewById(R.id.vip_name);
        TextView amountText = itemView.findViewById(R.id.vip_amount);
        TextView deductText = itemView.findViewById(R.id.vip_deduct);

        int primary = resolveThemeColor(com.google.android.material.R.attr.colorPrimary);
        int neutral = getColor(R.color.black);

        if (nameText != null) {
            nameText.setTextColor(selected ? primary : neutral);
        }

        // The gradient amount view needs its paint reset on deselect. Turning the stroke off alone
        // would leave the shader and stroke style on the text.
        if (amountText instanceof GradientStrokeAmountTextView) {
            GradientStrokeAmountTextView gradientText = (GradientStrokeAmountTextView) amountText;
            if (selected) {
                gradientText.setGradientStrokeEnabled(true);
            } else {
                gradientText.setGradientStrokeEnabled(false);
                Paint paint = gradientText.getPaint();
                paint.setShader(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0f);
                gradientText.setTextColor(neutral);
                gradientText.invalidate();
            }
        } else if (amountText != null) {
            amountText.setTextColor(selected ? primary : neutral);
        }

        // A hidden deduction line is left alone.
        if (deductText != null && deductText.getVisibility() == View.VISIBLE) {
            deductText.setTextColor(selected ? primary : neutral);
        }
    }

    public final void applyVipLabelStyle(View itemView, boolean selected) {
        if (itemView == null) {
            return;
        }
        TextView labelText = itemView.findViewById(R.id.vip_label);
        // Labels hidden for an empty promo are never restyled. The text stays white in both
        // states, and only the background changes.
        if (labelText == null || labelText.getVisibility() != View.VISIBLE) {
            return;
        }

        if (selected) {
            labelText.setBackgroundResource(R.drawable.bg_recharge_label_select);
            labelText.setTextColor(getColor(R.color.white));
        } else {
            labelText.setBackgroundResource(R.drawable.bg_recharge_label);
            labelText.setTextColor(getColor(R.color.white));
        }
    }

    public final void animateVipBubbles(View container, boolean show) {
        if (container == null) {
            return;
        }
        View bubble1 = container.findViewById(R.id.vip_bubble_1);
        View bubble2 = container.findViewById(R.id.vip_bubble_2);
        if (bubble1 == null || bubble2 == null) {
            return;
        }
        DecelerateInterpolator interpolator = new DecelerateInterpolator(1.4f);
        if (show) {
            bubble1.setVisibility(View.VISIBLE);
            bubble2.setVisibility(View.VISIBLE);
            bubble1.animate().cancel();
            bubble2.animate().cancel();
            // Any earlier delayed runnable is removed before a new one is posted, so quick
            // selection changes leave at most one pending.
            if (bubbleAnimationRunnable != null) {
                container.removeCallbacks(bubbleAnimationRunnable);
                bubbleAnimationRunnable = null;
            }
            bubble1.setAlpha(0f);
            bubble2.setAlpha(0f);
            // BackgroundTaskRunnable code 6 runs 130 ms later, while both bubbles fade in over 340
            // ms from 0 to 0.26 and 0.44.
            bubbleAnimationRunnable = new BackgroundTaskRunnable(6, this, container, bubble1, bubble2);
            container.postDelayed(bubbleAnimationRunnable, 130L);
            bubble1.animate().alpha(0.26f).setDuration(340).setInterpolator(interpolator).start();
            bubble2.animate().alpha(0.44f).setDuration(340).setInterpolator(interpolator).start();
        } else {
            if (bubbleAnimationRunnable != null) {
                container.removeCallbacks(bubbleAnimationRunnable);
                bubbleAnimationRunnable = null;
            }
            bubble1.animate().cancel();
            bubble2.animate().cancel();
            bubble1.clearAnimation();
            bubble2.clearAnimation();
            // Alpha returns to the resting levels before the bubbles are hidden. The next show
            // call sets it to 0 before fading in.
            bubble1.setAlpha(0.26f);
            bubble2.setAlpha(0.44f);
            bubble1.setVisibility(View.GONE);
            bubble2.setVisibility(View.GONE);
        }
    }

    /**
     * Uses OkHttp's blocking execute, so it must run off the main thread. Its results go back
     * through runOnUiThread. A failure is rethrown to the caller without being wrapped.
     */
    public final void verifyGooglePurchase(final Purchase purchase) {
        try {
            String url = baseUrl + "recharge/verify_google_pay/";
            String token = getToken();

            // 构建请求参数
            JSONObject jsonParam = new JSONObject();
            JSONObject purchaseJson = new JSONObject(purchase.getOriginalJson());
            // Reads "token" from the purchase JSON and falls back to "purchaseToken"; if both are
            // absent, an empty string is sent.
            jsonParam.put("purchase_token", purchaseJson.optString("token", purchaseJson.optString("purchaseToken")));

            // 验证发送的 ProductID
            String productId = purchase.getProducts().get(0);
            jsonParam.put("product_id", productId);
            
            jsonParam.put("order_id", purchase.getOrderId());
            jsonParam.put("package_name", getPackageName());
            
            // 如果有订单信息，添加package_id
            if (selectedOption != null && selectedOption.id > 0) {
                jsonParam.put("package_id", selectedOption.id);
            }

            Log.d("GooglePay", "验证请求参数 - ProductID: " + productId + ", PackageID: " + (selectedOption != null ? selectedOption.id : 0));
            Log.d("GooglePay", "请求URL: " + url);
            Log.d("GooglePay", "请求Body: " + jsonParam.toString());

            MediaType JSON = MediaType.get("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(jsonParam.toString(), JSON);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.addHeader("Authorization", "Token " + token);
            requestBuilder.post(body);
            Request request = requestBuilder.build();

            Response response = null;
            IOException lastException = null;
            int attempt = 0;
            int code = -1;
            String res = "";
            // Up to 3 attempts. A 5xx status is retried. Any other status, including 4xx, ends the
            // loop with that response. An IOException is retried only when isTimeoutException
            // accepts it, and otherwise goes straight to the caller.
            while (attempt < 3) {
                attempt++;
                try {
                    Log.d("GooglePay", "开始发送验证请求... attempt=" + attempt);
                    response = httpClient.newCall(request).execute();
                    code = response.code();
                    ResponseBody responseBody = response.body();
                    res = responseBody != null ? responseBody.string() : "";
                    Log.d("GooglePay", "验证响应 - HTTP状态码: " + code);
                    Log.d("GooglePay", "验证响应内容: " + res);
                    if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR && code < 600) {
                        Log.w("GooglePay", "验证请求服务端错误，将重试 - HTTP " + code);
                    } else {
                        break;
                    }
                } catch (IOException e) {
                    lastException = e;
                    if (isTimeoutException(lastException) && attempt < 3) {
                        Log.w("GooglePay", "验证请求网络异常，将重试 - attempt=" + attempt, lastException);
                    } else {
                        throw lastException;
                    }
                }
                if (attempt < 3) {
                    try {
                        // Backoff grows with the attempt number: 1.5 s after the first try and 3 s
                        // after the second, with no wait after the third. For example, 503, 503,
                        // 200 waits 4.5 s in total. If the third try is also 5xx, its response
                        // goes to the failure branch.
                        Thread.sleep(1500L * attempt);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        // The interrupt flag is restored before the InterruptedException is
                        // wrapped, so code further up can still see the interruption.
                        throw new IOException(ie);
                    }
                }
            }

            if (response == null) {
                if (lastException != null) {
                    throw lastException;
                }
                throw new IOException(lastException != null ? lastException.getMessage() : "verify request failed");
            }

            // isSuccessful covers only 200–299. A server business code in the JSON body then
            // decides the result, with 0 meaning verified.
            if (response.isSuccessful()) {
                // 验证成功，解析响应并提交到 Google Play
                try {
                    org.json.JSONObject responseJson = new org.json.JSONObject(res);
                    int responseCode = responseJson.optInt("code", -1);
                    String msg = responseJson.optString("msg", "");
                    Log.d("GooglePay", "验证响应解析 - code: " + responseCode + ", msg: " + msg);
                    
                    if (responseCode == 0) {
                        // The confirmed product is handed to PurchaseTask code 1 on the UI thread.
                        runOnUiThread(new PurchaseTask(RechargeActivity.this, purchase, productId, 1));
                    } else {
                        // itemAlreadyOwned is set back to false on every failure path: bad code,
                        // unreadable body, or non-2xx status.
                        billingManager.itemAlreadyOwned = false;
                        // An empty msg falls back to the formatted string with the numeric code.
                        String errorMsg = msg.isEmpty() ? getString(R.string.payment_verification_failed_code, responseCode) : msg;
                        Log.e("GooglePay", "验证失败 - code: " + responseCode + ", msg: " + msg);
                        runOnUiThread(new PaymentVerifyTask(RechargeActivity.this, errorMsg, 2));
                    }
                } catch (org.json.JSONException e) {
                    billingManager.itemAlreadyOwned = false;
                    Log.e("GooglePay", "解析验证响应失败", e);
                    // When the body cannot be parsed, the raw text is passed on in place of a
                    // message.
                    runOnUiThread(new PaymentVerifyTask(RechargeActivity.this, res, 3));
                }
            } else {
                billingManager.itemAlreadyOwned = false;
                String errorInfo = "验证请求失败 - HTTP状态码: " + code;
                if (res != null && !res.isEmpty()) {
                    errorInfo += "\n响应内容: " + res;
                }
                Log.e("GooglePay", errorInfo);
                // Only the HTTP status code goes to the UI; the body is logged.
                runOnUiThread(new DeferredActionRunnable(code, 5, RechargeActivity.this));
            }
            
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes the cast a no-op, so the original Throwable, including a checked
        // IOException or JSONException, is thrown unchanged. The RuntimeException return type only
        // lets callers write throw rethrow(t); the method never returns.
        throw (T) thrown;
    }

    public static boolean isTimeoutException(Exception ex) {
        if (ex instanceof SocketTimeoutException) {
            return true;
        }
        if (ex instanceof IOException) {
            String message = ex.getMessage();
            if (message != null) {
                // Locale.US keeps lowercasing independent of the device language. "Read timed out"
                // matches, while "Connection reset" does not.
                String lower = message.toLowerCase(Locale.US);
                return lower.contains("timeout") || lower.contains("timed out");
            }
        }
        return false;
    }

    public final void showLoading() {
        if (!isFinishing() && !isDestroyed()) {
            // Built once and reused. It cannot be cancelled, so only dismissLoading or onDestroy
            // removes it.
            if (loadingDialog == null) {
                // 初始化Dialog
                Context context = this;
                loadingDialog = new Dialog(context);
                @SuppressLint("InflateParams") View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
                loadingDialog.setContentView(loadingView);
                loadingDialog.setCancelable(false);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            loadingDialog.show();
        }
    }

    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // 检查Activity状态，防止窗口泄漏
            if (!isFinishing() && !isDestroyed()) {
                loadingDialog.dismiss();
            }
        }
    }

    public static class PayResult {
        /**
         * Holds a copy of the SDK's map, so later reads here do not depend on the original.
         */
        public final HashMap resultMap = new HashMap();

        public PayResult(final Map rawResult) {
            resultMap.putAll(rawResult);
        }
    }

    // 支付宝支付Handler
    @SuppressLint("HandlerLeak")
    public final Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1001, posted by AlipayPayRunnable, is handled. Other messages are
            // ignored.
            switch (msg.what) {
                case 1001:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    // 添加详细的支付结果日志
                    Log.d("Alipay", "支付结果原始数据: " + ((Map<?, ?>) msg.obj).toString());
                    
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> resultMap = payResult.resultMap;
                    String resultStatus = resultMap.get("resultStatus");
                    String memo = resultMap.get("memo") != null ? resultMap.get("memo") : "";

                    Log.d("Alipay", "支付状态码: " + resultStatus);
                    Log.d("Alipay", "支付备注信息: " + memo);
                    
                    // "9000" notifies the server, refreshes user data and shows the success
                    // dialog. "6001" only shows the cancel toast. Any other status shows two
                    // toasts, the SDK memo and then a message. "4000" and "5000" have their own
                    // strings, and other codes are formatted in, so "8000" gives
                    // payment_error_code with "8000".
                    switch (resultStatus) {
                        case "9000":
                            // 支付成功 - 立即通知服务器并刷新数据
                            notifyServerPaymentSuccess();
                            refreshUserData();
                            // false selects the plain payment-success title and message. true
                            // gives the verification texts.
                            showPaymentResultDialog(false);
                            break;
                        case "6001":
                            // 用户取消支付
                            Toast.makeText(RechargeActivity.this, getString(R.string.payment_cancelled), Toast.LENGTH_SHORT).show();
                    break;
                        default:
                            // 其他支付结果均按失败提示
                            String errorMessage = getString(R.string.payment_error_code, resultStatus);
                            if ("4000".equals(resultStatus)) {
                                errorMessage = getString(R.string.payment_order_failed);
                            } else if ("5000".equals(resultStatus)) {
                                errorMessage = getString(R.string.payment_duplicate_request);
                            }
                                Toast.makeText(RechargeActivity.this, getString(R.string.payment_failed_with_message, memo), Toast.LENGTH_LONG).show();
                                Toast.makeText(RechargeActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 刷新用户数据
     */
    public final void refreshUserData() {
        // Without a token nothing is requested and the cached values on screen remain.
        String token = getToken();
        if (token == null || token.isEmpty()) {
            Log.w("UserData", "Token为空，跳过刷新用户数据");
            return;
        }
        
        Log.d("UserData", "开始刷新用户数据");
        String url = baseUrl + "recharge/refresh_data/";

        HttpRequestUtil.sendRequest(url, "GET", token, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                Log.e("UserData", "请求失败：" + e.getMessage(), e);
            }

            @Override
            public void onSuccess(String json) {
                Log.d("UserData", "请求成功，返回数据：" + json);
                // 使用 runOnUiThread 确保 UI 更新在主线程执行
                UiCallbackTask updateTask = new UiCallbackTask(RechargeActivity.this, 14, json);
                runOnUiThread(updateTask);
            }
        });
    }

    /**
     * 查询支付结果
     */
    public final void queryOrderStatus(String outTradeNo) {
        // Called from the WeChat receiver on the main thread, so the toast here is shown directly.
        String token = getToken();
        if (token == null || token.isEmpty()) {
            Log.e("WeChatPay", "Token为空，无法查询支付结果");
            Toast.makeText(this, "用户未登录，无法查询支付结果", Toast.LENGTH_LONG).show();
            return;
        }
        
        Map<String, String> params = CommonUtils.singletonMap("out_trade_no", outTradeNo);
        String url = baseUrl + "recharge/query_order/";

        HttpRequestUtil.sendRequest(url, "GET", token, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    int code = jsonObj.optInt("code", -1);
                    
                    if (code == 0) {
                        JSONObject data = jsonObj.optJSONObject("data");
                        // data.getInt throws if "status" is missing. That case goes to the catch
                        // and reports result 2, not result 1.
                        if (data != null && data.getInt("status") == 1) { // 1表示支付成功
                            Log.d("WeChatPay", "服务器确认支付成功 - 订单号: " + outTradeNo);
                            // Result codes passed on: 0 confirmed paid, 1 not yet paid, 2
                            // unreadable reply, 3 network error. A non-zero server code goes to
                            // UiCallbackTask 13 with its msg.
                            runOnUiThread(new RechargePaymentResultRunnable(RechargeActivity.this, 0));
                        } else {
                            Log.w("WeChatPay", "服务器显示订单未支付 - 订单号: " + outTradeNo);
                            runOnUiThread(new RechargePaymentResultRunnable(RechargeActivity.this, 1));
                        }
                    } else {
                        String errorMsg = jsonObj.optString("msg", "查询支付结果失败");
                        Log.e("WeChatPay", "查询支付结果失败: " + errorMsg);
                        runOnUiThread(new UiCallbackTask(RechargeActivity.this, 13, errorMsg));
                    }
                } catch (Exception e) {
                    Log.e("WeChatPay", "解析支付结果失败", e);
                    runOnUiThread(new RechargePaymentResultRunnable(RechargeActivity.this, 2));
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.e("WeChatPay", "查询支付结果网络错误", e);
                runOnUiThread(new RechargePaymentResultRunnable(RechargeActivity.this, 3));
            }
        });
    }

    /**
     * 通知服务器支付成功
     */
    public final void notifyServerPaymentSuccess() {
        // Both the Alipay and WeChat success paths call this. Without an orderId or a token, it
        // logs and returns.
        if (orderId == null || orderId.isEmpty()) {
            Log.w("PayCallback", "订单号为空，跳过通知服务器");
            return;
        }
        
        String token = getToken();
        if (token == null || token.isEmpty()) {
            Log.w("PayCallback", "Token为空，跳过通知服务器");
            return;
        }
        
        Log.d("PayCallback", "开始通知服务器支付成功: " + orderId);
        
        // 启动异步任务，完全在后台执行，不阻塞任何UI操作
        PaymentVerifyTask notifyTask = new PaymentVerifyTask(this, token, 0);
        // The notification only queues a task on the shared single-thread executor and returns at
        // once. It runs after any verification already queued.
        executor.execute(notifyTask);
    }

    public final void showPaymentResultDialog(boolean error) {
        if (!isFinishing() && !isDestroyed()) {
            String title = error ? getString(R.string.payment_verification_success_title) : getString(R.string.payment_success_title);
            String message = error ? getString(R.string.payment_verification_success_message) : getString(R.string.payment_success_message);
            // The confirm button is bound to RechargeAction code 0, and the last argument is
            // false.
            DialogUtils.showDialogWithButtons(this, title, message, getString(R.string.cancel), getString(R.string.confirm), new RechargeAction(this, 0), false);
        }
    }


}
