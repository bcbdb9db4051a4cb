package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.util.ScreenshotStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The full-screen screenshot job: a screenshot opened full screen is renamed, then deleted after
 * the confirmation, which closes the screen with its last image.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenImageActivityTest {

    /** A screenshot that cannot be read still lets the screen show: its enter transition starts. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does, so the bytes fail to load
    public void anUnreadableScreenshotStillStartsTheScreen() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken");
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, ScreenshotStore.generateFileName()).toPath(), new byte[] {1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenImageActivity.class)
                .putExtra("position", 0).putExtra("dirPath", dir.getPath());
        FullScreenImageActivity activity = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
        Object transition = ReflectionHelpers.getField(activity, "mActivityTransitionState");
        LoginActivityTest.until(() -> !(Boolean) ReflectionHelpers.getField(transition, "mIsEnterPostponed"));
        assertFalse((Boolean) ReflectionHelpers.getField(transition, "mIsEnterPostponed"));
    }

    @Test
    public void screenshotIsRenamedThenDeleted() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shots");
        dir.mkdirs();
        // named and written as the app saves its screenshots (ScreenshotStore.generateFileName)
        File shot = new File(dir, ScreenshotStore.generateFileName());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", shot);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenImageActivity.class)
                .putExtra("position", 0).putExtra("dirPath", dir.getPath());
        FullScreenImageActivity activity = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
        LoginActivityTest.idle(5);

        activity.findViewById(R.id.editFileNameBtn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_input)).setText("板书");
        rename.findViewById(R.id.btn_confirm).performClick();
        File renamed = new File(dir, "板书.png");
        assertTrue(renamed.exists());
        assertFalse(shot.exists());
        assertEquals(renamed, activity.imageFiles.get(0));

        activity.findViewById(R.id.deleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        LoginActivityTest.idle(5);
        assertFalse(renamed.exists());
        assertTrue(activity.isFinishing());
    }
}
