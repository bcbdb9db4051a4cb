/*
 * Key listener that handles the Back key for one of two targets chosen by kind: a browser manager
 * (kind 0) or a screenshot crop view (any other kind). For the browser, releasing Back first steps
 * back in web history, then lets the home view handle it, then returns to or reloads the page
 * behind it, and closes the browser when nothing else applies. For the crop view, Back cancels the
 * crop through its listener.
 */
package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.view.ScreenshotCropView;

public final class KeyActionListener implements View.OnKeyListener {

    public final int kind;
    public final Object target;

    /**
     * The target comes first and the kind second, which is the reverse of the field order.
     */
    public KeyActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;

    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int i2 = this.kind;
        Object target2 = this.target;
        boolean z = false;
        switch (i2) {
            case 0:
                BrowserManager browserManager = (BrowserManager) target2;
                // getClass() throws NullPointerException at once if the target is null.
                browserManager.getClass();
                // 4 is KEYCODE_BACK and 1 is ACTION_UP, so only the release of Back is handled;
                // the press returns false and is passed on.
                if (i == 4 && keyEvent.getAction() == 1) {
                    // The home view is absent or hidden: go back in web history, or close the
                    // browser when there is no history left.
                    if (browserManager.homeView == null || browserManager.homeView.getVisibility() != 0) {
                        if (browserManager.webView != null && browserManager.webView.canGoBack()) {
                            browserManager.webView.goBack();
                        } else {
                            browserManager.removeBrowser();
                        }
                    } else if (!browserManager.homeView.handleBackPressed()) {
                        if (browserManager.webView == null) {
                            browserManager.removeBrowser();
                        } else {
                            String url = browserManager.webView.getUrl();
                            // A blank URL or one without an http prefix, such as about:blank, has
                            // no page worth restoring. The prefix check also accepts https.
                            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                                if (browserManager.webView.canGoBack()) {
                                    browserManager.showWebView();
                                    browserManager.webView.goBack();
                                } else {
                                    browserManager.removeBrowser();
                                }
                            } else {
                                // A real web page lies behind the home view: show it again, keep
                                // currentUrl and the URL bar in step, and load it.
                                browserManager.showWebView();
                                browserManager.currentUrl = url;
                                TextView urlBar = browserManager.urlInput;
                                if (urlBar != null) {
                                    urlBar.setText(url);
                                }
                                browserManager.navigateTo(url);
                            }
                        }
                    }
                    // Only the Back release gets here, so only the release is reported as
                    // consumed.
                    z = true;
                }
                return z;
            default:
                ScreenshotCropView screenshotCropView = (ScreenshotCropView) target2;
                // Both the press and the release of Back return true, so neither reaches other
                // handlers; only the release cancels the crop.
                if (i == 4) {
                    if (keyEvent.getAction() == 1) {
                        ScreenshotCropView.Callback callback2 = screenshotCropView.listener;
                        if (callback2 != null) {
                            callback2.onCancel();

                        }
                    }
                    z = true;
                }
                return z;
        }
    }
}
