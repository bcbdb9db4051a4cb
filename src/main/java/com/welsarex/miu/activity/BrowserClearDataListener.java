package com.welsarex.miu.activity;

import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.Toast;

import com.welsarex.miu.R;

/**
 * OK of the clear-data confirmation: drops the cache, cookies, web storage and the visit history
 * of the in-app browser.
 */
public class BrowserClearDataListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;

    public BrowserClearDataListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (Object o : this.activity.pages) {
            BrowserActivity.BrowserPage page = (BrowserActivity.BrowserPage) o;
            page.webView.clearCache(true);
            page.webView.clearHistory();
        }
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        this.activity.getSharedPreferences("BrowserFloat", 0).edit().remove("browser_visit_history").apply();
        this.activity.dismissMoreMenu();
        Toast.makeText(this.activity, R.string.browser_clear_data_done, Toast.LENGTH_SHORT).show();
    }
}
