package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.TileService;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.BuiltinStickerGenerator;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;

/**
 * One `Runnable` per `action` code, all acting on the same service. Any code not listed, including
 * negatives, shows the execution-failed toast.
 */
public final class DeferredServiceTask implements Runnable {
    public final int action;
    public final FloatingBallService owner;

    public DeferredServiceTask(FloatingBallService floatingBallService, int i) {
        this.action = i;
        this.owner = floatingBallService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        FloatingBallService floatingBallService = this.owner;
        switch (i) {
            case 0:
                floatingBallService.drawingView.setLineMode(3);
                floatingBallService.onLineModeChanged(3);
                break;
            case 1:
                floatingBallService.drawingView.setLineMode(4);
                floatingBallService.onLineModeChanged(4);
                break;
            case 2:
                floatingBallService.drawingView.setLineMode(6);
                floatingBallService.onLineModeChanged(6);
                break;
            case 3:
                floatingBallService.drawingView.setLineMode(7);
                floatingBallService.onLineModeChanged(7);
                break;
            case 4:
                floatingBallService.drawingView.setLineMode(8);
                floatingBallService.onLineModeChanged(8);
                break;
            case 5:
                floatingBallService.drawingView.setLineMode(9);
                floatingBallService.onLineModeChanged(9);
                break;
            case 6:
                // Pre-build the pen toolbar in the background
                Context context = FloatingBallService.context;
                try {
                    // Prebuilding is skipped if the toolbar already exists, is suppressed, has no
                    // main overlay to attach to, or the service is destroyed.
                    if (floatingBallService.toolbarView == null && !floatingBallService.toolbarSuppressed && floatingBallService.mainOverlay != null && !floatingBallService.isDestroyed) {
                        Log.d("FloatingBallService", "\u540e\u53f0\u9884\u70ed\u6784\u5efa\u753b\u7b14\u5de5\u5177\u680f");
                        floatingBallService.prewarming = true;
                        try {
                            floatingBallService.buildToolbar();
                        } finally {
                            floatingBallService.prewarming = false;
                        }
                    }
                } catch (Exception e) {
                    Log.e("FloatingBallService", "\u540e\u53f0\u9884\u70ed\u6784\u5efa\u5de5\u5177\u680f\u5931\u8d25", e);
                }
                break;
            case 7:
                floatingBallService.runDeferredTask();
                break;
            case 8:
                // Both flags are set before teardown starts, so the teardown steps below run with
                // the shutdown already marked as normal.
                FloatingBallService.isNormalShutdown = true;
                floatingBallService.shuttingDown = true;
                floatingBallService.cancelPendingTasks();
                floatingBallService.removeOverlays();
                floatingBallService.releaseResources();
                // The application context is taken before `stopSelf()` so the delayed restart task
                // posted below still has a context once the service is gone.
                Context applicationContext = floatingBallService.getApplicationContext();
                // A failure here is ignored so `stopSelf()` and the restart are still reached.
                try {
                    floatingBallService.stopForeground(1);
                } catch (Throwable unused) {
                }
                floatingBallService.stopSelf();
                // The restart is posted to the main looper 800 ms after the service is stopped.
                new Handler(Looper.getMainLooper()).postDelayed(new StartupTaskRunnable(applicationContext, 2), 800L);
                break;
            case 9:
                Context context2 = FloatingBallService.context;
                Intent intent = new Intent(floatingBallService, (Class<?>) MainActivity.class);
                intent.addFlags(268435456);
                floatingBallService.startActivity(intent);
                break;
            case 10:
                Context context3 = FloatingBallService.context;
                floatingBallService.refreshBallState();
                break;
            case 11:
                // Migrate the old folder layout into the categorized one
                File drawingsDir = FloatingBallService.getDrawingsDir();
                File file = new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Stickers");
                File file2 = new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Images");
                // Category subfolders are created before any content is moved into them.
                new File(drawingsDir, "Favorites").mkdirs();
                new File(drawingsDir, "Uncategorized").mkdirs();
                new File(file, "Favorites").mkdirs();
                new File(file, "Uncategorized").mkdirs();
                new File(file2, "Uncategorized").mkdirs();
                FloatingBallService.prepareDirectory(drawingsDir);
                FloatingBallService.prepareDirectory(file);
                BuiltinStickerGenerator.generateBuiltinStickers(floatingBallService);
                File currentDrawingsDir = FloatingBallService.getDrawingsDir();
                File file3 = new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Stickers");
                File file4 = new File(currentDrawingsDir, "Uncategorized");
                File file5 = new File(currentDrawingsDir, "Favorites");
                File legacyDir = FloatingBallService.getLegacyDir();
                if (legacyDir.exists()) {
                    FloatingBallService.moveContents(legacyDir, file4);
                    File file6 = new File(legacyDir, "collect");
                    if (file6.exists()) {
                        FloatingBallService.moveContents(file6, file5);
                        file6.delete();
                    }
                    // The legacy folder is deleted only once nothing is left in it. If anything
                    // remains, the old folder is kept.
                    if (!FloatingBallService.hasContents(legacyDir)) {
                        FloatingBallService.deleteDirectory(legacyDir);
                    }
                }
                File file7 = new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Patterns");
                if (file7.exists()) {
                    File file8 = new File(file3, "Uncategorized");
                    // Old Patterns content is merged into Stickers/Uncategorized and removed on
                    // the same rule.
                    FloatingBallService.moveContents(file7, file8);
                    if (!FloatingBallService.hasContents(file7)) {
                        FloatingBallService.deleteDirectory(file7);
                    }
                }
                FloatingBallService.prepareDirectory(currentDrawingsDir);
                FloatingBallService.prepareDirectory(file3);
                // The completion flag is persisted before `migrationRunning` is cleared. Only then
                // is the completion dialog (action 25) posted to `TaskPool.MAIN`.
                floatingBallService.getSharedPreferences("AppSettings", 0).edit().putBoolean("file_structure_migration_done", true).apply();
                FloatingBallService.migrationRunning = false;
                TaskPool.MAIN.post(new DeferredServiceTask(floatingBallService, 25));
                break;
            case 12:
                // Pending entries and the index are reset before the refresh. `entriesReset` is
                // set before the UI update reads it.
                floatingBallService.pendingEntries.clear();
                floatingBallService.pendingIndex = 0;
                floatingBallService.refreshEntries(Boolean.TRUE);
                floatingBallService.entriesReset = true;
                floatingBallService.updateEntriesUi();
                break;
            case 13:
                View view = floatingBallService.drawingView;
                // This runs only once the view has a laid-out, non-zero size, so the canvas is
                // never resized to 0×0.
                if (view != null && view.getWidth() > 0 && floatingBallService.drawingView.getHeight() > 0) {
                    ScreenDrawingView screenDrawingView = floatingBallService.drawingView;
                    int width = screenDrawingView.getWidth();
                    int height = screenDrawingView.getHeight();
                    if (width > 0 && height > 0) {
                        screenDrawingView.resizeCanvas(width, height);
                        screenDrawingView.rebuildCache();
                        screenDrawingView.restoreCanvas(width, height);
                    }
                }
                break;
            case 14:
                View view2 = floatingBallService.drawingView;
                if (view2 != null && view2.getWidth() > 0 && floatingBallService.drawingView.getHeight() > 0) {
                    ScreenDrawingView screenDrawingView2 = floatingBallService.drawingView;
                    int width2 = screenDrawingView2.getWidth();
                    int height2 = screenDrawingView2.getHeight();
                    if (width2 > 0 && height2 > 0) {
                        screenDrawingView2.resizeCanvas(width2, height2);
                        screenDrawingView2.rebuildCache();
                        screenDrawingView2.restoreCanvas(width2, height2);
                    }
                }
                break;
            case 15:
                ScreenDrawingView screenDrawingView3 = floatingBallService.drawingView;
                if (screenDrawingView3 != null) {
                    screenDrawingView3.refreshCanvas();
                }
                break;
            case 16:
                // The shutdown is marked normal and the ball is disabled before the service stops.
                // The tile is asked to refresh its state, and a failure there does not block the
                // stop.
                FloatingBallService.isNormalShutdown = true;
                FloatingBallService.isBall = false;
                floatingBallService.setBallEnabled(false);
                try {
                    TileService.requestListeningState(floatingBallService, new ComponentName(floatingBallService, "com.welsarex.miu.service.FloatingBallTileService"));
                } catch (Exception unused2) {
                }
                OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.floating_ball_stopped), 1500);
                floatingBallService.stopBallService();
                break;
            case 17:
                Context context4 = FloatingBallService.context;
                try {
                    floatingBallService.drawingView.requestFocus();
                    View view3 = floatingBallService.drawingView;
                    if (view3 != null) {
                        int[] iArr = new int[2];
                        // The view's position on screen is passed to the drawing view as its
                        // offset. Any exception in this block is swallowed.
                        view3.getLocationOnScreen(iArr);
                        floatingBallService.drawingView.setScreenOffset(iArr[0], iArr[1]);
                    }
                    floatingBallService.drawingView.onFocusGained();
                } catch (Exception unused3) {
                }
                break;
            case 18:
                Context context5 = FloatingBallService.context;
                OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.toast_image_saved_to_album), 2000);
                break;
            case 19:
                if (floatingBallService.ballOverlay != null) {
                    floatingBallService.updateBallOverlay();
                }
                break;
            case 20:
                // The ball is shown again only if its overlay exists and `ballShown` is still set.
                if (floatingBallService.ballOverlay != null && floatingBallService.ballShown) {
                    floatingBallService.showBallOverlay();
                }
                break;
            case 21:
                Context context6 = FloatingBallService.context;
                OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.floating_ball_double_tap_close_hint), 800);
                break;
            case 22:
                View view4 = floatingBallService.hintView;
                if (view4 != null) {
                    view4.setVisibility(4);
                    floatingBallService.onHintHidden();
                }
                break;
            case 23:
                // Refresh the sequence marker icon on the toolbar
                if (floatingBallService.toolbarView != null) {
                    ImageView imageView = (ImageView) floatingBallService.findToolbarView(R.id.tool_seq);
                    if (imageView != null) {
                        boolean darkStyle = floatingBallService.isDarkStyle();
                        ScreenDrawingView screenDrawingView4 = floatingBallService.drawingView;
                        // The icon shows the counter minus one, clamped at 0. A counter of 1 or 0
                        // both give 0, as does a missing drawing view.
                        imageView.setImageBitmap(floatingBallService.createSeqIcon(screenDrawingView4 != null ? Math.max(0, screenDrawingView4.getSeqMarkerCounter() - 1) : 0, darkStyle));
                    }
                }
                break;
            case 24:
                Context context7 = FloatingBallService.context;
                try {
                    Intent intent2 = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    intent2.addFlags(268435456);
                    floatingBallService.startActivity(intent2);
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.enable_accessibility_toast), 3000);
                } catch (Exception unused4) {
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.open_accessibility_failed), 2000);
                }
                break;
            case 25:
                Context context8 = FloatingBallService.context;
                FloatWindowUtils.showGeneralDialog(floatingBallService, "migration_done", floatingBallService.getString(R.string.migration_done_title), floatingBallService.getString(R.string.migration_done_message), null, floatingBallService.getString(R.string.confirm), new FloatingBallTask(floatingBallService, 4));
                break;
            case 26:
                floatingBallService.gestureActive = false;
                // The counter advances on every gesture end. A commit happens only when one is
                // pending and was not cancelled, but the pending and lock flags are always
                // cleared.
                floatingBallService.gestureCounter++;
                if (floatingBallService.commitPending && !floatingBallService.commitCancelled) {
                    floatingBallService.commitGesture();
                }
                floatingBallService.commitPending = false;
                floatingBallService.gestureLocked = false;
                break;
            case 27:
                ScreenDrawingView screenDrawingView5 = floatingBallService.drawingView;
                if (screenDrawingView5 != null) {
                    screenDrawingView5.refreshCanvas();
                }
                break;
            case 28:
                Toast.makeText(FloatingBallService.context, floatingBallService.getString(R.string.ai_drawing_no_valid_paths), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(FloatingBallService.context, floatingBallService.getString(R.string.ai_drawing_execution_failed), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
