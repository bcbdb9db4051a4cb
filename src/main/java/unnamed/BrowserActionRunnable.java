/*
 * Runs one of several browser toolbar actions against a shared BrowserManager, picked by the case
 * index fixed at construction, so one Runnable type can be posted for every button. Each run reads
 * the manager's views, context and state afresh, and returns without effect when the view it needs
 * is null. The clipboard cases move text between the system clipboard and either the URL field or
 * the current page address. Case 9 toggles a floating downloads panel, case 10 flips and saves
 * desktop mode, and any index above 10 asks for confirmation before clearing browser data.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

public final class BrowserActionRunnable implements Runnable {
    public final int caseIndex;
    public final BrowserManager manager;
    public BrowserActionRunnable(BrowserManager browserManager, int i) {
        this.caseIndex = i;
        this.manager = browserManager;
    }

    @Override
    public final void run() {
        int i = this.caseIndex;
        BrowserManager browserManager = this.manager;
        // Indexes 0 to 10 have their own branch; every other value, negative ones included, falls
        // to the clear-data dialog.
        switch (i) {
            case 0:
                View view = browserManager.bottomBar;
                if (view != null) {
                    // Case 0 only makes the bottom bar fully opaque again; a null bar is ignored.
                    view.setAlpha(1.0f);
                    return;
                }
                return;
            case 1:
                Context context = browserManager.service;
                if (browserManager.urlInput != null) {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
                    ClipData primaryClip;
                    if (!(clipboardManager == null || (primaryClip = clipboardManager.getPrimaryClip()) == null || primaryClip.getItemCount() == 0)) {
                        CharSequence coerceToText = primaryClip.getItemAt(0).coerceToText(context);
                        if (!TextUtils.isEmpty(coerceToText)) {
                            // A selection position is -1 when the field has none, so each one is
                            // clamped to 0. min and max put them in order because the start may
                            // lie after the end. For example, start 8 and end 3 replace characters
                            // 3 to 8 with the clip text and put the cursor at 3 plus the text
                            // length.
                            int max = Math.max(0, browserManager.urlInput.getSelectionStart());
                            int max2 = Math.max(0, browserManager.urlInput.getSelectionEnd());
                            int min = Math.min(max, max2);
                            int max3 = Math.max(max, max2);
                            browserManager.urlInput.getText().replace(min, max3, coerceToText.toString());
                            browserManager.urlInput.setSelection(min + coerceToText.length());
                        }
                    }
                }
                return;
            case 2:
                Context context2 = browserManager.service;
                TextView textView = browserManager.urlInput;
                if (textView == null) {
                    return;
                }
                int selectionStart = textView.getSelectionStart();
                int selectionEnd = browserManager.urlInput.getSelectionEnd();
                // Only a forward, non-empty selection is copied; a start of -1, or an end not past
                // the start, copies nothing and shows no toast.
                if (selectionStart >= 0 && selectionEnd > selectionStart) {
                    String charSequence = browserManager.urlInput.getText() == null ? "" : browserManager.urlInput.getText().subSequence(selectionStart, selectionEnd).toString();
                    if (!TextUtils.isEmpty(charSequence)) {
                        ClipboardManager clipboardManager = (ClipboardManager) context2.getSystemService("clipboard");
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("", charSequence));
                            OverlayToastUtil.showOverlayToast(context2, context2.getString(R.string.copied_to_clipboard), 1500);
                        }
                    }
                }
                return;
            case 3:
                EditText editText = browserManager.urlInput;
                if (editText != null) {
                    editText.selectAll();
                    return;
                }
                return;
            case 4:
                WebView webView = browserManager.webView;
                if (webView != null) {
                    webView.reload();
                    return;
                }
                return;
            case 5:
                browserManager.addBookmark();
                return;
            case 6:
                browserManager.showBookmarks();
                return;
            case 7:
                String s6 = browserManager.currentPageUrl();
                Context context3 = browserManager.service;
                // With no current page URL, a toast reports it and the clipboard is left alone.
                if (s6 == null) {
                    OverlayToastUtil.showOverlayToast(context3, context3.getString(R.string.browser_no_page), 1500);
                } else {
                    ClipboardManager cm3 = (ClipboardManager) context3.getSystemService("clipboard");
                    if (cm3 != null) {
                        cm3.setPrimaryClip(ClipData.newPlainText("", s6));
                        OverlayToastUtil.showOverlayToast(context3, context3.getString(R.string.copied_to_clipboard), 1500);
                    }
                }
                return;
            case 8:
                Context context4 = browserManager.service;
                String s7 = browserManager.currentPageUrl();
                // A null page URL falls back to the home URL; only when that is empty too does the
                // branch show a toast instead of opening the activity.
                if (s7 == null) {
                    s7 = browserManager.getHomeUrl();
                }
                if (TextUtils.isEmpty(s7)) {
                    OverlayToastUtil.showOverlayToast(context4, context4.getString(R.string.browser_no_page), 1500);
                } else {
                    try {
                        Intent intent = new Intent(context4, BrowserActivity.class);
                        intent.putExtra("url", s7);
                        WebView wv = browserManager.webView;
                        String title = wv != null ? wv.getTitle() : null;
                        if (!TextUtils.isEmpty(title)) {
                            intent.putExtra("title", title);
                        }
                        // The flag value is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity
                        // needs when the calling context is not an Activity.
                        intent.addFlags(268435456);
                        context4.startActivity(intent);
                    } catch (Exception e6) {
                        Log.w("BrowserManager", "open fullscreen activity failed", e6);
                        OverlayToastUtil.showOverlayToast(context4, context4.getString(R.string.browser_no_page), 1500);
                    }
                }
                return;
            case 9:
                // The panel is toggled through the "browserDownloads" key: if a float view is
                // already registered under it, this press removes that view and nothing else runs.
                if (FloatWindowUtils.floatViews.containsKey("browserDownloads")) {
                    FloatWindowUtils.removeFloatView("browserDownloads");
                    return;
                }
                View downloadPanel = FloatWindowUtils.showLayoutFloatWindow(browserManager.service, R.layout.float_window_browser_downloads, "browserDownloads");
                // showLayoutFloatWindow may return null, in which case no listeners are attached
                // and no downloads are rendered.
                if (downloadPanel != null) {
                    View card = downloadPanel.findViewById(R.id.ll_downloads_content);
                    downloadPanel.setOnTouchListener(new AnchorTouchListener(0, card));
                    View close = downloadPanel.findViewById(R.id.iv_downloads_close);
                    if (close != null) {
                        close.setOnClickListener(new FloatWindowClickListener(1));
                    }
                    browserManager.renderDownloads(downloadPanel);
                }
                return;
            case 10:
                // The flipped flag is saved to the "browser_prefs" file in private mode.
                // applyUserAgent runs before the reload so the page reloads after the user-agent
                // update, and the toast names the mode now in effect.
                browserManager.desktopMode = !browserManager.desktopMode;
                Context context5 = browserManager.service;
                context5.getSharedPreferences("browser_prefs", 0).edit().putBoolean("desktop_mode", browserManager.desktopMode).apply();
                browserManager.applyUserAgent();
                WebView webView2 = browserManager.webView;
                if (webView2 != null) {
                    webView2.reload();
                }
                OverlayToastUtil.showOverlayToast(context5, context5.getString(browserManager.desktopMode ? R.string.browser_mode_desktop : R.string.browser_mode_mobile), 1500);
                return;
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(browserManager.service);
                builder.setTitle(R.string.browser_clear_data);
                builder.setMessage(R.string.browser_clear_data_confirm);
                builder.setNegativeButton(R.string.cancel, null);
                // Cancel has no listener and only dismisses; only OK hands control to
                // ConfirmDialogClickListener with index 1.
                builder.setPositiveButton(R.string.ok, new ConfirmDialogClickListener(browserManager, 1));
                // An overlay window, as the floating browser's, so it shows above the browser.
                AlertDialog dialog = builder.create();
                // The window type must be set before show, because it is read when the dialog's
                // window is added.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                dialog.show();
                return;
        }
    }
}
