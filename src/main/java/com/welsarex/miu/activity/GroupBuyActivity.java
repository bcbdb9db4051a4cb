/*
 * Runs a two-person group purchase screen. It shows a loading view, runs its work as GroupBuyTask
 * and GroupBuyRequestTask jobs on one background thread, and offers state methods (waiting,
 * refunding, success, reset) that choose which layout sections are visible. Payment is picked in a
 * floating dialog offering Alipay or WeChat. WeChat requests go through the WeChat SDK, and a
 * result broadcast reaches GroupBuyPayResultReceiver. While isPolling is set,
 * GroupBuyStatusPollRunnable re-queues the status task every three seconds. Success, reset or
 * destruction clear isPolling. The group code is stored in the group_buy_prefs file under
 * saved_group_code and removed again on reset.
 */
package com.welsarex.miu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.AppFloatingWindowUtil;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.LoadingDialogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

import org.json.JSONObject;

import unnamed.ConfirmDialogClickListener;
import unnamed.GroupBuyClickListener;
import unnamed.GroupBuyConfirmClickListener;
import unnamed.GroupBuyTask;
import unnamed.GroupBuyRequestTask;
import unnamed.MenuActionClickListener;
import unnamed.PaymentClickListener;
import unnamed.UiStringHelper;
import unnamed.ViewClickHandler;

public class GroupBuyActivity extends AppCompatActivity {

    private static final String TAG = "GroupBuy";
    public static final int ERROR_CODE_SUCCESS = 0;
    public IWXAPI wxApi;
    public BroadcastReceiver payResultReceiver;

    public OkHttpClient httpClient;
    public String baseUrl;
    /**
     * One worker thread runs each submitted task alone and in submission order. onCreate relies on
     * this so that task 1 finishes before the refreshGroupStatus task starts. Poll ticks queue
     * behind each other instead of overlapping.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so Runnables posted here may touch views. It also carries the
     * three-second poll ticks and the delayed task that follows a WeChat payment request.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EditText groupCodeInput;
    public TextView createGroupButton;
    public TextView joinGroupButton;
    public TextView copyCodeButton;
    public TextView groupCodeText;
    public TextView groupStatusText;
    public TextView priceInfoText;
    public TextView priceComparisonText;
    public CheckBox agreeCheckBox;
    public LinearLayout groupCodeLayout;
    public LinearLayout joinSectionLayout;
    public LinearLayout statusSectionLayout;
    public LinearLayout successSectionLayout;
    public View activityLayout;
    public View dividerView;
    public View loadingView;
    public View errorView;
    public View contentScrollView;

    public ImageView creatorAvatarView;
    public TextView creatorNameText;
    public ImageView partnerAvatarView;
    public TextView partnerNameText;

    /**
     * Code of the current group. onResume re-checks status only while this is non-null,
     * showWaitingState displays it, and resetToInitialState clears it.
     */
    public String groupCode;
    /**
     * Payment details awaiting confirmation. Both confirmation dialogs refuse to open while this
     * is null or empty.
     */
    public String pendingPaymentInfo;
    /**
     * Guards against starting a second polling chain. Clearing it stops GroupBuyStatusPollRunnable from
     * rescheduling itself at its next tick.
     */
    public boolean isPolling = false;
    /**
     * When true, joining costs nothing, and both the join button and the join confirmation dialog
     * switch to free-join wording.
     */
    public boolean freeJoin = false;
    public long lastRefreshTime = 0;

