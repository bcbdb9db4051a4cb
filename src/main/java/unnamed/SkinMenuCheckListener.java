/*
 * When the "apply skin to menu" switch changes, the listener stores the choice in
 * FloatingBallPrefs, sends a local broadcast, and reapplies the menu skin to the view found by
 * viewId under rootView. textView is visible only while the switch is on. Turning it off also
 * forces switch_menu_white_text in AppSettings to false and restores the dark style. Turning it on
 * reads that flag, refreshes white or dark menu text to match, and labels textView with the option
 * to switch to.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;

public final class SkinMenuCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        public final FloatingBallService service;
        public final View rootView;
        public final int viewId;
        public final TextView textView;

        /**
         * viewId is looked up inside rootView on each change, so it must be a view within that
         * root.
         */
        public SkinMenuCheckListener(int viewId, int ignored3, View rootView, TextView textView, FloatingBallService service) {
            super();
            this.service = service;
            this.rootView = rootView;
            this.viewId = viewId;
            this.textView = textView;
        }

        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
            // apply() updates the in-memory preferences at once, so anything reading
            // FloatingBallPrefs after the broadcast below already sees the new value.
            service.getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("apply_skin_to_menu", isChecked).apply();
            LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("com.welsarex.miu.ACTION_APPLY_SKIN_TO_MENU_CHANGED"));
            service.applyMenuSkin(rootView.findViewById(viewId));
            if (textView != null) textView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (!isChecked) {
                // 关闭皮肤时同时关闭白色文字并恢复深色样式
                service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit().putBoolean("switch_menu_white_text", false).apply();
                service.applyDarkMenuStyle(rootView);
            } else {
                // A missing key reads as false, so a first-time enable takes the dark-text path.
                if (service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_menu_white_text", false)) {
                    service.refreshMenuWhiteText();
                    service.setMenuWhiteTextMode(true);
                    if (textView != null) {
                        // Both branches use the same pink colour; only the label changes, naming
                        // the text mode the user can switch to next.
                        textView.setTextColor(service.getColor(R.color.pink_nor));
                        textView.setText(service.getString(R.string.switch_to_black_text));
                    }
                } else {
                    service.refreshMenuDarkText();
                    service.setMenuWhiteTextMode(false);
                    if (textView != null) {
                        textView.setTextColor(service.getColor(R.color.pink_nor));
                        textView.setText(service.getString(R.string.switch_to_white_text));
                    }
                }
            }
        }
}
