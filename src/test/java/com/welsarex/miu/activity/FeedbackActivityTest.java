package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback jobs: empty feedback is refused; feedback with two picked images is sent, the
 * screen closes, and the history lists it; a staff reply opens from the history and is marked read.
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

        FeedbackHistoryActivity history = history();
        assertEquals("画笔偶尔断线", ((TextView) history.historyContainer.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    @Config(qualifiers = "+night")
    public void faqChipAndSelectedAllRecordsReadAtNight() throws Exception {
        // at night a FAQ chip and 分析记录's selected 全部分析记录 turn light: each stands out from its ground
        EditProfileActivityTest.login("13800009999");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        for (int i = 0; i < 500 && feedback.faqContainer.getChildCount() == 0; i++) {
            LoginActivityTest.idle(1);
        }
        AnalysisRecordsActivity records = Robolectric.buildActivity(AnalysisRecordsActivity.class).setup().get();
        for (TextView text : new TextView[] {(TextView) feedback.faqContainer.getChildAt(0), records.allRecordsButton}) {
            assertTrue(com.welsarex.miu.service.FloatingBallServiceTest.readsOn(text, text));
        }
    }

    @Test
    public void tapOnTheWechatIdCopiesIt() throws Exception {
        // a tap where the WeChat id shows reaches its row, which copies the id
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView id = feedback.officialWechatText;
        LoginActivityTest.until(() -> id.getText().length() > 0);
        id.requestRectangleOnScreen(new Rect(0, 0, id.getWidth(), id.getHeight()), true);
        LoginActivityTest.idle(1);
        int[] at = new int[2];
        id.getLocationInWindow(at);
        float x = at[0] + id.getWidth() / 2f, y = at[1] + id.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            feedback.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        LoginActivityTest.idle(1);
        assertEquals(feedback.getString(R.string.msg_copy_success), ShadowToast.getTextOfLatestToast());
        assertEquals("screenmark_service", feedback.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    static FeedbackHistoryActivity history() throws InterruptedException {
        FeedbackHistoryActivity history = Robolectric.buildActivity(FeedbackHistoryActivity.class).setup().get();
        for (int i = 0; i < 500 && history.historyContainer.findViewById(R.id.tv_content) == null; i++) {
            LoginActivityTest.idle(1);
        }
        return history;
    }

    @Test
    public void staffReplyOpensAndMarkingItReadReachesTheServer() throws Exception {
        // the stand-in's seed data holds a staff reply to this account's feedback
        EditProfileActivityTest.login("13800007890");
        View row = history().historyContainer.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_unread_dot).getVisibility());
        row.performClick();
        assertEquals("感谢您的建议！更多画笔颜色已在计划中，会在后续版本加入。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 500 && row.findViewById(R.id.view_unread_dot).getVisibility() == View.VISIBLE; i++) {
            LoginActivityTest.idle(1);
        }
        assertEquals(View.GONE, row.findViewById(R.id.view_unread_dot).getVisibility());
        // the server keeps it read: the list shows no dot the next time
        assertEquals(View.GONE, history().historyContainer.getChildAt(0).findViewById(R.id.view_unread_dot).getVisibility());
    }
}
