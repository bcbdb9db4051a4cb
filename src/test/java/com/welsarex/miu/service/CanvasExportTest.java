package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Export to an image: the canvas with its texts lands as a PNG in Pictures/ScreenMark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasExportTest {

    @Test
    public void exportWritesPngOfCanvas() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = service;
        ScreenDrawingView canvas = new ScreenDrawingView(service);
        canvas.setBackgroundColor(Color.RED);
        canvas.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 200, 100);
        service.drawingView = canvas;

        TextView text = new TextView(service);
        text.setText("A");
        text.setBackgroundColor(Color.BLUE);
        text.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 20, 20);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 150;
        params.y = 50;
        service.floatingTexts.add(text);
        service.floatingTextParams.add(params);

        File file = service.exportImage();

        assertNotNull(file);
        assertEquals(FloatingBallService.getExportDir(), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(200, png.getWidth());
        assertEquals(100, png.getHeight());
        assertEquals(Color.RED, png.getPixel(10, 10));
        assertEquals(Color.BLUE, png.getPixel(160, 60));
    }

    /** A member's 导出图片, then 查看图片 in its toast: the exported PNG opens through the FileProvider as a floating image. */
    @Test
    public void exportedImageOpensFromItsToast() {
        ShadowSettings.setCanDrawOverlays(true);
        // one external storage root, as on a device (the host keeps Pictures apart from it)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        FloatingBallService service = FloatingBallServiceTest.start().get();
        service.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        FloatingBallService.handleFloatingBallClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        service.runToolAction("导出图片", "toolbox");
        TextView toast = OverlayToastUtil.toastView.findViewById(R.id.tv_msg);
        Spanned text = (Spanned) toast.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(toast);
        assertEquals(1, service.floatingImageFrames.size());
    }
}
