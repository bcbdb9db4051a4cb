/*
 * Runs one of two actions for a given style id in MainActivity. Mode 0 sends a multipart POST
 * under baseUrl to take the style down, carrying the stored phone and token, and its result goes
 * to UnpublishStyleCallback. Mode 1 and every other mode show a loading dialog and then a rewarded
 * ad whose callback is given the style id.
 */
package com.welsarex.miu.activity;

public final class MainActivityDeferredTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String styleId;

    public MainActivityDeferredTask(MainActivity activity, String styleId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.styleId = styleId;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String styleId = this.styleId;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // Mode 0 withdraws a published style; the other modes show a reward ad for it
                String screenshotAction = MainActivity.ACTION_ADD_SCREENSHOT;
                android.content.SharedPreferences prefs = activity.getSharedPreferences("user_prefs", android.content.Context.MODE_PRIVATE);
                String phone = prefs.getString("phone", "");
                String token = prefs.getString("token", "");
                // Without a stored phone the user is treated as logged out: a toast asks them to
                // log in and no request is sent.
                if (phone.isEmpty()) {
                    unnamed.UiStringHelper.showToast(activity, com.welsarex.miu.R.string.please_login_first, activity, android.widget.Toast.LENGTH_SHORT);
                    return;
                }
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
                builder.setType(okhttp3.MultipartBody.FORM);
                // Both values travel as multipart form parts, and the token goes separately in the
                // Authorization header.
                builder.addFormDataPart("style_id", styleId);
                builder.addFormDataPart("phone", phone);
                okhttp3.RequestBody requestBody = builder.build();
                okhttp3.Request.Builder builder2 = new okhttp3.Request.Builder();
                // baseUrl is joined by plain concatenation, so it has to end with a slash for the
                // path to come out right.
                builder2.url(activity.baseUrl + "style/unpublish_style/");
                builder2.addHeader("Authorization", "Token " + token);
                builder2.post(requestBody);
                okhttp3.Request request2 = builder2.build();
                // The call is asynchronous, so this method returns before any response.
                // UnpublishStyleCallback handles both success and failure.
                client.newCall(request2).enqueue(new UnpublishStyleCallback(activity));
                return;
            }
            case 1: {
                String screenshotAction = MainActivity.ACTION_ADD_SCREENSHOT;
                // The loading dialog goes up before the ad is requested, and FeatureUnlockRewardAdCallback
                // receives the result together with styleId.
                com.welsarex.miu.util.LoadingDialogUtil.showLoading(activity, activity.getString(com.welsarex.miu.R.string.loading_ad));
                com.welsarex.miu.ad.RewardAdFallbackHelper.showRewardAd(activity, new FeatureUnlockRewardAdCallback(activity, styleId));
                return;
            }
            default: {
                String screenshotAction = MainActivity.ACTION_ADD_SCREENSHOT;
                // Same ad path as mode 1.
                com.welsarex.miu.util.LoadingDialogUtil.showLoading(activity, activity.getString(com.welsarex.miu.R.string.loading_ad));
                com.welsarex.miu.ad.RewardAdFallbackHelper.showRewardAd(activity, new FeatureUnlockRewardAdCallback(activity, styleId));
                return;
            }
        }
    }
}
