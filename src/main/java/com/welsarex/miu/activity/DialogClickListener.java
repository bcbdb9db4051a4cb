/*
 * Handles two dialog clicks, chosen by mode, and casts primary, secondary and tertiary to
 * different types in each. Mode 0 reads a category name from an EditText and posts it as a form,
 * together with the stored token, to the tag-category endpoint. It hands the response to
 * CreateCategoryCallback and closes the dialog. Any other mode opens FaqDetailActivity for one FAQ
 * entry.
 */
package com.welsarex.miu.activity;

public final class DialogClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public DialogClickListener(Object primary, int mode, Object secondary, Object tertiary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final void onClick(android.view.View view) {
        int mode = this.mode;
        Object tertiary = this.tertiary;
        Object secondary = this.secondary;
        Object primary = this.primary;
        switch (mode) {
            case 0:
                // Create a new tag category from the dialog input
                AnalysisRecordsActivity activity = (AnalysisRecordsActivity) primary;
                android.widget.EditText nameEdit = (android.widget.EditText) secondary;
                android.app.AlertDialog dialog = (android.app.AlertDialog) tertiary;
                int defaultCategoryId = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
                java.lang.String name = unnamed.MathStringUtil.getTrimmedText(nameEdit);
                // A name that is empty after trimming shows a toast and returns without
                // dismissing, so the dialog stays open with its input.
                if (name.isEmpty()) {
                    android.widget.Toast.makeText(activity, "分类名称不能为空", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // The token is read from user_prefs and sent in the Authorization header after a
                // Token prefix.
                java.lang.String token = activity.getSharedPreferences("user_prefs", android.content.Context.MODE_PRIVATE).getString("token", "");
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
                builder.add("name", name);
                okhttp3.RequestBody requestBody = builder.build();
                okhttp3.Request.Builder builder2 = new okhttp3.Request.Builder();
                builder2.url("https://api.service.example/user/create_tag_category/");
                builder2.addHeader("Authorization", "Token " + token);
                builder2.post(requestBody);
                okhttp3.Request request = builder2.build();
                okhttp3.Call call = client.newCall(request);
                // enqueue returns at once and runs the request on OkHttp's dispatcher thread, so
                // the dialog closes without waiting for the server. Only the callback sees the
                // outcome.
                call.enqueue(new CreateCategoryCallback(activity));
                dialog.dismiss();
                return;
            default:
                // Open the FAQ detail page; falls back to the title when there is no content
                FaqChipsCallback faqHandler = (FaqChipsCallback) primary;
                java.lang.String title = (java.lang.String) secondary;
                java.lang.String text = (java.lang.String) tertiary;
                android.content.Intent intent = new android.content.Intent(faqHandler.activity, FaqDetailActivity.class);
                intent.putExtra("title", title);
                String content = text;
                // Example: title Refund with empty text sends Refund as the content as well, so
                // the detail page gets a body.
                if (text.isEmpty()) {
                    content = title;
                }
                intent.putExtra("content", content);
                faqHandler.activity.startActivity(intent);
                return;
        }
    }
}
