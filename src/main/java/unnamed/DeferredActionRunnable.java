/*
 * Runs one deferred action on a target passed as Object, chosen by mode, with index as its single
 * int argument. The caller must pass a target of the type that mode casts to, or the cast throws
 * ClassCastException. The modes cover sampling a colour in the browser, deleting a stored canvas
 * background, reporting a screenshot error, deleting a pager image, showing a picked colour, a
 * failed payment check, a failed font load, a finished settings restore, a side sheet state, a
 * member-only style popup and a list scroll. The list scroll runs for mode 10 and for any unlisted
 * mode.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.BrowserColorPickCallback;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.adapter.ImagePagerAdapter;
import com.welsarex.miu.adapter.StyleAdapter;
import com.welsarex.miu.service.MediaProjectionService;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenColorSampler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public final class DeferredActionRunnable implements Runnable {
    public final int mode;
    public final int index;
    public final Object target;

    /**
     * The index comes first and the mode second, the reverse of the field order.
     */
    public DeferredActionRunnable(int i2, int i3, Object obj) {
        this.mode = i3;
        this.target = obj;
        this.index = i2;
    }

    @Override
    public final void run() {
        int i = this.mode;
        int i3 = this.index;
        Object obj = this.target;
        // The meaning of index depends on the mode: a colour, a list position, an error code, a
        // string resource id, a restored-file count or a sheet state.
        switch (i) {
            case 0:
                BrowserActivity activity = (BrowserActivity) obj;
                String str = BrowserActivity.EXTRA_URL;
                // The capture is skipped once the activity is finishing or destroyed, because the
                // posted run can arrive after the screen has gone.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    ScreenColorSampler.captureWindowBitmap(activity, new BrowserColorPickCallback(activity, i3));
                    return;
                }
                return;
            case 1:
                FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity) obj;
                String str2 = FeatureConfigActivity.PREFS_NAME;
                ArrayList<String> arrayList = featureConfigActivity.loadCustomBackgrounds();
                // An out-of-range index removes nothing, but the background options are still
                // refreshed below.
                if (i3 >= 0 && i3 < arrayList.size()) {
                    String removedPath = arrayList.remove(i3);
                    // The result of the file delete is not checked, so the entry leaves the list
                    // either way.
                    new File(removedPath).delete();
                    // The remaining paths are written back as a JSON array string, replacing the
                    // stored list.
                    JSONArray jSONArray = new JSONArray();
                    for (String str3 : arrayList) {
                        jSONArray.put(str3);
                    }
                    featureConfigActivity.getSharedPreferences("FloatingBallPrefs", 0).edit().putString("canvas_custom_backgrounds_list", jSONArray.toString()).apply();
                    SharedPreferences sharedPreferences = featureConfigActivity.getSharedPreferences("FloatingBallPrefs", 0);
                    String customBgPath = sharedPreferences.getString("canvas_custom_background", null);
                    // The active background changes only when the deleted image was the active
                    // one. Deleting any other entry leaves the current choice untouched.
                    if (removedPath != null && removedPath.equals(customBgPath)) {
                        if (!arrayList.isEmpty()) {
                            // The replacement is picked by fromEnd(list, 1) and stored with
                            // texture style 3, which is also broadcast.
                            String latest = (String) MathStringUtil.fromEnd(arrayList, 1);
                            sharedPreferences.edit().putString("canvas_custom_background", latest).putInt("canvas_texture_style", 3).apply();
                            featureConfigActivity.broadcastCanvasBgImage(3, -1, -1, latest);
                        } else {
                            // With no images left, the background key is removed, style 0 is
                            // stored and broadcast, and the preview and delete views are hidden if
                            // they exist.
                            sharedPreferences.edit().remove("canvas_custom_background").putInt("canvas_texture_style", 0).apply();
                            featureConfigActivity.broadcastCanvasBgImage(0, -1, -1, null);
                            View view2 = featureConfigActivity.customBgPreview;
                            if (view2 != null) {
                                view2.setVisibility(8);
                            }
                            View view3 = featureConfigActivity.customBgDeleteButton;
                            if (view3 != null) {
                                view3.setVisibility(8);
                            }
                        }
                    }
                }
                featureConfigActivity.refreshBackgroundOptions();
                return;
            case 2:
                ((MediaProjectionService.ScreenshotCallback) obj).onError("截图失败，错误码：" + i3);
                return;
            case 3:
                ImagePagerAdapter imagePagerAdapter = (ImagePagerAdapter) obj;
                Activity activity2 = imagePagerAdapter.activity;
                ArrayList arrayList2 = imagePagerAdapter.files;
                // An index of -1 means there is no position, so nothing happens.
                if (i3 != -1) {
                    // The entry leaves the list only if the file was actually deleted. Otherwise a
                    // toast is shown and the pager is left as it is.
                    if (((File) arrayList2.get(i3)).delete()) {
                        arrayList2.remove(i3);
                        imagePagerAdapter.notifyItemRemoved(i3);
                        // Rows after the removed one shift down by one, so they are rebound too.
                        imagePagerAdapter.notifyItemRangeChanged(i3, arrayList2.size());
                        // Deleting the last image closes the viewer.
                        if (arrayList2.isEmpty()) {
                            activity2.finishAfterTransition();
                            return;
                        }
                        return;
                    }
                    Toast.makeText(activity2, "删除失败，请检查是否有存储权限", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    return;
                }
            case 4:
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.colorPickerView.setCurrentColor(i3);
                mainActivity.colorPickerView.show();
                mainActivity.colorPickerView.setCurrentColor(i3);
                // Only the low 24 bits are formatted, so alpha is dropped: for example, 0x80FF8800
                // becomes #FF8800.
                String format = String.format("#%06X", Integer.valueOf(i3 & 0xFFFFFF));
                int i6 = mainActivity.lastAnnotationMode;
                // The text goes to the field that matches the last pick button. Any other mode
                // leaves both fields unchanged.
                if (i6 == R.id.btn_pick_normal_color) {
                    mainActivity.inputField.setText(format);
                    return;
                } else if (i6 == R.id.btn_pick_select_color) {
                    mainActivity.messageInput.setText(format);
                    return;
                } else {
                    return;
                }
            case 5:
                RechargeActivity rechargeActivity = (RechargeActivity) obj;
                int i7 = RechargeActivity.PAYMENT_REQUEST_CODE;
                // The index is formatted into the string resource as the failure code, and the
                // loading indicator is dismissed after the toast.
                Toast.makeText(rechargeActivity, rechargeActivity.getString(R.string.payment_verification_request_failed, i3), Toast.LENGTH_LONG).show();
                rechargeActivity.dismissLoading();
                return;
            case 6:
                ((ResourcesCompat.FontCallback) obj).onFontRetrievalFailed(i3);
                return;
            case 7:
                SettingsActivity settingsActivity = (SettingsActivity) obj;
                int i9 = SettingsActivity.RESTORE_REQUEST_CODE;
                // The restored count is shown for 3000 ms, and a settings task is posted on the
                // main looper to run 1000 ms later.
                OverlayToastUtil.showOverlayToast(settingsActivity, "配置恢复成功\n恢复了 " + i3 + " 个配置文件", 3000);
                new Handler(Looper.getMainLooper()).postDelayed(new SettingsScreenActionTask(settingsActivity, 14), 1000L);
                return;
            case 8:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) obj;
                // Runs once the sheet is laid out: it settles to the state.
                sideSheetBehavior.setState(i3);
                return;
            case 9:
                StyleAdapter styleAdapter = (StyleAdapter) obj;
                // The popup is for the style_square feature, titled by the resource id in index,
                // with the member-only info text and no watch-ad option.
                FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("style_square");
                builder.titleResId = i3;
                builder.infoResId = R.string.feature_member_only_info;
                builder.showWatchAd = false;
                FeatureUnlockHelper.Config build = builder.build();
                FeatureUnlockHelper.showAsPopup(styleAdapter.activity, build);
                return;
            default:
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) obj;
                // This is -1 when no item is fully visible, so any index of 1 or more then
                // scrolls.
                int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int i8 = i3 - 1;
                // The list scrolls only if item index-1 lies past the last fully visible item. For
                // example, index 10 with items up to 6 fully shown scrolls to 9, while index 5
                // does not scroll.
                if (lastVisiblePosition < i8) {
                    linearLayoutManager.scrollToPosition(i8);
                    return;
                }
                return;
        }
    }
}
