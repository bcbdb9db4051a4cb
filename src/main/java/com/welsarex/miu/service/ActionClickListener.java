/*
 * Handles click actions for the floating-ball overlay, choosing the behaviour from actionId and
 * casting target and extra to the types that branch expects. One branch adds a custom colour slot
 * and opens a colour picker. Others add a drawing layer, animate and run a record-button click,
 * and open brush-menu or toolbox opacity sliders. Another crops a screen capture from an area
 * selection, and any unmatched id opens a preview overlay for a recorded video. The constructor's
 * three fields are fixed, so each instance always performs the same action on the same objects.
 */
package com.welsarex.miu.service;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.SquareButton;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.io.File;
import java.util.ArrayList;

import unnamed.BackKeyDismissListener;
import unnamed.ClickActionListener;
import unnamed.DispatchRunnable;
import unnamed.FiveSlotClickListener;
import unnamed.FloatWindowTouchListener;
import unnamed.FloatingBallCallbacks;
import unnamed.MathStringUtil;
import unnamed.RenameClickListener;
import unnamed.TaskDispatcher;
import unnamed.VideoPreviewErrorListener;
import unnamed.VideoPreparedListener;
import unnamed.ViewClickTask;

/**
 * The same class serves several buttons, so a wrong target or extra type for an id surfaces only
 * as a ClassCastException at click time.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 5 have their own cases, and any other value, including
     * negatives, falls to the video-preview default.
     */
    public final int actionId;
    public final Object extra;
    public final Object target;

    public ActionClickListener(Object target, int actionId, Object extra) {
        this.actionId = actionId;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case reads target and extra under its own expected types and returns; none falls
        // through to the next.
        switch (this.actionId) {
            case 0: {
                FloatingBallService service = (FloatingBallService) this.target;
                GridLayout colorToolsLayout = (GridLayout) this.extra;
                ArrayList layers = service.colorButtons;

                view.performHapticFeedback(1);
                SquareButton colorButton = null;
                // Reuses the first hidden SquareButton in the grid before inflating a new one, so
                // removed colour slots are recycled rather than piling up as extra children.
                int i = 0;
                while (i < colorToolsLayout.getChildCount()) {
                    View sibling = colorToolsLayout.getChildAt(i);
                    if ((sibling instanceof SquareButton) && sibling.getVisibility() == View.INVISIBLE) {
                        colorButton = (SquareButton) sibling;
                        break;
                    }
                    ++i;
                }
                // Only when every SquareButton child is visible, or there is none, is a fresh
                // button inflated and appended to the grid.
                if (colorButton == null) {
                    LayoutInflater inflater = LayoutInflater.from(FloatingBallService.context);
                    colorButton = (SquareButton) inflater.inflate(R.layout.item_color_button_tool, colorToolsLayout, false);
                    colorToolsLayout.addView(colorButton);
                }
                Drawable background = colorButton.getBackground();
                // Tints the reused or new slot neutral grey until the picker delivers a real
                // colour.
                if (background != null) {
                    int grayColor = Color.parseColor("#CCCCCC");
                    background.setColorFilter(grayColor, PorterDuff.Mode.SRC_IN);
                }
                colorButton.setForeground(null);
                colorButton.setVisibility(View.VISIBLE);

                // The slot is recorded in colorButtons and marked selected before the board opens,
                // so the colour callback can find which button to paint.
                layers.add(colorButton);
                service.selectedColorButton = colorButton;
                VirgoColorBoard colorBoard = new VirgoColorBoard(FloatingBallService.context);
                FloatingBallService.updateColorButtons(layers);
                // A fully transparent brush colour is made opaque so the board does not open on an
                // invisible colour; for example, 0x00FF0000 becomes 0xFFFF0000, while a partial
                // alpha such as 0x80 is passed through unchanged.
                int initColor = Color.alpha(service.brushColor) == 0 ? service.brushColor | 0xFF000000 : service.brushColor;
                colorBoard.setColor(initColor);
                colorBoard.colorListener = new CustomColorButtonCallback(service);
                colorBoard.dismissListener = new FloatingBallCallbacks(service, 6);
                colorBoard.show();
                return;
            }
            case 1: {
                FloatingBallService service = (FloatingBallService) this.target;
                RecyclerView recyclerView = (RecyclerView) this.extra;
                ArrayList<FloatingBallService.LayerItem> layers = service.layerItems;
                ScreenDrawingView drawingView = service.drawingView;
                // Counts layers from the drawing view when one exists and otherwise from the
                // service's own list, so the limits below apply to whichever store is live.
                int layerCount = drawingView != null ? drawingView.getLayerCount() : layers.size();

                // The hard cap of 10 is checked first; below it, non-premium users are stopped at
                // 2, so a free user with 2 layers sees the tip and gets no new layer.
                if (layerCount >= 10) {
                    String limitMsg = service.getString(R.string.layer_limit_reached);
                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(), limitMsg, 1500);
                } else if (!FloatingBallService.isPremium(FloatingBallService.context) && layerCount >= 2) {
                    String tipMsg = service.getString(R.string.layer_free_limit_tip);
                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(), tipMsg, 1500);
                } else {
                    // With a drawing view the layer is created there and the panel is rebuilt from
                    // it; without one, a LayerItem is appended and becomes the current layer at
                    // the last index.
                    if (service.drawingView != null) {
                        int newLayerNum = service.nextLayerNumber();
                        String layerName = service.getString(R.string.layer_name_format, newLayerNum);
                        service.drawingView.addLayer(layerName);
                        service.refreshLayerPanel();
                    } else {
                        int layerNum = service.nextLayerNumber();
                        String layerName = service.getString(R.string.layer_name_format, layerNum);
                        FloatingBallService.LayerItem newLayer = new FloatingBallService.LayerItem(layerNum, layerName, true);
                        layers.add(newLayer);
                        service.currentLayerIndex = layers.size() - 1;
                    }
                }

                // Runs after every branch, including both refusals, so the adapter's selection is
                // resynchronised with currentLayerIndex even when no layer was added.
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    FloatingBallService.LayerAdapter adapter = (FloatingBallService.LayerAdapter) recyclerView.getAdapter();
                    adapter.selectedIndex = service.currentLayerIndex;
                    adapter.refresh();
                }
                return;
            }
            case 2: {
                FloatingBallService service = (FloatingBallService) this.target;
                TextView targetView = (TextView) this.extra;
                Context context = FloatingBallService.context;

                // The actual click work is wrapped here so it can either run at once or be
                // triggered from the press animation below.
                FloatingBallTask clickTask = new FloatingBallTask(service, targetView, 0);

                // The bounce animation plays only while recording or paused and when the
                // click-animation setting, which defaults to on, is enabled.
                boolean isMiuFeature = service.isRecording || ScreenRecordService.paused;
                SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                boolean animationEnabled = prefs.getBoolean("switch_click_animation", true);
                if (isMiuFeature && animationEnabled) {
                    // Cancels any animation still running from an earlier click so two sets never
                    // drive the same view at once.
                    if (service.clickAnimator != null) {
                        service.clickAnimator.cancel();
                        service.clickAnimator = null;
                    }

                    // Starts each press from full size and opacity, whatever state the cancelled
                    // animation left behind.
                    service.clickAnimView.setScaleX(1.0f);
                    service.clickAnimView.setScaleY(1.0f);
                    service.clickAnimView.setAlpha(1.0f);

                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(service.clickAnimView, "scaleX", 0.7f);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(service.clickAnimView, "scaleY", 0.7f);
                    ObjectAnimator alphaDown = ObjectAnimator.ofFloat(service.clickAnimView, "alpha", 0.5f);

                    AnimatorSet scaleDownSet = new AnimatorSet();
                    scaleDownSet.playTogether(scaleDownX, scaleDownY, alphaDown);
                    scaleDownSet.setDuration(150);
                    scaleDownSet.setInterpolator(new AccelerateInterpolator());

                    // The release phase starts at 1.2 and overshoots back to 1.0, giving a 150 ms
                    // press followed by a 200 ms bounce, 350 ms in total.
                    ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(service.clickAnimView, "scaleX", 1.2f, 1.0f);
                    ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(service.clickAnimView, "scaleY", 1.2f, 1.0f);
                    ObjectAnimator alphaUp = ObjectAnimator.ofFloat(service.clickAnimView, "alpha", 1.0f);

                    AnimatorSet scaleUpSet = new AnimatorSet();
                    scaleUpSet.playTogether(scaleUpX, scaleUpY, alphaUp);
                    scaleUpSet.setDuration(200);
                    OvershootInterpolator bounceInterpolator = new OvershootInterpolator(1.5f);
                    scaleUpSet.setInterpolator(bounceInterpolator);

                    AnimatorSet fullAnim = new AnimatorSet();
                    fullAnim.play(scaleDownSet).before(scaleUpSet);
                    // The click task is tied to the press-down set through its listener rather
                    // than run directly, so its timing follows that phase.
                    scaleDownSet.addListener(new ClickTaskAnimatorListener(clickTask));
                    scaleUpSet.addListener(new RecordButtonScaleResetListener(service));

                    service.clickAnimator = fullAnim;
                    service.clickAnimator.start();
                } else {
                    clickTask.run();
                }
                return;
            }
            case 3: {
                FloatingBallService service = (FloatingBallService) this.target;
                ImageView btnOpacity = (ImageView) this.extra;
                Context context = FloatingBallService.context;

                SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                // The stored brush-menu alpha is a 0 to 1 fraction; 1.0 is used when nothing has
                // been saved.
                float currentAlpha = prefs.getFloat("brush_menu_skin_alpha", 1.0f);

                FrameLayout popupRoot = new FrameLayout(service);
                LayoutInflater inflater = LayoutInflater.from(service);
                View popupView = inflater.inflate(R.layout.float_window_opacity_mini, null);

                int[] location = new int[2];
                btnOpacity.getLocationOnScreen(location);
                // Centres the popup under the button by shifting 75 dp left of the button's
                // centre, and lifts it 4 dp so it slightly overlaps the button's bottom edge.
                int anchorX = location[0] + (btnOpacity.getWidth() / 2) - service.dpToPx(75);
                int anchorY = location[1] + btnOpacity.getHeight() - service.dpToPx(4);

                int popupWidth = service.dpToPx(180);
                int popupHeight = service.dpToPx(48);
                DisplayMetrics metrics = service.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                // Keep the popup inside the screen bounds
                int popupLeft = MathStringUtil.clampOffset(screenWidth, popupWidth, anchorX, 0);
                int popupTop = MathStringUtil.clampOffset(screenHeight, popupHeight, anchorY, 0);

                // -2 is WRAP_CONTENT, so the popup keeps its own size and is placed only through
                // the margins set below.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                layoutParams.leftMargin = popupLeft;
                layoutParams.topMargin = popupTop;
                layoutParams.gravity = 8388659;
                popupRoot.addView(popupView, layoutParams);

                SeekBar alphaSeekBar = (SeekBar) popupView.findViewById(R.id.sb_alpha);
                TextView alphaValueText = (TextView) popupView.findViewById(R.id.tv_alpha_value);
                // The slider covers 20 to 100 percent as progress 0 to 80; for example, a stored
                // 0.65 gives 65 and progress 45, while a stored 0.1 rounds to 10, is raised to 20,
                // and shows progress 0 and "20%".
                int alphaProgress = Math.round(currentAlpha * 100f);
                int alphaPercent = alphaProgress;
                int finalAlpha = Math.max(20, Math.min(alphaPercent, 100));

                alphaSeekBar.setMax(80);
                alphaSeekBar.setProgress(Math.max(0, Math.min(finalAlpha - 20, 80)));
                alphaValueText.setText(finalAlpha + "%");

                alphaSeekBar.setOnSeekBarChangeListener(new BrushMenuAlphaSeekListener(service, alphaValueText, prefs));

                WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                // The popup sits inside a full-screen (-1 = MATCH_PARENT) overlay root, and the
                // touch listener is attached to that root rather than to the popup itself.
                WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(-1, -1, 2038, 32, -3);
                wmParams.gravity = 17;
                wm.addView(popupRoot, wmParams);
                popupRoot.setOnTouchListener(new FloatWindowTouchListener(popupView, wm, popupRoot, 3));
                return;
            }
            case 4: {
                FloatingBallService service = (FloatingBallService) this.target;
                WindowManager wm = (WindowManager) this.extra;
                Context context = FloatingBallService.context;

                // Any open toolbox edit window is removed first, and the slider is built only if a
                // toolBox float view exists, because that view is what the slider adjusts.
                FloatWindowUtils.removeFloatView("toolBoxEdit");
                View toolBox = FloatWindowUtils.getFloatView("toolBox");
                if (toolBox != null) {
                    FrameLayout popupRoot = new FrameLayout(service);
                    FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-1, -1);
                    popupRoot.setLayoutParams(rootParams);

                    LayoutInflater inflater = LayoutInflater.from(service);
                    View popupView = inflater.inflate(R.layout.float_window_opacity_mini, null);

                    FrameLayout.LayoutParams layerParams = new FrameLayout.LayoutParams(-2, -2);
                    DisplayMetrics metrics = service.getResources().getDisplayMetrics();
                    float density = metrics.density;
                    float screenCenterX = metrics.widthPixels / 2.0f;
                    float screenCenterY = metrics.heightPixels / 2.0f;

                    // Places the popup relative to the screen centre, 100 dp left and 40 dp down;
                    // on a 1080 x 2400 screen at density 3 that is leftMargin 540 - 300 = 240 and
                    // topMargin 1200 + 120 = 1320.
                    int leftMargin = (int)(screenCenterX - density * 100);
                    int topMargin = (int)(screenCenterY + density * 40);
                    layerParams.leftMargin = leftMargin;
                    layerParams.topMargin = topMargin;
                    layerParams.gravity = 8388659;
                    popupRoot.addView(popupView, layerParams);

                    // Toolbox opacity is stored in its own preferences file under toolbox_alpha,
                    // separate from the brush-menu value, but uses the same 20 to 100 percent
                    // slider mapping.
                    SharedPreferences prefs = service.getSharedPreferences("TextRecognitionSettings", Context.MODE_PRIVATE);
                    SeekBar alphaSeekBar = (SeekBar) popupView.findViewById(R.id.sb_alpha);
                    TextView alphaValueText = (TextView) popupView.findViewById(R.id.tv_alpha_value);
                    float alpha = prefs.getFloat("toolbox_alpha", 1.0f);
                    int alphaPct = Math.round(alpha * 100.0f);
                    int finalAlpha = Math.max(20, Math.min(alphaPct, 100));

                    alphaSeekBar.setMax(80);
                    alphaSeekBar.setProgress(Math.max(0, Math.min(finalAlpha - 20, 80)));
                    alphaValueText.setText(finalAlpha + "%");

                    alphaSeekBar.setOnSeekBarChangeListener(new ToolboxAlphaSeekListener(service, alphaValueText, toolBox, prefs));

                    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(-1, -1, 2038, 32, -3);
                    wmParams.gravity = 17;
                    // An exception from adding the window is swallowed, and the key and touch
                    // listeners below are still attached to the root whether or not it was added.
                    try {
                        wm.addView(popupRoot, wmParams);
                    } catch (Exception e) {
                    }
                    // The root must be focusable in touch mode and hold focus to receive the back
                    // key, which dismisses it through this listener.
                    popupRoot.setOnKeyListener(new BackKeyDismissListener(wm, 1, popupRoot));
                    popupRoot.setFocusableInTouchMode(true);
                    popupRoot.requestFocus();
                    popupRoot.setOnTouchListener(new FloatWindowTouchListener(popupView, wm, popupRoot, 4));
                }
                return;
            }
            case 5: {
                AreaSelectTouchListener selection = (AreaSelectTouchListener) this.target;
                // The extra string is forwarded unchanged to captureSelectedArea as the capture
                // mode.
                Object intent = (String) this.extra;
                // Nothing happens until the selection holds a capture result; when it does, the
                // screenshot, extract-text and translate windows are closed before the new capture
                // is handled.
                if (selection.captureResult != null) {
                    FloatWindowUtils.removeFloatView("screenshot");
                    FloatWindowUtils.removeFloatView("extractText");
                    FloatWindowUtils.removeFloatView("translate");
                    FloatingBallService.captureSelectedArea(selection.service, selection.captureResult, (String) intent);
                }
                return;
            }
            // Reached for every actionId other than 0 to 5: target is the recording-stop callback
            // and extra the recorded file, and nothing is shown when the file is null.
            default: {
                RecordingStopCallback recorder = (RecordingStopCallback) this.target;
                File videoFile = (File) this.extra;
                Context context = recorder.service;
                VideoDeletedToastCallback closeOverlayCallback = new VideoDeletedToastCallback(recorder);
                if (videoFile != null) {
                    String previewTag = "video_preview";
                    Uri videoUri = Uri.fromFile(videoFile);
                    // The preview window is registered under the video_preview tag, which the
                    // close, back, error and delete handlers use to find and remove it.
                    View previewOverlay = FloatWindowUtils.showLayoutFloatWindow(context, R.layout.fw_video_preview, previewTag);
                    if (previewOverlay != null) {
                        VideoView videoView = (VideoView) previewOverlay.findViewById(R.id.video_view);
                        ImageButton playPauseButton = (ImageButton) previewOverlay.findViewById(R.id.btn_toggle_play);
                        View deleteButton = previewOverlay.findViewById(R.id.btn_delete);
                        ImageView closeButton = (ImageView) previewOverlay.findViewById(R.id.btn_done);
                        ProgressBar progressBar = (ProgressBar) previewOverlay.findViewById(R.id.pb_loading);
                        SeekBar progressSeekBar = (SeekBar) previewOverlay.findViewById(R.id.seek_progress);
                        TextView timeDisplay = (TextView) previewOverlay.findViewById(R.id.tv_time);
                        View overlayControls = previewOverlay.findViewById(R.id.overlay_controls);
                        TextView fileNameView = (TextView) previewOverlay.findViewById(R.id.tv_file_name);
                        TextView renameButton = (TextView) previewOverlay.findViewById(R.id.tv_rename);
                        // The handler runs on the main looper, and the one-slot runnable array
                        // lets the prepared listener and the close action share the same
                        // progress-update task.
                        Handler progressHandler = new Handler(Looper.getMainLooper());
                        Runnable[] progressRunnable = new Runnable[1];

                        DispatchRunnable closeWithCleanup = new DispatchRunnable(videoView, 22, progressRunnable, progressHandler);
                        // A one-element array holds the file so that the rename, back, close,
                        // error and delete handlers all read the same slot.
                        File[] mediaFiles = new File[]{videoFile};
                        File firstFile = mediaFiles[0];
                        if (fileNameView != null) {
                            String fileName = null;
                            if (firstFile != null) fileName = firstFile.getName();
                            else if (videoUri != null) fileName = videoUri.getLastPathSegment();
                            // A missing or blank name falls back to the unknown_id string instead
                            // of showing an empty label.
                            fileNameView.setText(fileName != null && !fileName.trim().isEmpty() ? fileName : context.getString(R.string.unknown_id));
                        }
                        if (renameButton != null) {
                            boolean hasFile = mediaFiles[0] != null;
                            renameButton.setEnabled(hasFile);
                            renameButton.setAlpha(hasFile ? 1.0f : 0.5f);
                            if (hasFile) {
                                renameButton.setOnClickListener(new RenameClickListener(2, fileNameView, mediaFiles, context));
                            }
                        }

                        // The back key and the close button both receive the cleanup runnable, the
                        // toast callback and the shared file slot.
                        FloatWindowUtils.bindBackKey(previewOverlay, previewTag, new TaskDispatcher(closeWithCleanup, closeOverlayCallback, mediaFiles));
                        // The one-element flag is shared by every toggle listener and by the
                        // play/pause listener, so they all see the same shown or hidden state for
                        // the controls.
                        boolean[] controlsVisible = new boolean[]{true};
                        ViewClickTask toggleControlsClick = new ViewClickTask(overlayControls, controlsVisible);

                        if (videoView != null) {
                            videoView.setOnClickListener(toggleControlsClick);
                        }
                        previewOverlay.setOnClickListener(toggleControlsClick);
                        if (overlayControls != null) {
                            overlayControls.setOnClickListener(toggleControlsClick);
                            overlayControls.setAlpha(1.0f);
                        }
                        if (closeButton != null) {
                            closeButton.setOnClickListener(new ViewClickTask(closeWithCleanup, previewTag, closeOverlayCallback, mediaFiles));
                        }
                        if (deleteButton != null) {
                            boolean hasFile = mediaFiles[0] != null;
                            deleteButton.setEnabled(hasFile);
                            deleteButton.setAlpha(hasFile ? 1.0f : 0.35f);
                        }
                        // The loading indicator is shown before the URI is set; the prepared and
                        // error listeners receive it so they can act on it once loading ends.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        if (videoView != null) {
                            videoView.setVideoURI(videoUri);
                            videoView.setOnPreparedListener(new VideoPreparedListener(progressBar, previewOverlay, context, videoView, progressSeekBar, timeDisplay, progressRunnable, progressHandler, playPauseButton));
                            videoView.setOnErrorListener(new VideoPreviewErrorListener(progressBar, closeWithCleanup, previewTag, closeOverlayCallback, mediaFiles));
                        }
                        if (playPauseButton != null) {
                            playPauseButton.setOnClickListener(new ClickActionListener(videoView, playPauseButton, overlayControls, controlsVisible, 13));
                        }
                        if (deleteButton != null) {
                            deleteButton.setOnClickListener(new FiveSlotClickListener(mediaFiles, previewTag, context, closeWithCleanup, closeOverlayCallback, 12));
                        }
                    }
                }
                return;
            }
        }
    }

}
