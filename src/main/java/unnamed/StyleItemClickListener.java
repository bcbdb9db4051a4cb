/*
 * Click listener for a style entry in StyleAdapter, acting according to its mode. Modes 0 and 1
 * are identical: both ask for confirmation in a general dialog that is given an
 * UnpublishStyleRunnable with the style id and list position. Mode 2 and every other mode are also
 * identical. They require VIP and then a stored phone number, may apply the item's colors and
 * icons to the floating ball through MainActivity, and finally start the style download with the
 * stored phone and token.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.StyleSquareActivity;
import com.welsarex.miu.adapter.StyleAdapter;
import com.welsarex.miu.adapter.UnpublishStyleRunnable;
import com.welsarex.miu.util.DialogUtils;

 public final class StyleItemClickListener implements View.OnClickListener {
        public final StyleAdapter adapter;
        public final StyleSquareActivity.StyleItem item;
        public final int position;public final int mode;
        public StyleItemClickListener(StyleAdapter adapter, StyleSquareActivity.StyleItem item, int position,int mode) {
            this.mode=mode;
            this.adapter=adapter;this.item=item;this.position=position;
        }
        @Override
        public void onClick(View v) {
            switch (mode){
                case 0:// 取消发布
                        // styleId is read at click time, while position is the value captured when
                        // the listener was built; both go to the dialog's runnable.
                        final int styleId = item.styleId;
                        DialogUtils.showGeneralDialog(adapter.activity,
                                adapter.activity.getString(R.string.unpublish_dialog_title),
                                adapter.activity.getString(R.string.unpublish_dialog_message),
                                new UnpublishStyleRunnable(adapter,styleId,position));break;
                case 1:final int id = item.styleId;
                        DialogUtils.showGeneralDialog(adapter. activity,
                                adapter.activity.getString(R.string.unpublish_dialog_title),
                                adapter.activity.getString(R.string.unpublish_dialog_message),
                                       new UnpublishStyleRunnable(adapter, id, position));break;
                case 2://风格下载
                       SharedPreferences preferences = adapter.preferences;
                        final Context context = adapter.activity;
                        String featureName = context.getString(R.string.feature_name_style_download);
                        // A false result from checkVip stops the click before the login check or
                        // the download.
                        if (!adapter.checkVip(R.string.download_style_title)) {
                                 return;
                         }

                         // Missing keys default to empty strings; only the phone is checked, so an
                         // empty token still reaches downloadStyle.
                         String phone = preferences.getString("phone", "");
                         String token = preferences.getString("token", "");

                          if (phone.isEmpty()) {
                                 Toast.makeText(context, context.getString(R.string.please_login_first), Toast.LENGTH_SHORT).show();
                                 return;
                          }
                          // The style is applied only when the adapter has a listener, and it goes
                          // through the static MainActivity.context, which must hold a
                          // MainActivity at this point or the cast throws.
                          if (adapter.listener != null) {
                                 String normalColor = item.normalColor;
                                 String selectedColor = item.selectedColor;
                                 String iconUrl = item.iconUrl;
                                 String iconClickUrl = item.iconClickUrl;

                                 ((MainActivity) MainActivity.context).setCustomBallStyle(normalColor, selectedColor, iconUrl, iconClickUrl);
                                       }
                          // The download starts whether or not the ball style was applied above.
                          adapter.downloadStyle(item.styleId, phone, item, position, token);break;
                // The default branch repeats mode 2 step for step, with its own local variable
                // names.
                default:SharedPreferences preferences1 = adapter.preferences;
                Context context1 = adapter.activity;
                String featureName1 = context1.getString(R.string.feature_name_style_download);
                if (!adapter.checkVip(R.string.download_style_title)) {
                         return;
                      }
                String phone1 = preferences1.getString("phone", "");
                String token1 = preferences1.getString("token", "");
                 if (phone1.isEmpty()) {
                         Toast.makeText(context1, context1.getString(R.string.please_login_first), Toast.LENGTH_SHORT).show();
                            return;
                 }
                  if (adapter.listener != null) {
                         String normalColor = item.normalColor;
                         String selectedColor = item.selectedColor;
                         String iconUrl = item.iconUrl;
                         String iconClickUrl = item.iconClickUrl;
                         ((MainActivity) MainActivity.context).setCustomBallStyle(normalColor, selectedColor, iconUrl, iconClickUrl);
                   }
                  adapter.downloadStyle(item.styleId, phone1, item, position, token1);
                  }
        }
    }
