/*
 * Dispatches clicks on the FloatingBallService's floating tool buttons: the action code fixed at
 * construction picks one of 29 numbered branches (0–28) or the default, and each branch calls into
 * the service held in the service field. Paid features are gated in three ways: VIP or a
 * MembershipHelper grant, VIP alone, or checkFeatureAccess. Users who fail the gate see a
 * FeatureUnlockHelper float window or the canvas-mode unlock prompt instead. Many branches give
 * virtual-key haptic feedback and collapse the toolbox after acting. Deferred work is posted to
 * the service's mainHandler with a 300 ms delay.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;
import java.util.ArrayList;

/**
 * FloatingBallService 悬浮工具按钮的点击处理，按 action 分派到对应功能。
 */
public final class ServiceCallback implements View.OnClickListener {
    public final FloatingBallService service;
    /**
     * Any action value outside 0–28 runs the default branch, which opens the recording settings.
     */
    public final int action;

    public ServiceCallback(FloatingBallService service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        FloatingBallService s = this.service;

         {
        // Several codes reach the same service call under different gates: 10 and 6 both open my
        // drawings (6 needs VIP), and 1, 2 and 3 all clear records (1 via checkFeatureAccess, 2
        // VIP only, 3 ungated).
        switch (action) {
    
            // There is no access check here, and unlike the mode buttons below, this branch does
            // not change canvasMode.
            case 28: {
                // 绘图：收起画布模式菜单并显示绘图工具栏
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                s.dismissCanvasModeMenu();
                s.showDrawingToolbar();
                break;
            }
    
            // Codes 23–27 follow one pattern: access needs VIP or a "canvas_mode" grant, and
            // setCanvasMode runs only when the mode actually changes, so tapping the current mode
            // just closes the menu. A denied user gets no haptic feedback, and the menu stays open
            // while the unlock prompt shows.
            case 27: {
                // 下半屏画布模式，非会员提示解锁
                if (FloatingBallService.isVipUser(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "canvas_mode")) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    if (s.canvasMode != FloatingBallService.CanvasMode.DOWN_HALF) {
                        s.setCanvasMode(FloatingBallService.CanvasMode.DOWN_HALF);
                    }
                    s.dismissCanvasModeMenu();
                } else {
                    FloatingBallService.showCanvasModeUnlock();
                }
                break;
            }
    
            case 26: {
                // 上半屏画布模式，非会员提示解锁
                if (FloatingBallService.isVipUser(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "canvas_mode")) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    if (s.canvasMode != FloatingBallService.CanvasMode.UP_HALF) {
                        s.setCanvasMode(FloatingBallService.CanvasMode.UP_HALF);
                    }
                    s.dismissCanvasModeMenu();
                } else {
                    FloatingBallService.showCanvasModeUnlock();
                }
                break;
            }
    
            case 25: {
                // 右半屏画布模式，非会员提示解锁
                if (FloatingBallService.isVipUser(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "canvas_mode")) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    if (s.canvasMode != FloatingBallService.CanvasMode.RIGHT_HALF) {
                        s.setCanvasMode(FloatingBallService.CanvasMode.RIGHT_HALF);
                    }
                    s.dismissCanvasModeMenu();
                } else {
                    FloatingBallService.showCanvasModeUnlock();
                }
                break;
            }
    
