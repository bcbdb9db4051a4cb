/*
 * Runs one of two feedback-screen actions on the given activity. Mode 0 hides the message icon and
 * the unread dot. Any other mode reads the trimmed content and contact fields, rejects empty
 * content with a toast, picks a feedback type from the checkboxes, shows a loading dialog and
 * submits to misc/submit_feedback/ under the activity's base URL. When logs are attached, the
 * submit goes through DeferredTaskRunner on a new thread; otherwise it is called directly with no
 * log data.
 */
package unnamed;

import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.PrefsUtil;

// 反馈页：①隐藏未读消息小图标和红点；②校验输入后提交反馈（带日志可选异步收集）
public final class FeedbackRunnable implements Runnable {
    public final int mode;
    public final FeedbackActivity activity;

    public FeedbackRunnable(FeedbackActivity feedbackActivity, int i) {
        this.mode = i;
        this.activity = feedbackActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                FeedbackActivity feedbackActivity = this.activity;
                feedbackActivity.messageIcon.setVisibility(8);
                feedbackActivity.unreadDot.setVisibility(8);
                return;
            default:
                FeedbackActivity feedbackActivity2 = this.activity;
                String trimmedText2 = MathStringUtil.getTrimmedText(feedbackActivity2.feedbackContent);
                String trimmedText3 = MathStringUtil.getTrimmedText(feedbackActivity2.contactInput);
                // Only the content is required; an empty contact field is still submitted.
                if (trimmedText2.isEmpty()) {
                    Toast.makeText(feedbackActivity2, feedbackActivity2.getString(R.string.feedback_enter_content), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The checkboxes are tested in a fixed order, so the first checked one wins: bug,
                // then suggestion, then experience; with none checked the type is other.
                String feedbackType = feedbackActivity2.bugCheckBox.isChecked() ? "bug" : feedbackActivity2.suggestionCheckBox.isChecked() ? "suggestion" : feedbackActivity2.experienceCheckBox.isChecked() ? "experience" : "other";
                // The log checkbox may be absent, in which case logs are never attached.
                boolean attachLogs = feedbackActivity2.sendLogCheckBox != null && feedbackActivity2.sendLogCheckBox.isChecked();
                String submitUrl = MathStringUtil.appendTwo(new StringBuilder(), feedbackActivity2.baseUrl, "misc/submit_feedback/");
                String token = PrefsUtil.getToken(feedbackActivity2);
                // The loading text depends on whether logs are collected, and it is shown before
                // either submit path starts.
                LoadingDialogUtil.showLoading(feedbackActivity2, feedbackActivity2.getString(attachLogs ? R.string.feedback_collecting_logs : R.string.submitting));
                if (attachLogs) {
                    // Log collection runs off the main thread; the runner gets the same URL,
                    // token, type and texts as the direct call.
                    new Thread(new DeferredTaskRunner(feedbackActivity2, submitUrl, token, feedbackType, trimmedText2, trimmedText3, 0)).start();
                    return;
                } else {
                    // The final null means no log payload.
                    feedbackActivity2.submitFeedback(submitUrl, token, feedbackType, trimmedText2, trimmedText3, null);
                    return;
                }
        }
    }
}
