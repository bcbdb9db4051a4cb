/*
 * Handles clicks for four different screens in one listener, choosing the behaviour by the mode
 * fixed at construction and casting four untyped slots to the views or values that mode expects.
 * Mode 0 and the default branch validate a contact field, post a request for a verification code,
 * then start a countdown on the send button. Mode 1 gathers style fields and cropped images from
 * MainActivity into a multipart upload, and mode 2 opens an update dialog. Network requests are
 * enqueued asynchronously, so their results arrive in the callback objects rather than in onClick.
 */
package com.welsarex.miu.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DialogUtils;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import unnamed.MathStringUtil;
import unnamed.UiStringHelper;

public final class ButtonClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 is the login code request, 1 is style creation, 2 is the
     * update prompt, and any other value runs the registration code branch.
     */
    public final int mode;
    /**
     * Activity or callback that owns the click; its runtime type must match the mode, or the cast
     * in onClick throws ClassCastException.
     */
    public final Object owner;
    /**
     * Per mode: 0 and the default branch read secondary as the agreement CheckBox, primary as the
     * contact EditText and tertiary as the send Button. Mode 1 reads the description field, the
     * name field and the submit Button. Mode 2 reads the version name, release notes and download
     * URL strings.
     */
    public final Object secondary;
    public final Object primary;
    public final Object tertiary;

    /**
     * General constructor; callers must pass the slot objects to suit the mode as listed on the
     * fields, since nothing here checks their types.
     */
    public ButtonClickHandler(int mode, Object owner, Object secondary, Object primary, Object tertiary) {
        this.mode = mode;
        this.owner = owner;
        this.secondary = secondary;
        this.primary = primary;
        this.tertiary = tertiary;
    }

    /**
     * Fixes mode 1, mapping the button to tertiary, the first EditText to primary (style name) and
     * the second to secondary (style description).
     */
    public ButtonClickHandler(MainActivity mainActivity, Button button, EditText editText, EditText editText2) {
        this.mode = 1;
        this.owner = mainActivity;
        this.tertiary = button;
        this.primary = editText;
        this.secondary = editText2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(final View view) {
        String url;
        FormBody formBody;
        switch (this.mode) {
            case 0:
                final LoginActivity loginActivity = (LoginActivity) this.owner;
                final CheckBox checkBox = (CheckBox) this.secondary;
                final EditText editText = (EditText) this.primary;
                final Button button = (Button) this.tertiary;
                int i = LoginActivity.RESULT_CODE_DEFAULT;
                // Nothing is sent until the policy box is ticked; the click just shows a toast and
                // returns.
                if (!checkBox.isChecked()) {
                    Toast.makeText(loginActivity, loginActivity.getString(R.string.toast_agree_policy), Toast.LENGTH_SHORT).show();
                    return;
                }
                String contact = MathStringUtil.getTrimmedText(editText);
                // The phone pattern needs 11 digits, starting with 1 and then a digit from 3 to 9,
                // so 13812345678 passes while 12812345678 fails. The email check uses the
                // platform's EMAIL_ADDRESS pattern.
                boolean isPhone = contact.matches("^1[3-9]\\d{9}$");
                boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(contact).matches();
                if (!isPhone && !isEmail) {
                    Toast.makeText(loginActivity, loginActivity.getString(R.string.toast_invalid_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
                String baseUrl = loginActivity.baseUrl;
                // Phone wins when both match; the phone regex is tested again here rather than
                // reusing isPhone.
                if (contact.matches("^1[3-9]\\d{9}$")) {
                    url = UiStringHelper.concatPair(baseUrl, "user/send_sms_code/");
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("phone", contact);
                    formBody = builder.build();
                } else if (contact.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
                    url = UiStringHelper.concatPair(baseUrl, "user/send_email_code/");
                    FormBody.Builder builder2 = new FormBody.Builder();
                    builder2.add("email", contact);
                    formBody = builder2.build();
                } else {
                    url = null;
                    formBody = null;
                }
                if (url == null) {
                    Toast.makeText(loginActivity, loginActivity.getString(R.string.error_no_contact), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Request.Builder builder3 = new Request.Builder();
                    builder3.url(url);
                    builder3.post(formBody);
                    // LoginRequestCallback handles the response; enqueue returns at once, so the
                    // countdown below starts without waiting for the server.
                    loginActivity.httpClient.newCall(builder3.build()).enqueue(new LoginRequestCallback(loginActivity));
                }
                // An earlier countdown is cancelled before a new one replaces it, so repeated
                // clicks leave only one timer driving the button.
                if (loginActivity.countDownTimer != null) {
                    loginActivity.countDownTimer.cancel();
                }
                loginActivity.countDownTimer = new CodeCountDownTimer(loginActivity, button).start();
                return;
            case 1:
                final MainActivity mainActivity = (MainActivity) this.owner;
                final Button button2 = (Button) this.tertiary;
                final EditText editText2 = (EditText) this.primary;
                final EditText editText3 = (EditText) this.secondary;
                String action = MainActivity.ACTION_ADD_SCREENSHOT;
                try {
                    // The button is disabled and relabelled first; every early return and both
                    // catch blocks restore the confirm label and re-enable it.
                    button2.setEnabled(false);
                    button2.setText(mainActivity.getString(R.string.submitting));
                    // The two colour strings come from the activity's own fields, not from the
                    // handler's slots.
                    String normalColor = mainActivity.inputField.getText().toString().trim();
                    String selectColor = mainActivity.messageInput.getText().toString().trim();
                    String styleName = editText2.getText().toString().trim();
                    String styleDesc = editText3.getText().toString().trim();
                    // Mode 0 is MODE_PRIVATE. Login state is read from the user_prefs store, and
                    // both phone and token must be non-empty.
                    SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("user_prefs", 0);
                    String phone = sharedPreferences.getString("phone", "");
                    String token = sharedPreferences.getString("token", "");
                    if (token.isEmpty() || phone.isEmpty()) {
                        Toast.makeText(mainActivity, mainActivity.getString(R.string.please_login_first), Toast.LENGTH_SHORT).show();
                        button2.setEnabled(true);
                        button2.setText(mainActivity.getString(R.string.confirm));
                        return;
                    }
                    if (mainActivity.cropBeforeUri == null) {
                        Toast.makeText(mainActivity, mainActivity.getString(R.string.before_click_required_error), Toast.LENGTH_SHORT).show();
                        button2.setEnabled(true);
                        button2.setText(mainActivity.getString(R.string.confirm));
                        return;
                    }
                    // A missing style name is thrown rather than toasted here, so the
                    // IllegalArgumentException handler below can recognise it by its message.
                    if (styleName.isEmpty()) {
                        throw new IllegalArgumentException(mainActivity.getString(R.string.style_name_required_error));
                    }
                    // The cached file backs the request body and is uploaded under the part name
                    // image_before with the file name upload_before.png, whatever the cache file
                    // is called.
                    File beforeFile = mainActivity.cacheCompressedImage(mainActivity.cropBeforeUri, "style_icon_before.png");
                    MediaType beforeType = null;
                    try {
                        beforeType = MediaType.get("image/png");
                    } catch (IllegalArgumentException ignored) {
                        // Upload without a media type
                    }
                    RequestBody beforeBody = RequestBody.create(beforeFile, beforeType);
                    MultipartBody.Builder builder4 = new MultipartBody.Builder();
                    builder4.setType(MultipartBody.FORM);
                    builder4.addFormDataPart("phone", phone);
                    builder4.addFormDataPart("normal_color", normalColor);
                    builder4.addFormDataPart("select_color", selectColor);
                    builder4.addFormDataPart("image_before", "upload_before.png", beforeBody);
                    builder4.addFormDataPart("style_name", styleName);
                    builder4.addFormDataPart("style_desc", styleDesc);
                    // The after image is optional; without it the request carries only the
                    // image_before file part.
                    if (mainActivity.cropAfterUri != null) {
                        File afterFile = mainActivity.cacheCompressedImage(mainActivity.cropAfterUri, "style_icon_after.png");
                        MediaType afterType = null;
                        try {
                            afterType = MediaType.get("image/png");
                        } catch (IllegalArgumentException ignored) {
                            // Upload without a media type
                        }
                        builder4.addFormDataPart("image_after", "upload_after.png", RequestBody.create(afterFile, afterType));
                    }
                    MultipartBody multipartBody = builder4.build();
                    Request.Builder builder5 = new Request.Builder();
                    // The path is appended directly, so baseUrl must end with a separator.
                    builder5.url(mainActivity.baseUrl + "user/create_style/");
                    // The stored token goes in the Authorization header with the Token prefix,
                    // while the phone also travels as a form part.
                    builder5.addHeader("Authorization", "Token ".concat(token));
                    builder5.post(multipartBody);
                    // The button stays disabled here and is handed to CreateStyleCallback along
                    // with the activity.
                    new OkHttpClient().newCall(builder5.build()).enqueue(new CreateStyleCallback(mainActivity, button2));
                    return;
                } catch (IllegalArgumentException e) {
                    button2.setEnabled(true);
                    button2.setText(mainActivity.getString(R.string.confirm));
                    // The style-name error is told apart by comparing its message with the same
                    // string resource. Any other IllegalArgumentException that reaches here is
                    // reported as a colour format error.
                    if (mainActivity.getString(R.string.style_name_required_error).equals(e.getMessage())) {
                        Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        UiStringHelper.showToast(mainActivity, R.string.color_format_error, mainActivity, 0);
                    }
                    return;
                } catch (Exception e) {
                    // Any other exception shows the generic error string followed by a colon and
                    // the exception message.
                    button2.setEnabled(true);
                    button2.setText(mainActivity.getString(R.string.confirm));
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.error) + ": " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
            case 2:
                UpdateCheckCallback updateCheck = (UpdateCheckCallback) this.owner;
                String versionName = (String) this.secondary;
                String releaseNotes = (String) this.primary;
                String downloadUrl = (String) this.tertiary;
                Context context = updateCheck.activity;
                // The dialog title is the new_version_found string followed directly by the
                // version name. UrlOpenTask receives the download URL and is passed to the dialog
                // helper with the two button labels.
                DialogUtils.showDialogWithButtons(context, context.getString(R.string.new_version_found) + versionName, releaseNotes, context.getString(R.string.later), context.getString(R.string.update_now), new UrlOpenTask(updateCheck, downloadUrl, 3), true);
                return;
            default:
                // Registration accepts only a phone number, while mode 0 also allows email.
                final RegisterActivity registerActivity = (RegisterActivity) this.owner;
                final CheckBox checkBox2 = (CheckBox) this.secondary;
                final EditText editText4 = (EditText) this.primary;
                final Button button3 = (Button) this.tertiary;
                int i3 = RegisterActivity.defaultValue;
                if (!checkBox2.isChecked()) {
                    Toast.makeText(registerActivity, registerActivity.getString(R.string.toast_agree_policy), Toast.LENGTH_SHORT).show();
                    return;
                }
                String phoneNumber = MathStringUtil.getTrimmedText(editText4);
                if (!phoneNumber.matches("^1[3-9]\\d{9}$")) {
                    Toast.makeText(registerActivity, registerActivity.getString(R.string.toast_invalid_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The full phone number and the request address are written to the debug log.
                Log.d("SMS", "准备发送验证码，请求手机号: ".concat(phoneNumber));
                FormBody.Builder builder6 = new FormBody.Builder();
                builder6.add("phone", phoneNumber);
                FormBody smsBody = builder6.build();
                // This is the same endpoint as the phone branch of mode 0.
                String smsUrl = MathStringUtil.appendTwo(new StringBuilder(), registerActivity.baseUrl, "user/send_sms_code/");
                Log.d("SMS", "请求地址: ".concat(smsUrl));
                Request.Builder builder7 = new Request.Builder();
                builder7.url(smsUrl);
                builder7.post(smsBody);
                registerActivity.httpClient.newCall(builder7.build()).enqueue(new RegisterSmsCodeCallback(registerActivity));
                // The countdown starts as soon as the request is queued, and no reference to it is
                // kept, unlike mode 0.
                new RegisterCodeCountDownTimer(registerActivity, button3).start();
                return;
        }
    }
}