            case 24: {
                // 左半屏画布模式，非会员提示解锁
                if (FloatingBallService.isVipUser(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "canvas_mode")) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    if (s.canvasMode != FloatingBallService.CanvasMode.LEFT_HALF) {
                        s.setCanvasMode(FloatingBallService.CanvasMode.LEFT_HALF);
                    }
                    s.dismissCanvasModeMenu();
                } else {
                    FloatingBallService.showCanvasModeUnlock();
                }
                break;
            }
    
            case 23: {
                // 浮窗画布模式，非会员提示解锁
                if (FloatingBallService.isVipUser(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "canvas_mode")) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    if (s.canvasMode != FloatingBallService.CanvasMode.FLOATING) {
                        s.setCanvasMode(FloatingBallService.CanvasMode.FLOATING);
                    }
                    s.dismissCanvasModeMenu();
                } else {
                    FloatingBallService.showCanvasModeUnlock();
                }
                break;
            }
    
            case 22: {
                // 全屏画布模式
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Full screen is the only canvas-mode button without an access check, so it is
                // always reachable.
                if (s.canvasMode != FloatingBallService.CanvasMode.FULL_SCREEN) {
                    s.setCanvasMode(FloatingBallService.CanvasMode.FULL_SCREEN);
                }
                s.dismissCanvasModeMenu();
                break;
            }
    
            case 21: {
                // 更多：打开功能设置页面并隐藏工具箱
                Intent intent = new Intent(s, FeatureConfigActivity.class);
                // NEW_TASK is needed because the activity is started from a Service context rather
                // than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                s.startActivity(intent);
                FloatingBallService.collapseToolbox();
                break;
            }
    
            case 20: {
                // 打开功能面板
                s.prepareFeaturePanel();
                s.showFeaturePanel(null);
                break;
            }
    
            // Nothing is cleared here; the clearing is left to the FloatingBallTask with code 1
            // that is passed to the dialog.
            case 19: {
                // 显示"清除文字"确认弹窗
                FloatWindowUtils.showGeneralDialog(s, 
                    s.getString(R.string.clear_text_dialog),
                    s.getString(R.string.dialog_clear_all_text_title),
                    s.getString(R.string.dialog_clear_all_text_message),
                    s.getString(R.string.dialog_cancel),
                    s.getString(R.string.dialog_clear),
                    new FloatingBallTask(s, 1));
                break;
            }
    
            case 18: {
                // 打开功能设置页面并定位到触控笔设置
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                
                Intent intent = new Intent(s, FeatureConfigActivity.class);
                intent.putExtra("highlight_item", "stylus_settings");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                s.startActivity(intent);
                // 关闭FPfloatingView
                FloatWindowUtils.removeFloatView("FPfloatingView");
                // The panel window is removed directly by its tag, so the flag is reset here to
                // keep it matching the removed window.
                s.featurePanelShowing = false;
                break;
            }
    
            // The toolbox is removed by its "toolBox" tag rather than through collapseToolbox. The
            // restore itself runs in FloatingBallRunnable with code 11 on mainHandler 300 ms
            // later, while the 1000 ms toast is showing.
            case 17: {
                // 恢复悬浮球位置
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // 关闭工具箱
                FloatWindowUtils.removeFloatView("toolBox");
                // 显示提示
                OverlayToastUtil.showOverlayToast(s.getApplicationContext(), s.getString(R.string.floating_ball_restoring_position), 1000);
                // 延迟300ms后执行
                s.mainHandler.postDelayed(new FloatingBallRunnable(s, 11), 300);
                break;
            }
    
            case 16: {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // The toolbox collapses only when switchToHiddenState returns true; on false it
                // stays open.
                if (s.switchToHiddenState()) {
                    FloatingBallService.collapseToolbox();
                }
                break;
            }
    
            case 15: {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                FloatingBallService.collapseToolbox();
                s.shareCurrentImage();
                break;
            }
    
            case 14: {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                FloatingBallService.collapseToolbox();
                s.saveCurrentDrawing();
                break;
            }
    
            case 13: {
                // 返回主工具栏
                s.returnToMainToolbar();
                // drawingView may be null, so placement mode is exited only when a view exists;
                // returnToMainToolbar runs either way.
                if (s.drawingView != null) {
                    s.drawingView.exitPlacementMode();
                }
                break;
            }
    
            // Non-VIP users get an unlock window with no watch-ad option. VIP users still need a
            // login, judged only by whether the "user_id" key exists in "user_prefs", whatever its
            // value. Haptic feedback and the collapse happen only when the AI window actually
            // opens.
            case 12: {
                // AI绘画：非会员提示解锁，未登录提示登录
                if (!FloatingBallService.isVipUser(FloatingBallService.context)) {
                    // 使用功能解锁管理器显示解锁悬浮窗
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("ai_drawing");
                    builder.titleResId = R.string.ai_drawing_title;
                    builder.showWatchAd = false;
                    FeatureUnlockHelper.Config config = builder.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, config);
                } else {
                    // 检查登录状态
                    SharedPreferences sharedPref = s.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
                    
                    if (!sharedPref.contains("user_id")) {
                        // 用户未登录，显示泡泡提示
                        OverlayToastUtil.showOverlayToast(s.getApplicationContext(), 
                            s.getString(R.string.please_login_first), 
                            1000);
                    } else {
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        
                        // 隐藏工具箱
                        FloatingBallService.collapseToolbox();
                        
                        // 显示AI绘画界面
                        s.showAiDrawingWindow();
                    }
                }
                break;
            }
    
            case 11: {
                // 重启悬浮球，延迟300毫秒执行
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // 隐藏工具箱
                FloatingBallService.collapseToolbox();
                // 显示重启提示
                OverlayToastUtil.showOverlayToast(
                    s.getApplicationContext(), 
                    s.getString(R.string.floating_ball_restarting), 
                    1000);
                // The restart itself is ServiceRunnable with code 26, run on mainHandler 300 ms
                // after the toast appears.
                s.mainHandler.postDelayed(new ServiceRunnable(s, 26), 300);
                break;
            }
    
            // Opens my drawings with no VIP check and without collapsing the toolbox.
            case 10: {
                // 我的绘画
                s.showMyDrawings();
                break;
            }
            case 9: {
                // 关闭AI绘画预览
                s.hideAiDrawingPreview();
                break;
            }

            // Differs from case 9 only in reopening the AI drawing window after the preview is
            // hidden.
            case 8: {
                // 关闭AI绘画预览后重新显示AI绘画界面
                s.hideAiDrawingPreview();
                s.showAiDrawingWindow();
                break;
            }

            // The preview is hidden first, so it closes even when placement fails below.
            case 7: {
                // 放置到屏幕 - 把保存的路径重现到绘图视图（继承颜色与笔宽）
                s.hideAiDrawingPreview();
                
                // 检查是否有绘制内容
                if (s.drawingView == null || s.savedPaths == null || s.savedPaths.isEmpty()) {
                    // This failure path uses a plain short Toast rather than an overlay toast;
                    // returning here has the same effect as break, since nothing follows the
                    // switch.
                    Toast.makeText(FloatingBallService.context, 
                        s.getString(R.string.ai_drawing_place_failed_empty), 
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                
                ScreenDrawingView drawingView = s.drawingView;
                ArrayList<Path> sourcePaths = s.savedPaths;
                ArrayList<Paint> sourcePaints = s.savedPaints;
                
                ArrayList<Path> paths = drawingView.paths;
                // If savedPaints is null or its size differs from savedPaths, the block below is
                // skipped silently: no toast is shown, and the canvas keeps its current strokes.
                ArrayList<Paint> paints = drawingView.paints;
                
                // 路径与画笔数量一致时才放置
                if (sourcePaths != null && sourcePaints != null && sourcePaths.size() == sourcePaints.size()) {
                    // 清空绘图视图
                    paths.clear();
                    paints.clear();
                    // The redo stacks are cleared too, so redo cannot bring back strokes from
                    // before the placement.
                    drawingView.redoPaths.clear();
                    drawingView.redoPaints.clear();
                    
                    // 重现路径和画笔
                    for (int i = 0; i < sourcePaths.size(); i++) {
                        // 深拷贝PATH对象
                        Path clonedPath = new Path(sourcePaths.get(i));
                        // new Path(Path) and new Paint(Paint) copy their source, so later changes
                        // to the placed strokes leave savedPaths and savedPaints as they are. For
                        // example, 3 saved paths with 3 paints leave the view with exactly those 3
                        // pairs, in the same order.
                        paths.add(clonedPath);
                        
                        // 深拷贝Paint对象（继承颜色与笔宽）
                        Paint clonedPaint = new Paint(sourcePaints.get(i));
                        paints.add(clonedPaint);
                    }
                    
                    // 设置标志，表示现在是放置模式
                    drawingView.placingMode = true;
                    // placingMode is set before the 3500 ms hint and before preparePlacement; the
                    // hint uses the view's own context.
                    OverlayToastUtil.showOverlayToast(
                        drawingView.getContext(), 
                        drawingView.getContext().getString(R.string.drawing_view_tap_canvas_place), 
                        3500
                    );
                    // 进入放置状态
                    drawingView.preparePlacement();
                }
                break;
            }

            // Unlike case 10, which opens my drawings directly, this path needs VIP.
            case 6: {
                // 我的绘画
                if (!FloatingBallService.isVipUser(FloatingBallService.context)) {
                    // 使用功能解锁管理器显示解锁悬浮窗
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("my_drawing");
                    builder.titleResId = R.string.my_drawing;
                    builder.showWatchAd = false;
                    FeatureUnlockHelper.Config config = builder.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, config);
                } else {
                    s.showMyDrawings();
                    FloatingBallService.collapseToolbox();
                }
                break;
            }
    
            // VIP only; the unlock window again hides the watch-ad option.
            case 5: {
                // 保存绘画
                if (!FloatingBallService.isVipUser(FloatingBallService.context)) {
                    // 使用功能解锁管理器显示解锁悬浮窗
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("save_drawing");
                    builder.titleResId = R.string.dialog_tool_save_drawing;
                    builder.showWatchAd = false;
                    FeatureUnlockHelper.Config config = builder.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, config);
                } else {
                    s.saveDrawing();
                    FloatingBallService.collapseToolbox();
                }
                break;
            }
    
            case 4: {
                // 导出图像：会员或已解锁用户可用，其他用户弹出解锁浮窗
                if (FloatingBallService.isVipUser(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "export_image")) {
                    File savedFile = s.exportImage();
                    // The toolbox collapses whether or not the export succeeds; a null file means
                    // there is nothing to show, so no toast appears.
                    FloatingBallService.collapseToolbox();
                    // 如果导出成功，显示提示并允许用户查看图像
                    if (savedFile != null) {
                        // The action toast stays up for 3000 ms, and its button hands the exported
                        // file to FloatBallClickListener with code 1.
                        OverlayToastUtil.showActionToast(
                            s.getApplicationContext(),
                            s.getString(R.string.drawing_saved, savedFile.getName()),
                            s.getString(R.string.view_image),
                            new FloatBallClickListener(s, savedFile, 1),
                            3000);
                    }
                } else {
                    // 弹出解锁浮窗
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("export_image");
                    // Unlike the other unlock windows here, this config leaves showWatchAd at the
                    // builder's default.
                    builder.titleResId = R.string.shortcut_export_image;
                    FeatureUnlockHelper.Config config = builder.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, config);
                }
                break;
            }
    
            case 3: {
                // This code has no access check and does not collapse the toolbox.
                s.clearRecords();
                break;
            }
    
            case 2: {
                // 清除笔迹 - 需要 VIP 解锁
                if (!FloatingBallService.isVipUser(FloatingBallService.context)) {
                    // 使用功能解锁管理器显示解锁悬浮窗
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("clear_records");
                    builder.titleResId = R.string.tool_clear_records;
                    builder.showWatchAd = false;
                    FeatureUnlockHelper.Config config = builder.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, config);
                } else {
                    // VIP 用户，直接清空笔迹
                    s.clearRecords();
                    FloatingBallService.collapseToolbox();
                }
                break;
            }
    
            case 1: {
                // 清除记录：通过功能检查后清空并隐藏工具箱
                String featureTitle = s.getString(R.string.tool_clear_records);
                // Records are cleared and the toolbox collapsed only when checkFeatureAccess
                // returns true; a false result ends the click here.
                boolean handled = FloatingBallService.checkFeatureAccess(FloatingBallService.context, featureTitle);
                if (handled) {
                    s.clearRecords();
                    FloatingBallService.collapseToolbox();
                }
                break;
            }
    
            // Any earlier "cubeRecognizeSource" window is removed before a new sample is loaded.
            case 0: {
                // 加载魔方展开图示例并识别
                FloatWindowUtils.removeFloatView("cubeRecognizeSource");
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(s.getResources(), R.drawable.cube_net_example);
                    // decodeResource returns null when the image cannot be decoded. That case and
                    // any thrown Exception show the same load-failure toast, while an Error such
                    // as OutOfMemoryError is not caught here.
                    if (bitmap == null) {
                        OverlayToastUtil.showOverlayToast(
                            s.getApplicationContext(),
                            s.getString(R.string.toast_sample_image_load_failed),
                            2000);
                    } else {
                        Bitmap poolBitmap = FloatingBallService.prepareSampleBitmap(bitmap);
                        // The previous sample is recycled only if it is present and not already
                        // recycled, which frees its pixels before the field is replaced by the
                        // prepared bitmap.
                        if (s.sampleBitmap != null && !s.sampleBitmap.isRecycled()) {
                            s.sampleBitmap.recycle();
                        }
                        // The same prepared bitmap is both stored in sampleBitmap and handed to
                        // CubeNetRecognitionTask with code 1, which is submitted to
                        // TaskPool.CACHE.
                        s.sampleBitmap = poolBitmap;
                        // 发起识别
                        TaskPool.CACHE.execute(new CubeNetRecognitionTask(s, poolBitmap, 1));
                    }
                } catch (Exception e) {
                    OverlayToastUtil.showOverlayToast(
                        s.getApplicationContext(),
                        s.getString(R.string.toast_sample_image_load_failed),
                        2000);
                }
                break;
            }

            // Like case 18, but it highlights "rec_settings", skips haptic feedback, and collapses
            // the toolbox instead of removing the feature panel.
            default: {
                // 打开功能设置页面并定位到录制设置
                Intent intent = new Intent(s, FeatureConfigActivity.class);
                intent.putExtra("highlight_item", "rec_settings");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                s.startActivity(intent);
                FloatingBallService.collapseToolbox();
                break;
            }
        }
    }
    }
}
