/*
 * Opens the reply to one feedback entry in a dialog when it is clicked, after checking that the
 * entry has status 2 and that reply text is present. If either check fails, a short toast is shown
 * instead. The dialog gets close and mark-read labels, plus a MarkFeedbackReadRunnable built from
 * the entry's flag, list position and anchor view.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeedbackHistoryActivity;
import com.welsarex.miu.activity.MarkFeedbackReadRunnable;
import com.welsarex.miu.util.DialogUtils;

public final class FeedbackReplyClickListener implements View.OnClickListener {

    public final FeedbackHistoryActivity activity;
    public final int status;
    public final String replyContent;
    public final boolean markReadOnOpen;
    public final int position;
    public final View anchorView;

    public FeedbackReplyClickListener(FeedbackHistoryActivity activity, int status, String replyContent, boolean markReadOnOpen, int position, View anchorView) {
        this.activity = activity;
        this.status = status;
        this.replyContent = replyContent;
        this.markReadOnOpen = markReadOnOpen;
        this.position = position;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View v) {
        // Any status other than 2 stops here, before the reply text is looked at.
        if (status != 2) {
            Toast.makeText(activity, activity.getString(R.string.feedback_not_processed_yet), Toast.LENGTH_SHORT).show();
            return;
        }
        String replyContent = this.replyContent;
        // Null and empty text are handled alike; a reply made only of spaces still opens the
        // dialog.
        if (replyContent == null || replyContent.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.feedback_no_reply_content), Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtils.showDialogWithButtons(activity, activity.getString(R.string.feedback_reply_title), replyContent, activity.getString(R.string.close), activity.getString(R.string.feedback_mark_read), new MarkFeedbackReadRunnable(activity, markReadOnOpen, position, anchorView), true);
    }
}
