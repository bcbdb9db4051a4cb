package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.ImagePickerActivity;
import com.welsarex.miu.util.FloatWindowUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Canvas content: the toolbox's text tool puts the typed text on screen; a picked image shows as its own window. */
@RunWith(RobolectricTestRunner.class)
public class CanvasContentTest {

    @Test
    public void textToolPutsTypedTextOnScreen() {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        FloatingBallService.handleMenuAction(service, "text");
        View window = FloatWindowUtils.getFloatView("inputWindow");
        ((EditText) window.findViewById(R.id.et_input)).setText("你好");
        window.findViewById(R.id.btn_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, service.floatingTexts.size());
        assertEquals("你好", service.floatingTexts.get(0).getText().toString());
        assertTrue(FloatingBallServiceTest.views().contains(service.floatingTexts.get(0)));
    }

    @Test
    public void pickedImageShowsAsFloatingImage() throws Exception {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        File file = new File(service.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // what ImagePickerActivity sends for a "floating" image
        service.onStartCommand(new Intent(service, FloatingBallService.class).setAction("ACTION_ADD_IMAGE").setData(Uri.fromFile(file))
                .putParcelableArrayListExtra(ImagePickerActivity.EXTRA_IMAGE_URIS, new java.util.ArrayList<>(java.util.List.of(Uri.fromFile(file)))), 0, 2);

        assertEquals(1, service.floatingImageFrames.size());
        assertTrue(FloatingBallServiceTest.views().contains(service.floatingImageFrames.get(0)));
    }
}
