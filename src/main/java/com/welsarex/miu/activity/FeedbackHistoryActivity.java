/*
 * Shows the signed-in user's submitted feedback as a vertical list of inflated rows. onCreate
 * requires a stored token, shows a loading dialog and requests the list from the server with that
 * token, and FeedbackListCallback receives the reply. addHistoryItem appends one row per feedback
 * JSON object, mapping the type key and numeric status to localized text and colour. It also
 * attaches a click listener that gets the status, reply, read flag, id and unread dot.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.PrefsUtil;

import org.json.JSONObject;

import unnamed.SingleTargetClickListener;
import unnamed.FeedbackReplyClickListener;

public class FeedbackHistoryActivity extends AppCompatActivity {
    public final String baseUrl = "https://app-server.example/";
    public LinearLayout historyContainer;
    /**
     * Fallback for a missing id or status field; a status of 0 lands in the not-replied branch.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Inflates one row with attachToRoot false, fills it from the JSON object and appends it to
     * historyContainer, so onCreate must have set historyContainer first. Missing fields read as
     * empty strings, false or 0.
     */
    public final void addHistoryItem(JSONObject feedback) {
        LayoutInflater inflater = getLayoutInflater();
        View itemView = inflater.inflate(R.layout.item_feedback_history, historyContainer, false);

        TextView tvType = itemView.findViewById(R.id.tv_type);
        TextView tvTime = itemView.findViewById(R.id.tv_time);
        TextView tvContent = itemView.findViewById(R.id.tv_content);
        TextView tvStatus = itemView.findViewById(R.id.tv_status);
        View unreadDot = itemView.findViewById(R.id.view_unread_dot);

        String typeKey = feedback.optString("type", "");
        String typeDisplay = feedback.optString("type_display", "");
        String time = feedback.optString("created_at", "");
        String content = feedback.optString("content", "");
        String reply = feedback.optString("reply", "");
        boolean replyRead = feedback.optBoolean("reply_read", false);
        int id = feedback.optInt("id", DEFAULT_VALUE); // 获取反馈ID
        int status = feedback.optInt("status", DEFAULT_VALUE);

        // Known type keys use the localized label. Any other key keeps the server's type_display,
        // or the raw key when that is empty; for example, type "praise" with no type_display shows
        // "praise".
        switch (typeKey != null ? typeKey : "") {
            case "bug":
                typeDisplay = getString(R.string.option_bug);
                break;
            case "suggestion":
                typeDisplay = getString(R.string.option_suggestion);
                break;
            case "experience":
                typeDisplay = getString(R.string.option_experience);
                break;
            case "other":
                typeDisplay = getString(R.string.option_other);
                break;
            default:
                if (typeDisplay == null || typeDisplay.isEmpty()) {
                    typeDisplay = typeKey != null ? typeKey : "";
                }
                break;
        }

        tvType.setText(typeDisplay);
        tvTime.setText(time);
        tvContent.setText(content);

        String statusText;
        int statusColor;
        // Status 2 means replied (green) and 1 means processing (yellow). Every other value,
        // including a missing field read as 0, shows not replied in red.
        switch (status) {
            case 2:
                statusText = getString(R.string.feedback_status_replied);
                statusColor = R.color.green;
                break;
            case 1:
                statusText = getString(R.string.feedback_status_processing);
                statusColor = R.color.yellow;
                break;
            default:
                statusText = getString(R.string.feedback_status_not_replied);
                statusColor = R.color.red;
                break;
        }
        tvStatus.setText(statusText);
        tvStatus.setTextColor(getColor(statusColor));

        boolean hasReply = reply != null && !reply.isEmpty();
        // The dot shows only for a replied item that has non-empty reply text and is not marked
        // read. For example, status 2, reply "Thanks" and reply_read false show the dot.
        boolean showUnreadDot = status == 2 && hasReply && !replyRead;

        // The row layout may lack the dot view. The listener still receives it, possibly null.
        if (unreadDot != null) {
            unreadDot.setVisibility(showUnreadDot ? View.VISIBLE : View.GONE);
        }

        itemView.setOnClickListener(new FeedbackReplyClickListener(this, status, reply, replyRead, id, unreadDot));

        historyContainer.addView(itemView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);

        historyContainer = findViewById(R.id.history_container);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new SingleTargetClickListener(this, 5));

        // Without a stored token the list cannot be requested, so the screen shows a notice and
        // closes before any dialog or request.
        String token = PrefsUtil.getToken(this);
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, getString(R.string.feedback_history_login_required), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String url = baseUrl + "misc/get_feedback_list/";

        // FeedbackListCallback dismisses this dialog on both success and failure.
        LoadingDialogUtil.showLoading(this, getString(R.string.loading));

        HttpRequestUtil.sendRequest(url, "GET", token, null, new FeedbackListCallback(this));
    }
}
