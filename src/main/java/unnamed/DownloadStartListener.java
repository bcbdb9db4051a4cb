/*
 * Receives WebView download requests and routes them by mode. Mode 0 hands the arguments to the
 * owning BrowserActivity. Other modes queue the file with the system DownloadManager for a
 * BrowserManager and then refresh its download list. The owner object must match the mode, because
 * it is cast without a check.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

public final class DownloadStartListener implements DownloadListener {
    public final Object owner;
    public final int mode;

    public DownloadStartListener(Object object, int n) {
        this.mode = n;
        this.owner = object;
    }

    /**
     * Arguments follow the WebView contract: URL, user agent, content disposition, MIME type and
     * content length; the length is not read here.
     */
    @Override
    public final void onDownloadStart(String string, String string2, String string3, String string4, long l) {
        int n = this.mode;
        Object object = this.owner;
        switch (n) {
            case 0: {
                BrowserActivity browserActivity = (BrowserActivity) object;
                String string6 = BrowserActivity.EXTRA_URL;
                browserActivity.handleDownload(string, string2, string3, string4, null, null);
                break;
            }
            default: {
                BrowserManager browserManager = (BrowserManager) object;
                Context context = browserManager.service;
                try {
                    // Only http and https URLs are queued; an empty URL or one with another scheme
                    // gets the failure toast instead.
                    if (!TextUtils.isEmpty(string) && (string.startsWith("http://") || string.startsWith("https://"))) {
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
                        if (downloadManager == null) {
                            // Without a DownloadManager service the request is dropped and no
                            // toast is shown.
                            return;
                        }
                        // The name is built from the URL, content disposition and MIME type, and
                        // serves as both the notification title and the file name in the public
                        // Downloads folder.
                        String string5 = BrowserManager.resolveFileName(string, string3, string4);
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(string));
                        request.setTitle(string5);
                        if (!TextUtils.isEmpty(string4)) {
                            request.setMimeType(string4);
                        }
                        if (!TextUtils.isEmpty(string2)) {
                            request.addRequestHeader("User-Agent", string2);
                        }
                        // Value 1 is DownloadManager's setting that keeps the notification visible
                        // while running and after completion.
                        request.setNotificationVisibility(1);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, string5);
                        // The id from enqueue is recorded with the name and URL before the panel
                        // is shown and, if its float view exists, re-rendered.
                        long l2 = downloadManager.enqueue(request);
                        browserManager.addDownloadRecord(l2, string5, string);
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.browser_download_queued), 1500);
                        browserManager.showDownloadPanel();
                        View view = FloatWindowUtils.getFloatView("browserDownloads");
                        if (view != null) {
                            browserManager.renderDownloads(view);
                        }
                    } else {
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.download_failed), 1500);
                    }
                } catch (Exception exception) {
                    Log.w("BrowserManager", "enqueue download failed", exception);
                    OverlayToastUtil.showOverlayToast(context, context.getString(R.string.download_failed), 1500);
                }
            }
        }
    }
}
