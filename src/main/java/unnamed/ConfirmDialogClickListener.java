/*
 * Handles a dialog button click for one of three targets chosen by kind. Kind 0 clears saved visit
 * history in the browser activity, kind 1 wipes cookies and WebView data through the browser
 * manager, and any other kind starts cancelling a group purchase. The dialog and which arguments
 * are ignored, so every button wired to this listener does the same thing. Each branch casts
 * target to the type its kind expects.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.util.OverlayToastUtil;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int kind;

    public ConfirmDialogClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                BrowserActivity activity = (BrowserActivity) target;
                // Only the browser_visit_history key is removed from the BrowserFloat preferences;
                // other keys in that file remain.
                activity.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE).edit()
                        .remove("browser_visit_history").apply();
                activity.dismissMoreMenu();
                Toast.makeText(activity, R.string.browser_clear_data_done, Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                BrowserManager manager = (BrowserManager) target;
                // 先清除全部 Cookie
                try {
                    android.webkit.CookieManager cm = android.webkit.CookieManager.getInstance();
                    // The null callback means removal is not awaited; flush then writes the cookie
                    // store out.
                    cm.removeAllCookies(null);
                    cm.flush();
                } catch (Throwable ignored) {
                }
                // 清除 WebView 缓存和表单数据
                if (manager.webView != null) {
                    // The true argument clears disk cache files as well as the in-memory cache.
                    manager.webView.clearCache(true);
                    manager.webView.clearHistory();
                    manager.webView.clearFormData();
                }
                OverlayToastUtil.showOverlayToast(manager.service,
                        manager.service.getString(R.string.browser_clear_data_done), 1500);
                break;
            }
            default: {
                GroupBuyActivity activity = (GroupBuyActivity) target;
                activity.createGroupButton.setEnabled(false);
                activity.createGroupButton.setText(activity.getString(R.string.group_buy_canceling));
                // The button is disabled and relabelled in every case, but the kind-5 task is
                // queued only when lastRefreshTime is positive; with 0, nothing here re-enables
                // the button.
                if (activity.lastRefreshTime > 0) {
                    activity.backgroundExecutor.execute(new GroupBuyTask(activity, 5));
                }
                break;
            }
        }
    }
}
