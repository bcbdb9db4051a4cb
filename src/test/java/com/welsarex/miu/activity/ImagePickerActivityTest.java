package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.welsarex.miu.service.FloatingBallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The picker jobs: two images picked for the canvas go to the service as one add-image request with
 * both; a background picked for the canvas goes to the service as its custom background.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    static Intent nextServiceAction(Activity activity, String action) {
        Intent i;
        while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (action.equals(i.getAction())) {
                assertEquals(FloatingBallService.class.getName(), i.getComponent().getClassName());
                return i;
            }
        }
        throw new AssertionError("no " + action);
    }

    @Test
    public void twoPickedImagesGoToTheCanvas() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_IMAGE_TYPE, "drawing");
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class, start).setup().get();
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        Uri a = Uri.parse("content://media/external/images/media/1");
        Uri b = Uri.parse("content://media/external/images/media/2");
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent result = new Intent();
        result.setClipData(clip);
        Shadows.shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        Intent add = nextServiceAction(activity, "ACTION_ADD_DRAWING_IMAGE");
        assertEquals(a, add.getData());
        assertEquals(2, add.getParcelableArrayListExtra(ImagePickerActivity.EXTRA_IMAGE_URIS).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedBackgroundGoesToTheCanvas() {
        BackgroundPickerActivity activity = Robolectric.buildActivity(BackgroundPickerActivity.class).setup().get();
        nextServiceAction(activity, "ACTION_HIDE_FOR_BACKGROUND_PICK");
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/3");
        Shadows.shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), nextServiceAction(activity, "ACTION_SET_CUSTOM_BACKGROUND").getStringExtra("image_uri"));
        nextServiceAction(activity, "ACTION_SHOW_AFTER_BACKGROUND_PICK");
        assertTrue(activity.isFinishing());
    }
}
