/*
 * Publishes a style when its menu item is tapped. It reads the phone and token from user_prefs. If
 * a phone is stored, it POSTs the style id and phone as multipart form data to the style-publish
 * path under baseUrl and leaves the result to PublishStyleCallback.
 */
package com.welsarex.miu.activity;

public final class MainActivityPublishMenuListener implements android.view.MenuItem.OnMenuItemClickListener {
    public final MainActivity activity;
    public final String styleId;

    public MainActivityPublishMenuListener(MainActivity activity, String styleId) {
        this.activity = activity;
        this.styleId = styleId;
    }

    @Override
    public final boolean onMenuItemClick(android.view.MenuItem menuItem) {
        String screenshotAction = MainActivity.ACTION_ADD_SCREENSHOT;
        MainActivity activity = this.activity;
        android.content.SharedPreferences prefs = activity.getSharedPreferences("user_prefs", android.content.Context.MODE_PRIVATE);
        String phone = prefs.getString("phone", "");
        String token = prefs.getString("token", "");
        // An empty phone means nobody is logged in, so a toast is shown instead of sending a
        // request.
        if (phone.isEmpty()) {
            unnamed.UiStringHelper.showToast(activity, com.welsarex.miu.R.string.please_login_first, activity, android.widget.Toast.LENGTH_SHORT);
            // Both paths return true, which marks the click as consumed so the menu does not pass
            // it on to other handlers.
            return true;
        } else {
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
            okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
            builder.setType(okhttp3.MultipartBody.FORM);
            builder.addFormDataPart("style_id", this.styleId);
            builder.addFormDataPart("phone", phone);
            okhttp3.RequestBody requestBody = builder.build();
            okhttp3.Request.Builder builder2 = new okhttp3.Request.Builder();
            builder2.url(activity.baseUrl + "style/style_publish/");
            builder2.addHeader("Authorization", "Token " + token);
            builder2.post(requestBody);
            okhttp3.Request request2 = builder2.build();
            okhttp3.Call call = client.newCall(request2);
            // enqueue runs the request off the main thread and the listener returns immediately.
            // Any UI change after publishing happens in PublishStyleCallback.
            call.enqueue(new PublishStyleCallback(activity));
            return true;
        }
    }
}
