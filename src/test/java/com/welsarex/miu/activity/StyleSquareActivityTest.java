package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The style square: a search finds the stand-in's public style; favourite and download are
 * member-only (a non-member's tap sends nothing), and a member's are counted by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleSquareActivityTest {

    static RecyclerView.ViewHolder search(StyleSquareActivity activity, String keyword) throws InterruptedException {
        activity.searchInput.setText(keyword);
        activity.searchButton.performClick();
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < 500 && (holder == null || activity.items.isEmpty()); i++) {
            LoginActivityTest.idle(1);
            holder = activity.recyclerView.findViewHolderForAdapterPosition(0);
        }
        assertEquals("蓝色经典", activity.items.get(0).name);
        return holder;
    }

    /** Creates and publishes a style of the signed-in user's on the stand-in. */
    static void publish(String token, String name, String normalColor) throws Exception {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.RequestBody create = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("style_name", name).addFormDataPart("normal_color", normalColor).addFormDataPart("select_color", "#445566")
                .addFormDataPart("image_before", "a.png", okhttp3.RequestBody.create(new byte[] {1}, null)).build();
        String reply = client.newCall(new okhttp3.Request.Builder().url("https://app.example/user/create_style/")
                .header("Authorization", "Token " + token).post(create).build()).execute().body().string();
        String id = new JSONObject(reply).getJSONObject("data").get("style_id").toString();
        client.newCall(new okhttp3.Request.Builder().url("https://app.example/style/style_publish/").header("Authorization", "Token " + token)
                .post(new okhttp3.FormBody.Builder().add("style_id", id).build()).build()).execute().close();
    }

    /** Signs in, publishes the styles and searches for keyword; returns once every card is bound. */
    static StyleSquareActivity ownStyles(String phone, String keyword, String... normalColors) throws Exception {
        String token = EditProfileActivityTest.login(phone).getString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
        for (int i = 0; i < normalColors.length; i++) {
            publish(token, keyword + i, normalColors[i]);
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        StyleSquareActivity activity = Robolectric.buildActivity(StyleSquareActivity.class).setup().get();
        activity.searchInput.setText(keyword);
        activity.searchButton.performClick();
        LoginActivityTest.until(() -> !activity.items.isEmpty() && activity.items.get(0).name.startsWith(keyword)
                && activity.recyclerView.findViewHolderForAdapterPosition(normalColors.length - 1) != null);
        return activity;
    }

    /** Two of the owner's styles unpublished one right after the other both leave the list. */
    @Test
    public void twoQuickUnpublishesRemoveBothStyles() throws Exception {
        StyleSquareActivity activity = ownStyles("13800005558", "收回", "#112233", "#112233");
        for (int i = 0; i < 2; i++) {
            activity.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ic_heart).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        }
        LoginActivityTest.until(() -> activity.items.isEmpty());
        assertTrue(activity.items.isEmpty());
    }

    /** A style saved without a normal colour still shows its card. */
    @Test
    public void aStyleWithoutNormalColourStillShows() throws Exception {
        StyleSquareActivity activity = ownStyles("13800005559", "无色", "");
        assertEquals("无色0", activity.items.get(0).name);
    }

    @Test
    public void searchFindsThePublicStyleAndOnlyAMemberFavouritesAndDownloadsIt() throws Exception {
        EditProfileActivityTest.login("13800005555");
        Robolectric.buildActivity(MainActivity.class).setup();
        StyleSquareActivity activity = Robolectric.buildActivity(StyleSquareActivity.class).setup().get();
        View row = search(activity, "蓝色").itemView;
        StyleSquareActivity.StyleItem item = activity.items.get(0);
        int favourites = item.favoriteCount;
        row.findViewById(R.id.btn_favorite).performClick();
        LoginActivityTest.idle(50);
        assertFalse(item.isFavorited);
        assertEquals(favourites, item.favoriteCount);

        // membership, set by the test alone
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 86400000L));
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit()
                .putString("membership_expiry", tomorrow).commit();
        activity = Robolectric.buildActivity(StyleSquareActivity.class).setup().get();
        row = search(activity, "蓝色").itemView;
        item = activity.items.get(0);
        int downloads = item.downloadCount;
        row.findViewById(R.id.btn_favorite).performClick();
        row.findViewById(R.id.btn_download).performClick();
        for (int i = 0; i < 500 && (item.favoriteCount == favourites || !item.hasDownloaded); i++) {
            LoginActivityTest.idle(1);
        }
        assertTrue(item.isFavorited);
        assertEquals(favourites + 1, item.favoriteCount);
        assertEquals(downloads + 1, item.downloadCount);
    }

    /** Each card shows whole in the list, its name on screen. */
    @Test
    public void theCardShowsItsName() throws Exception {
        EditProfileActivityTest.login("13800005556");
        Robolectric.buildActivity(MainActivity.class).setup();
        StyleSquareActivity activity = Robolectric.buildActivity(StyleSquareActivity.class).setup().get();
        View name = search(activity, "蓝色").itemView.findViewById(R.id.tv_name);
        Rect r = new Rect();
        assertTrue(name.getGlobalVisibleRect(r) && r.height() == name.getHeight());
    }

    /** A non-member's download shows the unlock window; a touch on its label 开通会员 opens 充值. */
    @Test
    public void theUnlockWindowsMemberLabelOpensRecharge() throws Exception {
        EditProfileActivityTest.login("13800005557");
        Robolectric.buildActivity(MainActivity.class).setup();
        StyleSquareActivity activity = Robolectric.buildActivity(StyleSquareActivity.class).setup().get();
        search(activity, "蓝色").itemView.findViewById(R.id.btn_download).performClick();
        LoginActivityTest.idle(50);
        ViewGroup window = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View label = window.findViewById(R.id.tv_member_btn);
        Rect r = new Rect(0, 0, label.getWidth(), label.getHeight());
        window.offsetDescendantRectToMyCoords(label, r);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.centerX(), r.centerY(), 0));
        }
        LoginActivityTest.idle(1);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(next != null && RechargeActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
