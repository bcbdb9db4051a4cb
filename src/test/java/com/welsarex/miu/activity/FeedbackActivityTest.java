package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback jobs: empty feedback is refused; feedback with two picked images is sent, the
 * screen closes, and the history lists it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest {

    @Test
    public void feedbackWithImagesIsSentAndListedInTheHistory() throws Exception {
        EditProfileActivityTest.login("13800009999");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals(activity.getString(R.string.feedback_enter_content), ShadowToast.getTextOfLatestToast());

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File a = new File(dir, "a.png");
        File b = new File(dir, "b.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", a);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", b);
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        activity.onActivityResult(2001, Activity.RESULT_OK, picked);
        assertEquals(2, activity.selectedImages.size());
        activity.feedbackContent.setText("画笔偶尔断线");
        activity.findViewById(R.id.btn_submit_feedback).performClick();
        // "提交成功": its button closes the screen
        for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) == null); i++) {
            LoginActivityTest.idle(1);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        LoginActivityTest.idle(1);
        assertTrue(activity.isFinishing());

        FeedbackHistoryActivity history = Robolectric.buildActivity(FeedbackHistoryActivity.class).setup().get();
        for (int i = 0; i < 500 && history.historyContainer.findViewById(R.id.tv_content) == null; i++) {
            LoginActivityTest.idle(1);
        }
        assertEquals("画笔偶尔断线", ((TextView) history.historyContainer.findViewById(R.id.tv_content)).getText().toString());
    }
}
