package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.adapter.ClearRecordAdapter;
import com.welsarex.miu.model.ClearRecord;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.TimerManager;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.CubeNetGridView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Runs one of several deferred actions chosen by caseId; the four Object fields are cast to
 * different types per case, so each creator must pass arguments in exactly the order its case
 * reads them.
 */
public final class BackgroundTaskRunnable implements Runnable {
    public final int caseId;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    /**
     * Always builds case 5, which forwards errorCode, error and e to the callback's onError in
     * that order.
     */
    public BackgroundTaskRunnable(HttpRequestUtil.StructuredHttpCallback callback, int code, String errorCode, String error, IOException e) {
        this.caseId = 5;
        this.firstArg = callback;
        this.secondArg = errorCode;
        this.thirdArg = error;
        this.fourthArg = e;
    }

    public BackgroundTaskRunnable(int caseId, Object firstArg, Object secondArg, Object thirdArg, Object fourthArg) {
        this.caseId = caseId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    @Override
    public final void run() {
        FloatingBallService arg0;
        // Each case casts its own fields; an argument of the wrong type for the chosen case throws
        // ClassCastException here.
        switch (caseId) {
            case 0:
            arg0 = (FloatingBallService) firstArg;
            CubeNetGridView arg1 = (CubeNetGridView) secondArg;
            TextView countTv = (TextView) thirdArg;
            CubeNetFoldView foldView = (CubeNetFoldView) fourthArg;
            int selectedCount = arg1.getSelectedCount();
            // countTv may be null and is skipped, but arg1 and foldView must be non-null.
            if (countTv != null) {
                countTv.setText(arg0.getString(R.string.cube_net_face_count, selectedCount));
            }
            foldView.setNetCells(arg1.getSelectedCells());
            break;
            case 1:
            arg0 = (FloatingBallService) firstArg;
            File sourceFile = (File) secondArg;
            File file1 = (File) thirdArg;
            String toastMsg = (String) fourthArg;
            String canvasJson = null;
            try {
                canvasJson = arg0.drawingLoader.readDrawingJson(sourceFile);
                if (canvasJson == null) {
                // An unreadable drawing posts action 7 and returns from run, so nothing is written
                // to file1.
                TaskPool.MAIN.post(new FloatingBallRunnable(arg0, 7));
                    return;
                }
                
                try {
                JSONObject json = new JSONObject(canvasJson);
                // Current background settings from arg0 overwrite any saved ones, and a missing
                // canvasSettings object is created fresh.
                JSONObject canvasSettings = json.has("canvasSettings") ? json.getJSONObject("canvasSettings") : new JSONObject();
                
                // 更新背景属性（确保使用最新的背景设置）
                canvasSettings.put("paperStyle", arg0.paperStyle);
                canvasSettings.put("textureStyle", arg0.textureStyle);
                canvasSettings.put("tileMode", arg0.tileMode);
                canvasSettings.put("backgroundAlpha", arg0.backgroundAlpha);
                canvasSettings.put("showGrid", arg0.showGrid);
                canvasSettings.put("gridColor", arg0.gridColor);
                canvasSettings.put("gridSpacing", arg0.gridSpacing);
                canvasSettings.put("borderColor", arg0.borderColor);
                // Size is copied from the top-level keys; a file without them records 0 by 0.
                canvasSettings.put("canvasWidth", json.optInt("canvasWidth", 0));
                    canvasSettings.put("canvasHeight", json.optInt("canvasHeight", 0));
                
                json.put("canvasSettings", canvasSettings);
                
                    // Only reached on a clean parse; if parsing or a put throws, canvasJson keeps
                    // the original text and that is written unchanged.
                    canvasJson = json.toString();
                } catch (Exception e) {
                    // JSON解析失败，使用原始内容
                }
                
                // try-with-resources closes the writer even when write fails; that IOException
                // falls to the outer catch and posts action 8.
                try (FileWriter writer = new FileWriter(file1)) {
                    writer.write(canvasJson);
                    writer.flush();
                }
                // Runs only after the write succeeded, before the success toast is posted to the
                // main thread.
                arg0.onDrawingFileSaved(file1);
                TaskPool.MAIN.post(new BringToFrontTask(arg0, toastMsg, 3));
            } catch (IOException e) {
                TaskPool.MAIN.post(new FloatingBallRunnable(arg0, 8));
            }
            break;
            case 2:
            arg0 = (FloatingBallService) firstArg;
            ArrayList<ClearRecord> arg1_1 = (ArrayList<ClearRecord>) secondArg;
            RecyclerView recyclerView = (RecyclerView) thirdArg;
            LinearLayout emptyView = (LinearLayout) fourthArg;
            // An empty list shows the empty layout; each child lookup is null-checked because the
            // layout may lack any of them.
            if (arg1_1.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                
                // 更新空数据布局
                ImageView emptyIcon = emptyView.findViewById(R.id.iv_empty_icon);
                TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
                TextView emptySubtitle = emptyView.findViewById(R.id.tv_empty_subtitle);
                ProgressBar progressBar = emptyView.findViewById(R.id.progress_loading);
                
                if (emptyIcon != null) {
                    emptyIcon.setVisibility(View.VISIBLE);
                }
                if (emptyText != null) {
                    emptyText.setText(FloatingBallService.context.getString(R.string.clear_records_empty));
                }
                if (emptySubtitle != null) {
                    emptySubtitle.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                
                // 设置RecyclerView布局管理器和适配器
                GridLayoutManager layoutManager = new GridLayoutManager(arg0, 2);
                // A new two-column layout manager and adapter are installed on every call,
                // replacing the previous ones.
                recyclerView.setLayoutManager(layoutManager);
                
                ClearRecordAdapter adapter = new ClearRecordAdapter(arg1_1);
                adapter.listener = new FloatingBallCallbacks(arg0, 9);
                recyclerView.setAdapter(adapter);
            }
            break;
            
            case 3:
            arg0 = (FloatingBallService) firstArg;
            ArrayList<SavedDrawing> arg1_2 = (ArrayList<SavedDrawing>) secondArg;
            File arg2_0 = (File) thirdArg;
            String folderName = (String) fourthArg;
            
            // 执行批量移动文件操作
            int successCount = 0;
            // Every drawing adds to exactly one counter. For example, 5 drawings with 3 moved, 1
            // whose target exists and 1 null give 3, 1 and 1.
            int skippedCount = 0;
            int failedCount = 0;
            
            for (SavedDrawing drawing : arg1_2) {
                // Null or failed validation counts as failed without touching the disk.
                if (drawing == null || !drawing.validateFile()) {
                    failedCount++;
                    continue;
                }
                
                File originalFile = drawing.getDrawingFile();
                if (originalFile == null) {
                    failedCount++;
                    continue;
                }
                
                // 如果是标准嵌套结构文件，则移动文件夹而不是文件
                boolean moved = false;
                // For structured drawings the whole parent folder moves under arg2_0 with its name
                // kept, so files beside the drawing go with it.
                if (SavedDrawing.isStructuredFile(originalFile) && originalFile.getParentFile() != null) {
                    File sourceFolder = originalFile.getParentFile();
                    File targetFolder = new File(arg2_0, sourceFolder.getName());
                    
                    // 检查目标文件夹是否已存在
                    if (targetFolder.exists()) {
                        // An existing target is never overwritten; the item counts as skipped.
                        skippedCount++;
                        continue;
                    }
                    
                    // 移动整个文件夹（包括里面的所有文件）
                    moved = sourceFolder.renameTo(targetFolder);
                    // renameTo reports failure by returning false rather than throwing, so false
                    // counts as failed and the old path is kept.
                    if (moved) {
                        // 更新文件引用（文件路径改变，指向新位置的文件）
                        File newFile = new File(targetFolder, originalFile.getName());
                        drawing.setDrawingFile(newFile);
                        successCount++;
                    } else {
                        failedCount++;
                    }
                } else {
                    // 非嵌套结构，移动单个文件
                    File targetFile = new File(arg2_0, originalFile.getName());
                    
                    // 检查目标文件是否已存在
                    if (targetFile.exists()) {
                        skippedCount++;
                        continue;
                    }
                    
                    // A single file keeps its name in the target folder.
                    moved = originalFile.renameTo(targetFile);
                    if (moved) {
                        // 更新文件引用
                        drawing.setDrawingFile(targetFile);
                        successCount++;
                    } else {
                        failedCount++;
                    }
                }
            }
            
            // The full list goes to the main thread, including skipped and failed items, together
            // with the three counts.
            final int finalSuccessCount = successCount;
            final int finalSkippedCount = skippedCount;
            final int finalFailedCount = failedCount;
            final ArrayList<SavedDrawing> finalDrawings = arg1_2;
            final String finalFolderName = folderName;
            
            // 回到主线程更新UI
            TaskPool.MAIN.post(new BatchMoveTask(arg0, finalDrawings, finalSuccessCount, finalFolderName, finalSkippedCount, finalFailedCount));
            break;
            
            case 4:
            GroupBuyActivity groupBuyActivity = (GroupBuyActivity) firstArg;
            JSONObject response = (JSONObject) secondArg;
            String payUrl = (String) thirdArg;
            String finalPayMethod = (String) fourthArg;
            // The loading dialog closes before any branch, including when payUrl is empty.
            LoadingDialogUtil.dismissLoading();
            
            // 保存组ID和out_trade_no
            long groupId = response.optLong("group_id", 0);
            // Missing keys give 0 and an empty string, which are stored as they are.
            String outTradeNo = response.optString("out_trade_no", "");
            groupBuyActivity.lastRefreshTime = groupId;
            groupBuyActivity.pendingPaymentInfo = outTradeNo;
            
            // With no payUrl no payment is started.
            if (payUrl != null && !payUrl.isEmpty()) {
                // 根据支付方式执行跳转
                if ("alipay".equals(finalPayMethod)) {
                    // 在后台线程中调用支付接口
                    groupBuyActivity.backgroundExecutor.execute(new GroupBuyRequestTask(groupBuyActivity, payUrl, 6));
                } else {
                    // Any method other than "alipay", including null, goes to WeChat; Alipay
                    // instead runs on the background executor.
                    groupBuyActivity.payWithWechat(payUrl);
                }
            }
            break;
            
            case 5:
            ((HttpRequestUtil.StructuredHttpCallback) firstArg).onError((String) secondArg, (String) thirdArg, (IOException) fourthArg);
            break;
            
            case 6:
            RechargeActivity rechargeActivity = (RechargeActivity) firstArg;
            View clickedView = (View) secondArg;
            View bubble = (View) thirdArg;
            View circle = (View) fourthArg;
            // Cleared first so the activity no longer sees this delayed run as pending.
            rechargeActivity.bubbleAnimationRunnable = null;
            // 确保气泡仍然显示（选中状态）
            if (clickedView == rechargeActivity.selectedVipView) {
                // 为气泡和主圆分别加载呼吸式往复动画（使用不同的动画资源以实现交替效果）
                Animation bubbleBreathAnim1 = AnimationUtils.loadAnimation(rechargeActivity, R.anim.vip_bubble_breath_float);
                Animation bubbleBreathAnim2 = AnimationUtils.loadAnimation(rechargeActivity, R.anim.vip_bubble_breath_float_2);
                
                // 第二个动画延后400ms开始，形成交替效果
                bubbleBreathAnim2.setStartOffset(400);
                
                // With fill enabled and fillBefore false, the circle keeps its untransformed look
                // during the 400 ms start offset.
                bubbleBreathAnim1.setFillEnabled(true);
                bubbleBreathAnim2.setFillEnabled(true);
                bubbleBreathAnim1.setFillBefore(false);
                bubbleBreathAnim2.setFillBefore(false);
                
                bubble.startAnimation(bubbleBreathAnim1);
                circle.startAnimation(bubbleBreathAnim2);
            }
            break;
            
            case 7:
            RechargeActivity wechatPayActivity = (RechargeActivity) firstArg;
            String appId = (String) secondArg;
            String partnerId = (String) thirdArg;
            String prepayId = (String) fourthArg;
            // Only the toast and log are produced; no payment is attempted.
            Toast.makeText(wechatPayActivity, "微信支付参数不完整", Toast.LENGTH_LONG).show();
            Log.e("WeChatPay", "微信支付参数缺失 - appId: " + appId + 
                    ", partnerId: " + partnerId + ", prepayId: " + prepayId);
            break;
            
            // Every caseId not listed above, including negatives, ends up here.
            default:
            TimerManager arg0_20 = (TimerManager) firstArg;
            Handler handler = (Handler) secondArg;
            EditText arg2_20 = (EditText) thirdArg;
            SharedPreferences arg3_20 = (SharedPreferences) fourthArg;
            // Clearing all pending work on this handler before posting restarts the 500 ms wait on
            // each call, so only the last call within that window updates. This also removes any
            // other callbacks queued on the same handler.
            handler.removeCallbacksAndMessages(null);
            // 延迟500ms更新，避免过于频繁
            handler.postDelayed(new DispatchRunnable(arg0_20, 20, arg2_20, arg3_20), 500L);
            break;
        }
    }
}
