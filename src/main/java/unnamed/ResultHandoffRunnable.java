/*
 * Carries one deferred task, chosen by a kind code, on a target object with a single argument, so
 * callers can post many kinds of work through one Runnable type. The constructor stores the three
 * values, and run casts target and argument to the types that kind expects. The tasks include
 * applying a canvas mode, flushing queued drawing operations before releasing a latch, and
 * building the canvas-menu guide; kind 4 creates a kind 5 instance that records the guide as done.
 * Others run blocking HTTP requests for screenshots and group-buy data, update payment and
 * group-buy screens from results, animate or remove views, and forward values to callbacks.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.PdfListActivity;
import com.welsarex.miu.activity.QrPaymentActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.ad.RewardAdFallbackHelper;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.MediaProjectionService;
import com.welsarex.miu.service.ScreenRecordService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.GuideOverlayUtil;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.InAppToastUtil;
import com.welsarex.miu.util.MembershipPopupHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenColorPickOverlay;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.ColorItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResultHandoffRunnable implements Runnable {

    /**
     * The object acted on, such as a service, activity, view, callback, list, flag array or
     * preferences store, depending on kind.
     */
    public final Object target;
    public final Object argument;
    /**
     * Selects the branch in run. Kinds 0 to 28 have their own cases, and every other value,
     * negative ones included, falls to the default that saves a recorded file.
     */
    public final int kind;

    public ResultHandoffRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        Object argument = this.argument;
        // Each case casts target and argument to the types it expects, so a kind paired with the
        // wrong objects fails with ClassCastException.
        switch (kind) {
            case 0:
                FloatingBallService service0 = (FloatingBallService) target;
                FloatingBallService.CanvasMode mode0 = (FloatingBallService.CanvasMode) argument;
                Context context = FloatingBallService.context;
                // The mode is applied before the layout update so the layout is computed for the
                // new mode.
                service0.applyCanvasMode(mode0);
                service0.updateCanvasLayout();
                return;
            case 1:
                FloatingBallService service1 = (FloatingBallService) target;
                CountDownLatch latch0 = (CountDownLatch) argument;
                ScreenDrawingView drawingView = service1.drawingView;
                // The flush runs only when operations are queued, but the latch is counted down
                // either way, so a waiting thread is released even when there was nothing to
                // flush.
                if (!drawingView.pendingOperations.isEmpty()) {
                    drawingView.flushPendingOperations();
                }
                latch0.countDown();
                return;
            case 2:
                ImageView iconView0 = (ImageView) target;
                Drawable drawable = (Drawable) argument;
                Context context2 = FloatingBallService.context;
                // Either object may be null and each step is skipped on its own; alpha 255 makes
                // the drawable fully opaque.
                if (iconView0 != null) {
                    iconView0.setBackground(null);
                }
                if (drawable != null) {
                    drawable.setAlpha(255);
                }
                return;
            case 3:
                FloatingBallService service2 = (FloatingBallService) target;
                ColorItem color = (ColorItem) argument;
                Context context3 = FloatingBallService.context;
                service2.selectColor(color);
                return;
            case 4:
                FloatingBallService service3 = (FloatingBallService) target;
                View menuPanelView = (View) argument;
                Context context4 = FloatingBallService.context;

                // A true guide_canvas_menu_done flag skips the whole guide.
                SharedPreferences prefs = service3.getSharedPreferences( "guide_prefs", Context.MODE_PRIVATE );
                if (prefs.getBoolean( "guide_canvas_menu_done", false )) {
                    return;
                }

                // 预定义所有可能的引导步骤
                int[] allButtonIds = {
                        R.id.btn_full_screen,
                        R.id.btn_floating_canvas,
                        R.id.btn_left_half_screen,
                        R.id.btn_right_half_screen,
                        R.id.btn_canvas_settings
                };

                // Hints are matched to buttons by position, so a button with no hint at its index
                // gets an empty string below.
                String[] allHints = service3.getResources().getStringArray( R.array.canvas_menu_hints );

                // 筛选：存在于布局中且未引导过
                java.util.List<Integer> stepButtonIds = new java.util.ArrayList<>();
                java.util.List<String> stepHints = new java.util.ArrayList<>();

                // A button is kept only if its own guide_<id> flag is unset and the panel contains
                // it. For example, if the left-half button was already guided and the settings
                // button is not in the panel, three steps remain, using hints 0, 1 and 3.
                for (int i = 0; i < allButtonIds.length; i++) {
                    int buttonId = allButtonIds[i];

                    // 检查该引导步骤是否已执行过
                    if (prefs.getBoolean( "guide_" + buttonId, false )) {
                        continue;
                    }

                    // 检查布局中是否存在该按钮
                    View foundView = menuPanelView.findViewById( buttonId );
                    if (foundView == null) {
                        continue;
                    }

                    stepButtonIds.add( buttonId );
                    stepHints.add( i < allHints.length ? allHints[i] : "" );
                }

                if (stepButtonIds.isEmpty()) {
                    // 都没有契合的步骤，标记完成
                    CommonUtils.putBooleanPref( prefs, "guide_canvas_menu_done", true );
                    return;
                }

                // The overlay helper takes a primitive array, so the boxed IDs are copied over in
                // order.
                int[] buttonIds = new int[stepButtonIds.size()];
                for (int i = 0; i < stepButtonIds.size(); i++) {
                    buttonIds[i] = stepButtonIds.get( i );
                }

                // Outside immersive mode the status bar height is used. It is passed negated, so a
                // 24-pixel bar gives an offset of -24.
                int yOffset;
                if (service3.isImmersive()) {
                    yOffset = 0;
                } else {
                    yOffset = service3.getStatusBarHeight();
                }

                // The last argument is a kind 5 instance holding the prefs and the step list; when
                // run, it marks every shown step and the whole guide as done.
                GuideOverlayUtil.showMultiStepGuideOverlayWindow(
                        service3,
                        menuPanelView,
                        buttonIds,
                        stepHints.toArray( new String[0] ),
                        -yOffset,
                        null,
                        new ResultHandoffRunnable( prefs, 5, stepButtonIds )
                );
                return;
            case 5:
                SharedPreferences prefs2 = (SharedPreferences) target;
                // The cast holds for what kind 4 passes, because stepButtonIds there is an
                // ArrayList of boxed IDs.
                ArrayList<Integer> stepIds = (ArrayList<Integer>) argument;

                Context context5 = FloatingBallService.context;

                // All flags go through one editor and a single apply, so the per-step keys and the
                // done flag are written together and asynchronously.
                SharedPreferences.Editor editor = prefs2.edit();
                for (Integer id : stepIds) {
                    editor.putBoolean( "guide_" + id, true );
                }
                editor.putBoolean( "guide_canvas_menu_done", true );
                editor.apply();
                return;
            case 6:
                Context context6 = (Context) target;
                Intent intent = (Intent) argument;
                Context serviceContext = FloatingBallService.context;
                try {
                    // Any exception from starting the service is logged.
                    context6.startForegroundService( intent );
                } catch (Exception e) {
                    Log.e( "FloatingBallService", "Failed to start foreground service", e );
                }
                return;
            case 7:
                FloatingBallService service5 = (FloatingBallService) target;
                // The argument is cast to Exception, so a Throwable that is not an Exception fails
                // here.
                Throwable t = (Exception) argument;
                Context context7 = FloatingBallService.context;
                // The loading view is removed before the error is inspected, so it goes away on
                // every failure path.
                FloatWindowUtils.removeFloatView( "drawingLoading" );
                String errorMsg = t.getMessage();
                // A message containing either permission text goes to the storage-permission
                // handler. Any other message is shown as a 2000 ms overlay toast, and a null
                // message is replaced by the unknown-error string.
                if (errorMsg != null && (errorMsg.contains( "Permission denied" ) || errorMsg.contains( "EACCES" ))) {
                    service5.handleStoragePermissionDenied();
                } else {
                    String displayMsg = errorMsg != null ? errorMsg : service5.getString( R.string.unknown_error );
                    OverlayToastUtil.showOverlayToast(
                            service5.getApplicationContext(),
                            service5.getString( R.string.floating_ball_load_stroke_failed, displayMsg ),
                            2000);
                }
                return;
            case 8:
                WindowManager wm = (WindowManager) target;
                FrameLayout floatView = (FrameLayout) argument;
                Context context8 = FloatingBallService.context;
                try {
                    // removeView throws if the view is not attached to this window manager; the
                    // exception is printed and does not leave run.
                    wm.removeView( floatView );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 9:
                MediaProjectionService.ScreenshotCallback callback0 = (MediaProjectionService.ScreenshotCallback) target;
                java.io.File file = (java.io.File) argument;
                callback0.onScreenshotSaved( file );
                return;
            case 10:
                MediaProjectionService.ScreenshotCallback callback1 = (MediaProjectionService.ScreenshotCallback) target;
                Exception e0 = (Exception) argument;
                // The exception message is appended as it is, so a null message appears as the
                // text null in the error string.
                callback1.onError( "截图失败：" + e0.getMessage() );
                return;
            case 11:
                String tag = (String) target;
                Violation violation = (Violation) argument;
                FragmentStrictMode.INSTANCE.getClass();
                // The violation is logged with the fragment tag and then rethrown, so this kind
                // always ends by throwing out of run.
                Log.e( "FragmentStrictMode", "Policy violation with PENALTY_DEATH in ".concat( tag ), violation );
                throw violation;
            case 12:
                GroupBuyActivity groupBuyActivity = (GroupBuyActivity) target;
                JSONObject result = (JSONObject) argument;
                try {
                    // A missing data object throws here and the exception is caught and logged.
                    // The status refresh after the try runs in every case.
                    JSONObject data = result.getJSONObject( "data" );
                    boolean rewardGranted = data.optBoolean( "reward_granted", false );

                    // 保存 group_code
                    String groupCode = data.optString( "group_code", null );
                    if (groupCode != null && !groupCode.isEmpty()) {
                        groupBuyActivity.groupCode = groupCode;
                        groupBuyActivity.saveGroupCode( groupCode );
                    }

                    // 保存 group_id
                    long groupId = data.optLong( "group_id", 0 );
                    if (groupId > 0) {
                        groupBuyActivity.lastRefreshTime = groupId;
                    }

                    // 标记已拼团，更新按钮为取消
                    groupBuyActivity.freeJoin = true;
                    groupBuyActivity.createGroupButton.setText( groupBuyActivity.getString( R.string.group_buy_cancel ) );
                    groupBuyActivity.createGroupButton.setEnabled( true );
                    groupBuyActivity.updateJoinButtonText();

                    if (rewardGranted) {
                        // 奖励已发放，显示成功状态
                        String creatorNickname = data.optString( "creator_nickname", "" );
                        String creatorAvatar = data.optString( "creator_avatar", "" );
                        String partnerNickname = data.optString( "partner_nickname", "" );
                        String partnerAvatar = data.optString( "partner_avatar", "" );

                        groupBuyActivity.showSuccessState();
                        groupBuyActivity.showMemberInfo(
                                creatorNickname, creatorAvatar,
                                partnerNickname, partnerAvatar );
                    } else {
                        // 显示等待状态并轮询
                        if (groupBuyActivity.groupCode != null) {
                            groupBuyActivity.showWaitingState();
                            groupBuyActivity.startStatusPolling();
                        }
                    }
                } catch (Exception e) {
                    Log.e( "GroupBuy", "解析回调结果失败", e );
                }
                // 刷新拼团状态
                groupBuyActivity.refreshGroupStatus();
                return;
            case 13:
                HttpRequestUtil.StructuredHttpCallback callback = (HttpRequestUtil.StructuredHttpCallback) target;
                String responseBody = (String) argument;
                callback.onSuccess( responseBody );
                return;
            case 14:
                View floatView2 = (View) target;
                FrameLayout container = (FrameLayout) argument;
                int duration = InAppToastUtil.LENGTH_SHORT;
                try {
                    // The view is removed only while it is still a child of this container, so a
                    // detached or moved view is left alone. Any exception is swallowed.
                    if (floatView2.getParent() == container) {
                        container.removeView( floatView2 );
                    }
                } catch (Exception e) {
                }
                return;
            case 15:
                JobService jobService = (JobInfoSchedulerService) target;
                JobParameters params = (JobParameters) argument;
                // wantsReschedule is false, so the scheduler treats the job as complete and does
                // not retry it.
                jobService.jobFinished( params, false );
                return;
            case 16:
                MainActivity mainActivity = (MainActivity) target;
                String imgUrl = (String) argument;
                String actionAddScreenshot = MainActivity.ACTION_ADD_SCREENSHOT;
                try {
                    // execute blocks, so this kind has to run off the main thread. UI outcomes are
                    // posted back with runOnUiThread: 11 for an unsuccessful HTTP response, 12
                    // when the body cannot be decoded and 13 for any exception.
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder().url( imgUrl ).build();
                    // The try-with-resources closes the response on every exit, including the
                    // early return.
                    try (Response response = okHttpClient.newCall( request ).execute()) {
                    if (!response.isSuccessful()) {
                        mainActivity.runOnUiThread(new MainActionRunner(mainActivity, 11));
                        return;
                    }
                    InputStream bitmapStream = response.body().byteStream();
                    Bitmap bitmap = BitmapFactory.decodeStream( bitmapStream );
                    bitmapStream.close();
                    if (bitmap != null) {
                        // The bitmap is recycled as soon as saveScreenshot returns, so that method
                        // must finish with the bitmap before returning.
                        mainActivity.saveScreenshot( bitmap );
                        bitmap.recycle();
                    } else {
                        mainActivity.runOnUiThread(new MainActionRunner(mainActivity, 12));
                    }
                    }
                } catch (Exception e) {
                    Log.e( "MainActivity", "保存图片失败", e );
                    mainActivity.runOnUiThread(new MainActionRunner(mainActivity, 13));
                }
                return;
            case 17:
                MainActivity mainActivity2 = (MainActivity) target;
                JSONArray jsonArray = (JSONArray) argument;
                String actionAddScreenshot2 = MainActivity.ACTION_ADD_SCREENSHOT;
                mainActivity2.populateBallStyles( jsonArray );
                return;
            case 18:
                View popupView = (View) target;
                ArrayList<String> benefits = (ArrayList<String>) argument;
                PopupWindow popupWindow = MembershipPopupHelper.popupWindow;
                // Nothing changes unless all three rows exist. The rows are cleared first, so a
                // repeated call replaces the items rather than adding to them.
                LinearLayout row1 = popupView.findViewById( R.id.benefit_row_1 );
                LinearLayout row2 = popupView.findViewById( R.id.benefit_row_2 );
                LinearLayout row3 = popupView.findViewById( R.id.benefit_row_3 );
                if (row1 != null && row2 != null && row3 != null) {
                    row1.removeAllViews();
                    row2.removeAllViews();
                    row3.removeAllViews();

                    int benefitIndex = 0;
                    // Benefits fill the rows two at a time, up to six in all. Five benefits give
                    // rows of 2, 2 and 1, and any benefit past the sixth is not shown.
                    for (int rowIndex = 0; rowIndex < 3 && benefitIndex < benefits.size(); rowIndex++) {
                        LinearLayout row = (rowIndex == 0) ? row1 : (rowIndex == 1) ? row2 : row3;
                        int itemsInRow = (rowIndex < 2) ? 2 : Math.min( 2, benefits.size() - benefitIndex );

                        for (int i = 0; i < itemsInRow && benefitIndex < benefits.size(); i++) {
                            TextView tv = new TextView( popupView.getContext() );
                            // Zero width with weight 1 splits each row equally between its items.
                            tv.setLayoutParams( new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f ) );
                            tv.setText( "• " + benefits.get( benefitIndex ) );
                            TypedValue colorval = new TypedValue();
                            // The theme's colorPrimary is resolved for every item, and its
                            // resourceId is passed to getColor.
                            popupView.getContext().getTheme().resolveAttribute( android.R.attr.colorPrimary, colorval, true );
                            tv.setTextColor( popupView.getContext().getColor( colorval.resourceId ) );

                            // The size is in sp, the default unit of setTextSize.
                            tv.setTextSize( 13 );
                            row.addView( tv );
                            benefitIndex++;
                        }
                    }
                }
                return;
            case 19:
                PdfListActivity pdfActivity = (PdfListActivity) target;
                View errorView0 = (View) argument;
                String seamlessExtra = PdfListActivity.EXTRA_SEAMLESS;
                // Slides the error view back to its laid-out x position over 420 ms, using the
                // activity's interpolator.
                errorView0.animate()
                        .translationX( 0f )
                        .setDuration( 420 )
                        .setInterpolator( pdfActivity.interpolator )
                        .start();
                return;
            case 20:
                QrPaymentActivity qrPaymentActivity = (QrPaymentActivity) target;
                JSONObject data = (JSONObject) argument;
                int defaultMode = QrPaymentActivity.DEFAULT_MODE;
                try {
                    // Code 1 means the query itself succeeded. Within that, status 1 shows
                    // success, and any other status shows the incomplete message and re-enables
                    // the button. Other codes show the server msg, or the query-failed text with
                    // an empty detail, and offer a retry.
                    int code = data.getInt( "code" );
                    if (code == 1) {
                        int status = data.getInt( "status" );
                        if (status == 1) {
                            qrPaymentActivity.showPaymentSuccess();
                        } else {
                            qrPaymentActivity.tipTextView.setText( qrPaymentActivity.getString( R.string.payment_incomplete ) );
                            qrPaymentActivity.doneButton.setEnabled( true );
                        }
                    } else {
                        String msg = data.optString( "msg", qrPaymentActivity.getString( R.string.query_failed, "" ) );
                        qrPaymentActivity.tipTextView.setText( msg );
                        qrPaymentActivity.doneButton.setEnabled( true );
                        qrPaymentActivity.doneButton.setText( qrPaymentActivity.getString( R.string.retry ) );
                    }
                } catch (Exception e) {
                    // A missing code or status makes getInt throw, which lands here with the
                    // parse-failure text and a retry button.
                    qrPaymentActivity.tipTextView.setText( qrPaymentActivity.getString( R.string.parse_response_failed ) );
                    qrPaymentActivity.doneButton.setEnabled( true );
                    qrPaymentActivity.doneButton.setText( qrPaymentActivity.getString( R.string.retry ) );
                }
                return;
            case 21:
                QrPaymentActivity qrPaymentActivity2 = (QrPaymentActivity) target;
                Exception e2 = (Exception) argument;
                // The exception message fills the query-failed format, and the button is
                // re-enabled and labelled retry.
                qrPaymentActivity2.tipTextView.setText( qrPaymentActivity2.getString( R.string.query_failed, e2.getMessage() ) );
                qrPaymentActivity2.doneButton.setEnabled( true );
                qrPaymentActivity2.doneButton.setText( qrPaymentActivity2.getString( R.string.retry ) );
                return;
            case 22:
                RechargeActivity rechargeActivity = (RechargeActivity) target;
                View createCard2 = (View) argument;
                int defaultValue = RechargeActivity.defaultValue;
                try {
                    // execute blocks, so this kind has to run off the main thread. The
                    // Authorization header is added only when the token is non-empty.
                    String token = rechargeActivity.getToken();
                    String getGroupBuyUrl = rechargeActivity.baseUrl + "recharge/get_group_buy_info/";
                    Request.Builder getGroupBuyRequestBuilder = new Request.Builder()
                            .url( getGroupBuyUrl )
                            .get();
                    if (!TextUtils.isEmpty(token)) {
                        getGroupBuyRequestBuilder.addHeader( "Authorization", "Token " + token );
                    }
                    Request getGroupBuyRequest = getGroupBuyRequestBuilder.build();
                    Response response = rechargeActivity.defaultHttpClient.newCall( getGroupBuyRequest ).execute();
                    int statusCode = response.code();
                    String bodyStr = response.body().string();
                    Log.d( "GroupBuy", "获取拼团套餐信息响应: url=" + getGroupBuyUrl + ", code=" + statusCode + ", includeInactive=false, body=" + bodyStr );

                    if (!response.isSuccessful()) {
                        Log.e( "GroupBuy", "获取拼团套餐信息失败: HTTP " + statusCode );
                        // Only a 404 changes the UI, by posting a ViewActionRunnable of kind 5 for
                        // the card. Other HTTP failures are only logged.
                        if (statusCode == 404) {
                            rechargeActivity.runOnUiThread( new ViewActionRunnable( 5,createCard2 ));
                        }
                        return;
                    }

                    JSONObject json = new JSONObject( bodyStr );
                    // The body must parse as JSON with code 0, otherwise it is only logged.
                    // Missing fields fall back to the defaults given here.
                    if (json.optInt( "code", -1 ) == 0) {
                        JSONObject dataObj = json.getJSONObject( "data" );

                        String name = dataObj.optString( "name", "拼团终身会员" );
                        String promoTag = dataObj.optString( "promo_tag", "限时拼团" );
                        double pricePerPerson = dataObj.optDouble( "price_per_person", 29.9 );
                        String originalPriceStr = dataObj.optString( "original_price", "" );
                        // original_price arrives as a string, and an empty one gives 0. Text that
                        // is not a number throws NumberFormatException, which the outer catch
                        // logs, so no UI update is posted.
                        double originalPrice = TextUtils.isEmpty(originalPriceStr) ? 0 : Double.parseDouble( originalPriceStr );

                        Log.d( "GroupBuy", "拼团套餐信息: name=" + name + ", promoTag=" + promoTag + ", price=" + pricePerPerson + ", originalPrice=" + originalPrice );

                        // The card is updated on the UI thread with the promo tag, the name and
                        // the per-person price.
                        rechargeActivity.runOnUiThread( new VipInfoUpdater( rechargeActivity,createCard2,promoTag,name,pricePerPerson ) );
                    } else {
                        Log.e( "GroupBuy", "获取拼团套餐信息失败: " + bodyStr );
                    }
                } catch (Exception e3) {
                    Log.e( "GroupBuy", "获取拼团套餐信息异常", e3 );
                }
                return;
                case 23:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);
                return;
            case 24:
                ((CredentialManagerCallback) target).onResult((GetCredentialResponse) argument);
                return;
                case 25:
                // The one-element flag is shared with whoever created this task. The first run
                // sets it and reports the timeout, and if the flag is already true nothing is
                // reported.
                boolean[] timedOut = (boolean[]) target;
                RewardAdFallbackHelper.LoadCallback callback2 = (RewardAdFallbackHelper.LoadCallback) argument;
                String str = RewardAdFallbackHelper.TAG;
                if (!timedOut[0]) {
                    timedOut[0] = true;
                    Log.e( "RewardAdFallback", "激励广告加载超时 (15000ms)" );
                    callback2.onFailed( "广告加载超时" );
                }
                return;
            case 26:
                ScreenColorPickOverlay screenColorPickOverlay = (ScreenColorPickOverlay) target;
                Integer num = (Integer) argument;
                int defaultValue2 = ScreenColorPickOverlay.DEFAULT_VALUE;
                // The overlay removes itself and its hint view, and hintView is cleared before the
                // callback runs.
                screenColorPickOverlay.removeViewSafely( screenColorPickOverlay );
                screenColorPickOverlay.removeViewSafely(screenColorPickOverlay.hintView);
                screenColorPickOverlay.hintView = null;
                ScreenColorPickOverlay.Callback colorCallback = screenColorPickOverlay.callback;
                if (colorCallback != null && num != null) {
                    // OR-ing 0xFF << 24 forces full alpha, so a picked 0x00336699 becomes
                    // 0xFF336699. The callback runs only when both the callback and the value are
                    // non-null.
                    colorCallback.onColorPicked((num.intValue()) | (0xFF << 24));
                }
                return;
            case 27:
                ScreenDrawingView screenDrawingView = (ScreenDrawingView) target;
                final LinearLayout panel = (LinearLayout) argument;
                ScreenDrawingView.removePanelView(screenDrawingView, panel);
                return;
            case 28:
                final ArrayList<View> viewsToAnimate = (ArrayList<View>) target;
                final ArrayList<int[]> originalPositions = (ArrayList<int[]>) argument;
                // The two lists are parallel by index. Each attached view jumps back to its
                // recorded screen position through translation and eases to zero over 300 ms. For
                // example, a recorded y of 200 and a current y of 260 give dy -60, so translationY
                // starts at -60 and animates to 0.
                for (int i = 0; i < viewsToAnimate.size(); i++) {
                    View view = viewsToAnimate.get( i );
                    // Null or detached views are skipped.
                    if (view != null && view.getParent() != null) {
                        int[] currentLocation = new int[2];
                        view.getLocationOnScreen( currentLocation );
                        int[] originalPos = originalPositions.get( i );
                        int dx = originalPos[0] - currentLocation[0];
                        int dy = originalPos[1] - currentLocation[1];
                        // No animation runs when both offsets are within 1 pixel.
                        if (Math.abs( dx ) > 1 || Math.abs( dy ) > 1) {
                            view.setTranslationX( dx );
                            view.setTranslationY( dy );
                            view.animate()
                                    .translationX( 0 )
                                    .translationY( 0 )
                                    .setDuration( 300 )
                                    .setInterpolator( new android.view.animation.DecelerateInterpolator() )
                                    .start();
                        }
                    }
                }
                return;
                default:
                    // Every unmatched kind lands here. The first file of the list is saved to the
                    // album with the record callback, and an empty list throws
                    // IndexOutOfBoundsException.
                    ArrayList<File> files = (ArrayList<File>) target;
                    ScreenRecordService.RecordCallback recordCallback = (ScreenRecordService.RecordCallback) argument;
                    MediaProjection mediaProjection = ScreenRecordService.mediaProjection;
                    File file1 = files.get( 0 );
                    ScreenRecordService.saveToAlbum(file1, recordCallback);
                    return;
        }

    }
}
