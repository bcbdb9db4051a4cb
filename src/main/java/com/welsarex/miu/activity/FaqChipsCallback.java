/*
 * Turns the FAQ list response into a row of tappable chips inside the activity's FAQ container.
 * Each item with a title becomes a TextView that hands its title and description to
 * DialogClickListener. A failed request is only logged, and the chips already on screen stay as
 * they were.
 */
package com.welsarex.miu.activity;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FaqChipsCallback implements HttpRequestUtil.HttpCallback {
    public final FeedbackActivity activity;

    public FaqChipsCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(IOException e) {
        StringBuilder sb = new StringBuilder();
        sb.append("加载 FAQ 失败: ");
        Log.e("FeedbackActivity", sb.append(e.getMessage()).toString());
    }

    @Override
    public final void onSuccess(String result) {
        FeedbackActivity activity = this.activity;
        try {
            JSONArray items = new JSONObject(result).optJSONArray("items");
            // A missing or empty "items" array leaves the old chips in place, because the
            // container is cleared only when there is something to show.
            if (items != null && items.length() != 0) {
                activity.faqContainer.removeAllViews();
                int i = 0;
                while (i < items.length()) {
                    JSONObject obj = items.getJSONObject(i);
                    String title = obj.optString("title", "");
                    String description = obj.optString("description", "");
                    // Items with an empty title are skipped, but i still advances. So if item 0
                    // has no title, the first chip added still gets the 8dp left margin.
                    if (!title.isEmpty()) {
                        TextView tv = new TextView(activity);
                        // Both -2 values are WRAP_CONTENT, so each chip is sized to its text.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                        if (i > 0) {
                            params.leftMargin = activity.dpToPx(8);
                        }
                        tv.setLayoutParams(params);
                        tv.setText(title);
                        tv.setTextSize((float) 13);
                        tv.setPadding(activity.dpToPx(6), activity.dpToPx(6), activity.dpToPx(6), activity.dpToPx(6));
                        tv.setBackgroundResource(R.drawable.item_problem);
                        tv.setTextColor(activity.getResources().getColor(R.color.black_white));
                        tv.setOnClickListener(new DialogClickListener(this, 1, title, description));
                        activity.faqContainer.addView(tv);
                    }
                    i++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
