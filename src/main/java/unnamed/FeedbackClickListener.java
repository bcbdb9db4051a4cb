/*
 * Click handler for the feedback screen with one action per type: add images, copy the qqNumber
 * value, open the online contact link, or open the feedback history. A blocked or failed action
 * shows a short toast instead of proceeding.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.activity.FeedbackHistoryActivity;
import com.welsarex.miu.util.PrefsUtil;

public final class FeedbackClickListener implements View.OnClickListener {

    public final int type;

    public final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        FeedbackActivity feedbackActivity = this.activity;
        switch (type) {
            case 0:
                // The picker is not opened once 3 images are already selected; request code 2001
                // tags the picker's result.
                if (feedbackActivity.selectedImages.size() >= 3) {
                    Toast.makeText(feedbackActivity, feedbackActivity.getString(R.string.toast_feedback_max_images), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                feedbackActivity.startActivityForResult(intent, 2001);
                return;
            case 1:
                feedbackActivity.copyToClipboard(feedbackActivity.qqNumber);
                return;
            case 2:
                String url = feedbackActivity.onlineContactUrl.trim();
                if (!url.contains("://")) {
                    url = "https://".concat(url);
                }
                try {
                    feedbackActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return;
                } catch (Exception e) {
                    Toast.makeText(feedbackActivity, feedbackActivity.getString(R.string.msg_open_link_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                int defaultIndex = FeedbackActivity.DEFAULT_INDEX;
                String token = PrefsUtil.getToken(feedbackActivity);
                // A null or empty token counts as logged out, and the history screen is not
                // opened.
                if (token == null || token.isEmpty()) {
                    Toast.makeText(feedbackActivity, feedbackActivity.getString(R.string.feedback_login_required), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    feedbackActivity.startActivity(new Intent(feedbackActivity, FeedbackHistoryActivity.class));
                    return;
                }
        }
    }
}
