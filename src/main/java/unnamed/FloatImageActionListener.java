/*
 * Handles taps on a floating image frame owned by FloatingBallService, and the action code picks
 * what happens: 0 deletes the frame, 1 saves its bitmap as a PNG in the public Pictures folder, 2
 * opens a crop overlay with a cancel/confirm panel, and any other value selects the frame.
 * Selecting draws a dashed border and adds corner buttons. The first three of those buttons are
 * new instances of this listener with actions 0, 1 and 2, so a selected frame sends its own
 * delete, save and crop taps back here. Selection state lives in the service's
 * selectedImageFrames, and deletion also drops the frame from floatingImageFrames.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.CropOverlayView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FloatImageActionListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; values other than 0, 1 and 2 all fall to the selection
     * branch.
     */
    public final int action;
    public final FloatingBallService service;
    public final FrameLayout layout;

    public FloatImageActionListener(FloatingBallService service, FrameLayout layout, int action) {
        this.action = action;
        this.service = service;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                FloatingBallService service = this.service;
                FrameLayout layout = this.layout;
                try {
                    // The selection border is cleared before the frame leaves the window manager.
                    // If removeView throws, the list updates below are skipped and only the
                    // failure toast is shown.
                    layout.setBackground(null);
                    ((WindowManager) service.getSystemService("window")).removeView(layout);
                    // The frame is taken out of the selection before refreshImageSelection runs,
                    // so the refresh no longer sees it. Only after that is it dropped from the
                    // list of all floating frames.
                    service.selectedImageFrames.remove(layout);
                    service.refreshImageSelection();
                    service.floatingImageFrames.remove(layout);
                } catch (Exception e) {
                    e.printStackTrace();
                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.delete_failed), 2000);
                }
                return;
            case 1:
                FloatingBallService service2 = this.service;
                FrameLayout layout2 = this.layout;
                Uri uri = (Uri) layout2.getTag(R.id.floating_image_uri);
                String type = service2.getContentResolver().getType(uri);
                // Animated formats are refused by MIME type. A null type, such as an unknown
                // content type, is let through to the bitmap checks below.
                if (type != null && (type.equals("image/gif") || type.equals("image/apng"))) {
                    OverlayToastUtil.showOverlayToast(service2.getApplicationContext(), service2.getString(R.string.toast_gif_crop_not_supported), 2000);
                    return;
                }
                ImageView imageView2 = (ImageView) layout2.getTag(R.id.floating_image_view);
                // Each way of failing to reach pixels has its own toast: no ImageView tag or no
                // drawable, and then a drawable without a bitmap.
                if (imageView2 == null || imageView2.getDrawable() == null) {
                    OverlayToastUtil.showOverlayToast(service2.getApplicationContext(), service2.getString(R.string.toast_image_load_failed), 2000);
                    return;
                }
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView2.getDrawable();
                Bitmap drawingBitmap = bitmapDrawable.getBitmap();
                if (drawingBitmap == null) {
                    OverlayToastUtil.showOverlayToast(service2.getApplicationContext(), service2.getString(R.string.toast_get_image_failed), 2000);
                    return;
                }
                // Files go into a ScreenMark folder under the shared Pictures directory, which is
                // created on first use.
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File appDir = new File(pictures, "ScreenMark");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // The name is "IMG_" plus an eight-digit date and a six-digit time from the
                // pattern yyyyMMdd_HHmmss, plus ".png". Saves in different seconds therefore get
                // different names.
                final String fileName = UiStringHelper.concatThree("IMG_", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()), ".png");
                final File imageFile = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    // The stream is closed only after compress returns.
                    drawingBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    // Make the saved image visible in the gallery
                    MediaScannerConnection.scanFile(service2, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/png"}, new MediaScanListener(1));
                    final FloatingBallService outer = service2;
                    // Runs after the file is written and the scan is requested, and is posted to
                    // the service's main-thread handler rather than run inline.
                    service2.mainHandler.post(new DeferredServiceTask(outer, 18));
                    return;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    // Failing to open, write or close the file ends up here with a save-failed
                    // toast, and no scan or follow-up task is posted.
                    OverlayToastUtil.showOverlayToast(service2.getApplicationContext(), service2.getString(R.string.toast_save_image_failed), 2000);
                    return;
                }
            case 2:
                FloatingBallService service3 = this.service;
                FrameLayout layout3 = this.layout;
                Uri uri2 = (Uri) layout3.getTag(R.id.floating_image_uri);
                String type2 = service3.getContentResolver().getType(uri2);
                // Cropping applies the same GIF/APNG refusal as saving, so animated images never
                // get an overlay.
                if (type2 != null && (type2.equals("image/gif") || type2.equals("image/apng"))) {
                    OverlayToastUtil.showOverlayToast(service3.getApplicationContext(), service3.getString(R.string.toast_gif_crop_not_supported), 2000);
                    return;
                }
                // Only one crop overlay per image
                for (int i = 0; i < layout3.getChildCount(); i++) {
                    if (layout3.getChildAt(i) instanceof CropOverlayView) {
                        return;
                    }
                }
                CropOverlayView cropOverlay = new CropOverlayView(layout3.getContext());
                // The overlay fills the whole frame (-1 is MATCH_PARENT for both width and
                // height), so it covers the image it crops.
                layout3.addView(cropOverlay, new ViewGroup.LayoutParams(-1, -1));
                cropOverlay.logCorners();
                SharedPreferences tipPrefs = service3.getSharedPreferences("app_tip", 0);
                // The tip is shown unless crop_tip in the app_tip preferences has been set to
                // false. The listener gets those preferences so its "don't show again" action can
                // write there.
                if (tipPrefs.getBoolean("crop_tip", true)) {
                    OverlayToastUtil.showActionToast(service3.getApplicationContext(), service3.getString(R.string.toast_crop_adjust_tip), service3.getString(R.string.dont_show_again), new TipDismissClickListener(11, tipPrefs), 2000);
                }
                Context ctx = layout3.getContext();
                WindowManager wm = (WindowManager) ctx.getSystemService("window");
                WindowManager.LayoutParams imgLp = (WindowManager.LayoutParams) layout3.getLayoutParams();
                LinearLayout panel = new LinearLayout(ctx);
                panel.setOrientation(LinearLayout.HORIZONTAL);
                panel.setGravity(Gravity.CENTER);
                // dpToPx(0) gives zero padding, so the only spacing comes from the button margins
                // below.
                int p = service3.dpToPx(0);
                panel.setPadding(p, p, p, p);
                int hw = service3.dpToPx(40);
                // One LayoutParams object is shared by both buttons. Each is a square 40dp wide
                // with 20dp on either side, so the panel is about 120dp of content wide.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(hw, hw);
                lp.setMargins(service3.dpToPx(20), 0, service3.dpToPx(20), 0);
                ImageView btnCancel = new ImageView(ctx);
                btnCancel.setImageResource(R.drawable.ic_cancel_crop);
                btnCancel.setLayoutParams(lp);
                btnCancel.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageView btnConfirm = new ImageView(ctx);
                btnConfirm.setImageResource(R.drawable.ic_confirm_crop);
                btnConfirm.setLayoutParams(lp);
                btnConfirm.setScaleType(ImageView.ScaleType.FIT_CENTER);
                panel.addView(btnCancel);
                panel.addView(btnConfirm);
                int panelH = service3.dpToPx(48);
                // Cancel/confirm panel placed just below the image
                WindowManager.LayoutParams panelLp = new WindowManager.LayoutParams(-2, panelH, 2038, 520, -3);
                panelLp.gravity = 8388659;
                // The panel starts at the same x as the image window. Its y is the image top plus
                // the frame's measured height plus an 8dp gap.
                panelLp.x = imgLp.x;
                int imgTop = imgLp.y;
                int imgH = layout3.getHeight();
                // For example, if the image window sits at y 300 with a height of 400 and
                // dpToPx(8) returns 24, the panel goes at y 724. A frame that has not been laid
                // out yet reports height 0, which puts the panel at the image's top edge plus the
                // gap.
                panelLp.y = imgTop + imgH + service3.dpToPx(8);
                wm.addView(panel, panelLp);
                final FrameLayout fhFrame = layout3;
                final FloatingBallService fbFrame = service3;
                final WindowManager fwmFrame = wm;
                final LinearLayout panelFrame = panel;
                // Both listeners get the same frame, window manager and panel instances. The panel
                // is not kept anywhere else in this method, so they are what holds it afterward.
                btnCancel.setOnClickListener(new ClickDispatcher(fhFrame, 23, fwmFrame, panelFrame));
                btnConfirm.setOnClickListener(new ClickActionListener(8, fbFrame, fhFrame, fwmFrame, panelFrame));
                return;
            default:
                FloatingBallService service4 = this.service;
                FrameLayout layout4 = this.layout;
                // The frame is raised on every selecting tap, even when it is already selected.
                service4.raiseImageFrame(layout4);
                // Tapping an already selected frame only raises it. Otherwise every other
                // selection is cleared first, so at most one frame is selected through this path.
                if (!service4.selectedImageFrames.contains(layout4)) {
                    service4.clearImageSelection();
                    service4.selectedImageFrames.add(layout4);
                    // Dashed selection border with corner action buttons
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(0);
                    gd.setCornerRadius(service4.dpToPx(4));
                    // The stroke is 2dp wide with 4dp dashes and 4dp gaps, and setColor(0) leaves
                    // the fill fully transparent so the image shows through.
                    gd.setStroke(service4.dpToPx(2), Color.parseColor("#fa9faf"), service4.dpToPx(4), service4.dpToPx(4));
                    layout4.setBackground(gd);
                    // The four buttons use the four corner gravities. The scale button is added
                    // with a null listener, so this class gives it no click handling.
                    service4.addCornerButton(layout4, 8388659, R.drawable.ic_delete_2, new FloatImageActionListener(service4, layout4, 0));
                    service4.addCornerButton(layout4, 8388661, R.drawable.ic_download_crop, new FloatImageActionListener(service4, layout4, 1));
                    service4.addCornerButton(layout4, 8388691, R.drawable.ic_cropping, new FloatImageActionListener(service4, layout4, 2));
                    service4.addCornerButton(layout4, 8388693, R.drawable.ic_scale, null);
                    return;
                }
                return;
        }
    }
}