    /**
     * Formatted into the create button label by resetToInitialState, so 29.90 is what shows unless
     * this field changes.
     */
    public double createPrice = 29.90;
    public double comparisonPrice = 216.00;
    /**
     * These are loading gates read by updateErrorVisibility. Content appears only once
     * hasGroupInfo and hasDetail are both true, while hasError alone is enough to show the error
     * view.
     */
    public boolean hasGroupInfo = false;
    public boolean hasDetail = false;
    public boolean hasError = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place before any view is inflated.
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy);

        // A single client with 30-second connect and read timeouts, kept in a field for later
        // requests.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        httpClient = builder.build();
        baseUrl = "https://app.example/";

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new GroupBuyClickListener(this, 0));

        groupCodeInput = findViewById(R.id.et_group_code);
        createGroupButton = findViewById(R.id.btn_create_group);
        joinGroupButton = findViewById(R.id.btn_join_group);
        copyCodeButton = findViewById(R.id.btn_copy_code);
        groupCodeText = findViewById(R.id.tv_group_code);
        groupStatusText = findViewById(R.id.tv_group_status);
        priceInfoText = findViewById(R.id.tv_price_info);
        priceComparisonText = findViewById(R.id.tv_price_comparison);
        agreeCheckBox = findViewById(R.id.cb_agree);
        groupCodeLayout = findViewById(R.id.layout_group_code);
        joinSectionLayout = findViewById(R.id.layout_join_section);
        statusSectionLayout = findViewById(R.id.layout_status_section);
        successSectionLayout = findViewById(R.id.layout_success_section);
        activityLayout = findViewById(R.id.ll_activity);
        dividerView = findViewById(R.id.layout_divider);
        loadingView = findViewById(R.id.layout_loading);
        errorView = findViewById(R.id.layout_error);
        contentScrollView = findViewById(R.id.scroll_content);
        View retryButton = findViewById(R.id.btn_retry);
        // The retry button, detail button and terms link are optional in the layout, and each one
        // is wired only if it is found.
        if (retryButton != null) {
            retryButton.setOnClickListener(new GroupBuyClickListener(this, 1));
        }
        
        creatorAvatarView = findViewById(R.id.iv_success_creator_avatar);
        partnerAvatarView = findViewById(R.id.iv_success_partner_avatar);
        creatorNameText = findViewById(R.id.tv_success_creator_name);
        partnerNameText = findViewById(R.id.tv_success_partner_name);

        // Show loading state immediately
        contentScrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        // Queued before the click listeners are attached. Because the executor has one thread,
        // this task completes before the refreshGroupStatus task queued at the end of onCreate
        // begins.
        backgroundExecutor.execute(new GroupBuyTask(this, 1));

        createGroupButton.setOnClickListener(new GroupBuyClickListener(this, 2));
        joinGroupButton.setOnClickListener(new GroupBuyClickListener(this, 3));
        copyCodeButton.setOnClickListener(new GroupBuyClickListener(this, 4));

        View detailButton = findViewById(R.id.btn_detail);
        if (detailButton != null) {
            detailButton.setOnClickListener(new ActionClickListener(this, 1));
        }
        View termsLinkView = findViewById(R.id.tv_terms_link);
        if (termsLinkView != null) {
            termsLinkView.setOnClickListener(new GroupBuyClickListener(this, 5));
        }

        // Registered here for the WeChat payment result action and unregistered in onDestroy.
        payResultReceiver = new GroupBuyPayResultReceiver(this);
        IntentFilter filter = new IntentFilter("com.welsarex.miu.WX_PAY_RESULT");
        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older versions the receiver is guarded by an app-specific permission instead. If
            // the app does not hold it, onCreate throws and the screen cannot open.
            String permission = getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            if (PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED) {
                registerReceiver(payResultReceiver, filter, permission, null);
            } else {
                throw new RuntimeException(UiStringHelper.concatThree(
                        "Permission ", permission, " is required by your application to receive broadcasts, please add it to your manifest"
                ));
            }
        }

        // Runs after task 1 because both share the single background thread.
        refreshGroupStatus();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared before the executor shuts down. A poll tick still pending on mainHandler then
        // sees the flag and neither re-posts itself nor submits to the stopped executor, which
        // would reject the task.
        isPolling = false;
        backgroundExecutor.shutdown();
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-checks status once, immediately on return to the screen, with the same task 0 the
        // poller uses, rather than waiting for the next tick.
        if (groupCode != null && isPolling) {
            backgroundExecutor.execute(new GroupBuyTask(this, 0));
        }
    }

    public final void showWechatPayConfirmDialog() {
        String wechatPayInfo = pendingPaymentInfo;
        // Showing a dialog on a finishing or destroyed activity can fail, so the call is dropped
        // silently. A missing pending payment also shows nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (wechatPayInfo == null || wechatPayInfo.isEmpty()) {
            return;
        }
        // The confirm button runs GroupBuyTask 13, the same action the Alipay confirmation dialog
        // uses.
        DialogUtils.showDialogWithButtons(this,
                getString(R.string.wechat_payment_confirm_title),
                getString(R.string.wechat_payment_confirm_message),
                getString(R.string.cancel),
                getString(R.string.wechat_payment_confirm_done),
                new GroupBuyTask(this, 13),
                true);
    }

    /**
     * Alipay answered "9000". Confirming tells the server of the payment (group_pay_callback,
     * through GroupBuyTask 13), as the WeChat confirmation's "done" button does.
     */
    public final void showPaymentConfirmDialog() {
        // Same guards as the WeChat confirmation, combined into one check.
        if (isFinishing() || isDestroyed() || pendingPaymentInfo == null || pendingPaymentInfo.isEmpty()) {
            return;
        }
        DialogUtils.showDialogWithButtons(this,
                getString(R.string.payment_success_title),
                getString(R.string.payment_verification_success_message),
                getString(R.string.cancel),
                getString(R.string.group_buy_ok),
                new GroupBuyTask(this, 13),
                true);
    }

    /**
     * Builds the terms prompt shown before creating or joining a group. The confirm listener
     * receives isJoin along with this dialog's own checkbox and view, not the screen's
     * agreeCheckBox.
     */
    public final void showAgreementDialog(final boolean isJoin) {
        final View dialogView = DialogUtils.inflateDialog(this, R.layout.dialog_agreement_prompt, false);

        final CheckBox cbAgree = dialogView.findViewById(R.id.dialog_cb_agree);
        TextView tvTermsLink = dialogView.findViewById(R.id.dialog_tv_terms_link);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        // Terms link click
        tvTermsLink.setOnClickListener(new GroupBuyClickListener(this, 6));

        // Confirm button
        btnConfirm.setOnClickListener(new GroupBuyConfirmClickListener(this, cbAgree, dialogView, isJoin));

        // Cancel button
        btnCancel.setOnClickListener(new ViewClickHandler(6, dialogView));
    }

    public final void showCannotJoinOwnDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.group_buy_cannot_join_own_title))
                .setMessage(getString(R.string.group_buy_cannot_join_own_msg))
                .setPositiveButton(getString(R.string.group_buy_ok), null)
                .show();
    }

    /**
     * Shows the creator beside the current user before a join. The creator's data comes from the
     * caller, and the user's own nickname and avatar are read from the user_prefs file. Empty
     * values fall back to default strings, and avatar views stay as they are when the URL is
     * empty.
     */
    public final void showJoinConfirmDialog(String creatorNickname, String creatorAvatar, String priceStr) {
        View dialogView = DialogUtils.inflateDialog(this, R.layout.dialog_join_group_confirm, true);
        // The Dialog is read back from the view's tag. If the tag or its window is absent, the
        // size is left as inflated.
        Dialog dialog = (Dialog) dialogView.getTag();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Fixed dialog width of 350dp
            lp.width = (int) (350 * getResources().getDisplayMetrics().density + 0.5f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        ImageView ivCreatorAvatar = dialogView.findViewById(R.id.iv_creator_avatar);
        TextView tvCreatorNickname = dialogView.findViewById(R.id.tv_creator_nickname);
        ImageView ivMyAvatar = dialogView.findViewById(R.id.iv_my_avatar);
        TextView tvMyNickname = dialogView.findViewById(R.id.tv_my_nickname);
        TextView tvJoinPrice = dialogView.findViewById(R.id.tv_join_price);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);

        // Set creator info
        String defaultCreatorNickname = getString(R.string.group_buy_default_creator);
        tvCreatorNickname.setText(TextUtils.isEmpty(creatorNickname) ? defaultCreatorNickname : creatorNickname);
        if (!TextUtils.isEmpty(creatorAvatar)) {
            // circleCrop draws the avatar round. The placeholder shows while loading, and the same
            // image replaces a URL that fails.
            Glide.with(this)
                    .load(creatorAvatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .circleCrop()
                    .into(ivCreatorAvatar);
        }

        // Set my info
        android.content.SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        String myNickname = prefs.getString("nickname", "");
        String defaultPartnerNickname = getString(R.string.group_buy_default_partner);
        tvMyNickname.setText(TextUtils.isEmpty(myNickname) ? defaultPartnerNickname : myNickname);
        String myAvatarUrl = prefs.getString("avatar", "");
        if (!TextUtils.isEmpty(myAvatarUrl)) {
            Glide.with(this)
                    .load(myAvatarUrl)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .circleCrop()
                    .into(ivMyAvatar);
        }

        // Set price
        String promptText = freeJoin
                ? getString(R.string.group_buy_free_join_prompt)
                : getString(R.string.group_buy_pay_prompt, priceStr);
        // priceStr appears only when freeJoin is false; the free prompt ignores it.
        tvJoinPrice.setText(promptText);

        // Change confirm button text if free join
        if (freeJoin && btnConfirm != null) {
            btnConfirm.setText(getString(R.string.group_buy_join_btn));
        }

        // Cancel button
        btnCancel.setOnClickListener(new ViewClickHandler(8, dialogView));

        // Confirm button
        btnConfirm.setOnClickListener(new unnamed.ActionClickListener(this, 24, dialogView));
    }

    /**
     * Confirming runs ConfirmDialogClickListener code 2. The null negative listener just dismisses
     * the dialog.
     */
    public final void showCancelConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.group_buy_cancel_confirm_title))
                .setMessage(getString(R.string.group_buy_cancel_confirm_msg))
                .setPositiveButton(getString(R.string.group_buy_cancel_confirm_btn), new ConfirmDialogClickListener(this, 2))
                .setNegativeButton(getString(R.string.group_buy_cancel_later), null)
                .show();
    }

    /**
     * Google Pay is always hidden here. The Alipay and WeChat buttons are shown, and each gets a
     * PaymentClickListener with isJoin and a method index: 0 for Alipay, 1 for WeChat. Any button
     * missing from the layout is skipped.
     */
    public final void showPayMethodDialog(final boolean isJoin) {
        View dialogView = AppFloatingWindowUtil.showFloatingWindow(this, R.layout.dialog_pay_method);
        // Returns with nothing wired when the floating window could not be shown.
        if (dialogView == null) return;

        View closeButton = dialogView.findViewById(R.id.btn_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new MenuActionClickListener(16));
        }

        View btnAlipay = dialogView.findViewById(R.id.btn_alipay);
        View btnGooglePay = dialogView.findViewById(R.id.btn_google_pay);
        View btnWechatPay = dialogView.findViewById(R.id.btn_wechat_pay);

        if (btnGooglePay != null) {
            btnGooglePay.setVisibility(View.GONE);
        }
        if (btnAlipay != null) {
            btnAlipay.setVisibility(View.VISIBLE);
            btnAlipay.setOnClickListener(new PaymentClickListener(this, isJoin, 0));
        }
        if (btnWechatPay != null) {
            btnWechatPay.setVisibility(View.VISIBLE);
            btnWechatPay.setOnClickListener(new PaymentClickListener(this, isJoin, 1));
        }
    }

    /**
     * The loading dialog is shown on the main thread before the join request, GroupBuyRequestTask
     * 3, is queued on the background thread.
     */
    public final void joinGroup(String code) {
        LoadingDialogUtil.showLoading(this, getString(R.string.group_buy_joining));
        backgroundExecutor.execute(new GroupBuyRequestTask(this, code, 3));
    }

    /**
     * payParams must be a JSON object with the keys appid, partnerid, prepayid, package, noncestr,
     * timestamp and sign. A missing key becomes an empty string, except package, which defaults to
     * Sign=WXPay.
     */
    public final void payWithWechat(String payParams) {
        try {
            JSONObject obj = new JSONObject(payParams);
            PayReq req = new PayReq();
            req.appId = obj.optString("appid");
            req.partnerId = obj.optString("partnerid");
            req.prepayId = obj.optString("prepayid");
            req.packageValue = obj.optString("package", "Sign=WXPay");
            req.nonceStr = obj.optString("noncestr");
            req.timeStamp = obj.optString("timestamp");
            req.sign = obj.optString("sign");

            // sendReq reports only whether the request was handed to WeChat, not whether the
            // payment went through. On true, GroupBuyTask 12 runs on the main thread 3000 ms
            // later.
            boolean paySuccess = wxApi.sendReq(req);
            if (paySuccess) {
                mainHandler.postDelayed(new GroupBuyTask(this, 12), 3000);
            } else {
                Toast.makeText(this, getString(R.string.group_buy_wechat_pay_failed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "微信支付参数解析失败", e);
            Toast.makeText(this, getString(R.string.group_buy_wechat_pay_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queued behind any task already submitted to the single background thread.
     */
    public final void refreshGroupStatus() {
        backgroundExecutor.execute(new GroupBuyTask(this, 4));
    }

    /**
     * Uses the same file and key that resetToInitialState removes, so the two must be changed
     * together.
     */
    public final void saveGroupCode(String code) {
        getSharedPreferences("group_buy_prefs", MODE_PRIVATE)
                .edit()
                .putString("saved_group_code", code)
                .apply();
    }

    /**
     * A second call while isPolling is set returns without posting another runnable. The first
     * tick fires 3000 ms after the call.
     */
    public final void startStatusPolling() {
        if (isPolling) {
            return;
        }
        isPolling = true;
        mainHandler.postDelayed(new GroupBuyStatusPollRunnable(this), 3000);
    }

    /**
     * Hides the code and join sections and disables the create button while the refund message is
     * shown.
     */
    public final void showRefundingState() {
        groupCodeLayout.setVisibility(View.GONE);
        joinSectionLayout.setVisibility(View.GONE);
        statusSectionLayout.setVisibility(View.VISIBLE);
        groupStatusText.setText(getString(R.string.group_buy_refunding));
        createGroupButton.setEnabled(false);
        createGroupButton.setText(getString(R.string.group_buy_refund_processing));
    }

    /**
     * Returns the screen to its no-group state. It clears the in-memory group fields and the saved
     * code, and ends polling at the next tick. The create button shows createPrice formatted into
     * group_buy_create_btn, for example 29.90.
     */
    public final void resetToInitialState() {
        freeJoin = false;
        lastRefreshTime = 0;
        groupCode = null;
        pendingPaymentInfo = null;
        isPolling = false;
        getSharedPreferences("group_buy_prefs", MODE_PRIVATE)
                .edit()
                .remove("saved_group_code")
                .apply();

        createGroupButton.setText(getString(R.string.group_buy_create_btn, createPrice));
        createGroupButton.setEnabled(true);
        createGroupButton.setVisibility(View.VISIBLE);

        // Reset join button
        updateJoinButtonText();

        activityLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        groupCodeLayout.setVisibility(View.GONE);
        statusSectionLayout.setVisibility(View.GONE);
        successSectionLayout.setVisibility(View.GONE);
        joinSectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing isPolling ends the poll chain at its next tick. The loading and error views are
     * hidden here too, so this state shows even if updateErrorVisibility has not yet revealed the
     * content.
     */
    public final void showSuccessState() {
        isPolling = false;

        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        activityLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        statusSectionLayout.setVisibility(View.GONE);
        groupCodeLayout.setVisibility(View.GONE);
        joinSectionLayout.setVisibility(View.GONE);
        createGroupButton.setVisibility(View.GONE);

        contentScrollView.setVisibility(View.VISIBLE);
        successSectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills in groupCode and the waiting status and shows the code, join and status sections. It
     * does not start polling itself.
     */
    public final void showWaitingState() {
        groupCodeLayout.setVisibility(View.VISIBLE);
        groupCodeText.setText(groupCode);
        joinSectionLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        statusSectionLayout.setVisibility(View.VISIBLE);
        groupStatusText.setText(getString(R.string.group_buy_waiting));
    }

    /**
     * Empty nicknames fall back to the generic creator and partner strings. An empty avatar URL
     * leaves its image view untouched.
     */
    public final void showMemberInfo(String creatorNickname, String creatorAvatar, String partnerNickname, String partnerAvatar) {
        String defaultCreatorName = getString(R.string.group_buy_creator);
        creatorNameText.setText(TextUtils.isEmpty(creatorNickname) ? defaultCreatorName : creatorNickname);
        String defaultPartnerName = getString(R.string.group_buy_partner);
        partnerNameText.setText(TextUtils.isEmpty(partnerNickname) ? defaultPartnerName : partnerNickname);
        
        if (!TextUtils.isEmpty(creatorAvatar)) {
            Glide.with(this)
                    .load(creatorAvatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .circleCrop()
                    .into(creatorAvatarView);
        }
        
        if (!TextUtils.isEmpty(partnerAvatar)) {
            Glide.with(this)
                    .load(partnerAvatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .circleCrop()
                    .into(partnerAvatarView);
        }
    }

    /**
     * Decides when the loading view gives way. If hasError is true, the error view shows whatever
     * the other flags are. If hasError is false and hasGroupInfo is true but hasDetail is false,
     * the second check returns and loading stays. Only both true reveals the content, and with no
     * flag set nothing changes.
     */
    public final void updateErrorVisibility() {
        if (!hasGroupInfo && !hasError) {
            return;
        }
        if (!hasDetail && !hasError) {
            return;
        }

        if (hasError) {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if the button was not found in the layout. Otherwise it picks the free or paid
     * label from freeJoin.
     */
    public final void updateJoinButtonText() {
        if (joinGroupButton == null) {
            return;
        }
        joinGroupButton.setText(freeJoin
                ? getString(R.string.group_buy_join_btn)
                : getString(R.string.group_buy_join_btn_paid));
    }

}
