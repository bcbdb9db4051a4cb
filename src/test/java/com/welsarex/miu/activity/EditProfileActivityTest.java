package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The edit-profile job: a logged-in user changes the nickname, the stand-in stores it and the app
 * keeps the new one and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    static String send(String url, HashMap<String, String> params) throws InterruptedException {
        final String[] result = new String[1];
        HttpRequestUtil.sendRequest(url, "POST", null, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }

            @Override
            public void onFailure(IOException e) {
                result[0] = "";
            }
        });
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    /** Signs a new user in on the backend stand-in by SMS code and keeps the token as the app does. */
    static JSONObject login(String phone) throws Exception {
        Backend.start();
        HashMap<String, String> p = new HashMap<>();
        // an account by email when the contact is an address
        p.put(phone.contains("@") ? "email" : "phone", phone);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            send("https://app.example/user/" + (phone.contains("@") ? "send_email_code/" : "send_sms_code/"), p);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("code for " + Pattern.quote(phone) + ": (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue(m.find());
        HashMap<String, String> login = new HashMap<>();
        login.put("account", phone);
        login.put("code", m.group(1));
        login.put("device_id", "d1");
        JSONObject data = new JSONObject(send("https://backend.example/user/login_new_2/", login)).getJSONObject("data");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit()
                .putString("token", data.getString("token")).putInt("user_id", data.getInt("user_id")).apply();
        return data;
    }

    @Test
    public void changedNicknameIsSavedAndReturned() throws Exception {
        login("13800001234");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0);

        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        EditProfileActivity activity = controller.get();
        activity.nicknameInput.setText("  新昵称 ");
        activity.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("新昵称", prefs.getString("nickname", ""));
    }

    /** Job 20: a picked picture is cropped square by UCrop and saved as the avatar. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void croppedAvatarIsSaved() throws Exception {
        login("13900290020");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        activity.avatarView.performClick();
        android.content.Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File("examples/picture.png").getAbsoluteFile())));

        android.content.Intent crop = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        com.yalantis.ucrop.UCropActivity ucrop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop).setup().get();
        LoginActivityTest.until(() -> ucrop.findViewById(com.yalantis.ucrop.R.id.menu_crop) != null);
        ucrop.findViewById(com.yalantis.ucrop.R.id.menu_crop).performClick();
        LoginActivityTest.until(ucrop::isFinishing);
        Shadows.shadowOf(activity).receiveResult(crop, Shadows.shadowOf(ucrop).getResultCode(), Shadows.shadowOf(ucrop).getResultIntent());
        assertTrue(new java.io.File(activity.croppedUri.getPath()).length() > 0);

        activity.findViewById(R.id.btn_save).performClick();
        LoginActivityTest.until(activity::isFinishing);
        // the stand-in stored the upload and answered its address, which the app keeps
        assertTrue(activity.getSharedPreferences("user_prefs", 0).getString("avatar", "").length() > 0);
    }

    @Test
    public void saveWithoutLoginIsRefused() throws Exception {
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        activity.nicknameInput.setText("昵称");
        activity.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() < 2; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.toast_update_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_not_login)));
        assertTrue(!activity.isFinishing());
    }
}
