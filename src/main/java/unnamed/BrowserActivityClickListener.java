/*
 * Handles clicks on the browser screen's buttons, dispatching on an integer action code fixed at
 * construction, so one class serves many buttons. Every branch reads or changes state on the
 * shared BrowserActivity. The screenshot flow moves through several codes: 0 captures, 1 shows a
 * full preview that closes itself through code 10, 2 and 3 discard, 4 stages the bitmap as a stamp
 * on the paint view with a cancel button wired to code 11, and 5 saves it in the background. The
 * other codes cover navigation, bookmarks, the download bar, split groups, history and the more
 * menu.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.util.ScreenshotStore;

public final class BrowserActivityClickListener implements View.OnClickListener {

    private final BrowserActivity activity;
    /**
     * Codes 0 to 28 each have a case; any other value falls to the default, which opens more
     * subpage 3, the same as code 25.
     */
    private final int action;

    public BrowserActivityClickListener(BrowserActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        BrowserActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.captureScreenshot();
                return;
            case 1:
                // A preview needs a captured bitmap, so without one the tap does nothing.
                if (activity.screenshotBitmap == null) {
                    return;
                }
                ViewGroup root = activity.findViewById(R.id.browser_root);
                if (root != null) {
                    // Any open preview is dismissed first, so repeated taps do not stack previews
                    // and shotPreviewView refers only to the newest one.
                    activity.dismissShotPreview();
                    android.view.View preview = activity.getLayoutInflater().inflate(R.layout.float_window_browser_shot_preview, root, false);
                    activity.shotPreviewView = preview;
                    ImageView previewImage = preview.findViewById(R.id.iv_shot_preview_full);
                    if (previewImage != null) {
                        previewImage.setImageBitmap(activity.screenshotBitmap);
                    }
                    // A tap anywhere on the preview closes it through action 10.
                    preview.setOnClickListener(new BrowserActivityClickListener(activity, 10));
                    root.addView(preview);
                    preview.bringToFront();
                    // The preview is added fully transparent and then faded to opaque over 160 ms.
                    preview.setAlpha(0f);
                    preview.animate().alpha(1f).setDuration(160L).start();
                }
                return;
            case 2:
                activity.dismissShotPreview();
                activity.dismissShotActions();
                // The preview and action views are dismissed before the bitmap reference is
                // dropped; code 3 does exactly the same.
                activity.screenshotBitmap = null;
                return;
            case 3:
                activity.dismissShotPreview();
                activity.dismissShotActions();
                activity.screenshotBitmap = null;
                return;
            case 4:
                activity.dismissShotPreview();
                activity.dismissShotActions();
                // The bitmap is moved into a local and the field is cleared before the null check,
                // so the field ends up null whether or not the insert goes ahead.
                android.graphics.Bitmap shot = activity.screenshotBitmap;
                activity.screenshotBitmap = null;
                if (shot == null) {
                    return;
                }
                ViewGroup insertRoot = activity.findViewById(R.id.browser_root);
                // The insert needs the root view, a successful ensurePaintView and a non-null
                // paintView; if any is missing, a toast is shown and the screenshot is dropped,
                // because the field is already cleared.
                if (insertRoot == null || !activity.ensurePaintView() || activity.paintView == null) {
                    android.widget.Toast.makeText(activity, R.string.browser_screenshot_insert_failed, android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    // show the paint canvas above the page
                    if (!activity.isPaintViewVisible()) {
                        activity.paintView.setVisibility(android.view.View.VISIBLE);
                        activity.paintView.bringToFront();
                    }
                    // accept stylus and finger ink on the canvas and place the screenshot as a stamp
                    activity.paintView.setAllowStylusInk(true);
                    activity.paintView.setAllowFingerInk(true);
                    activity.paintView.setTouchThrough(false);
                    activity.paintView.setBlockSingleFingerTap(false);
                    // The local bitmap goes to the paint view as the pending stamp;
                    // refreshAnnotationUi runs after all flags are set.
                    activity.paintView.setPendingStampImage(shot);
                    activity.refreshAnnotationUi();
                    // This overlay carries a cancel button wired to action 11 and a touch area
                    // handled by StampFormWebTouchListener mode 0.
                    android.view.View insertOverlay = activity.getLayoutInflater().inflate(R.layout.float_window_browser_shot_insert, insertRoot, false);
                    // The overlay is kept on the activity, next to shotPreviewView.
                    activity.shotInsertView = insertOverlay;
                    android.view.View touchView = insertOverlay.findViewById(R.id.v_shot_insert_touch);
                    TextView cancel = insertOverlay.findViewById(R.id.btn_shot_insert_cancel);

                    if (cancel != null) {
                        cancel.setOnClickListener(new BrowserActivityClickListener(activity, 11));
                    }
                    if (touchView != null) {
                        touchView.setOnTouchListener(new StampFormWebTouchListener(activity, 0));
                    }

                    insertRoot.addView(insertOverlay);
                    insertOverlay.bringToFront();
                    android.view.View hint = insertOverlay.findViewById(R.id.glass_shot_insert_hint);
                    // The glass background is applied to the hint only after the overlay has been
                    // attached to insertRoot; the overlay then fades in over 180 ms.
                    activity.applyGlassBackground(hint, insertRoot, 24f);
                    insertOverlay.setAlpha(0f);
                    insertOverlay.animate().alpha(1f).setDuration(180L).start();
                }
                return;
            case 5:
                if (activity.screenshotBitmap == null) {
                    return;
                }
                // The reference is taken before the field is cleared, so the background task still
                // gets the bitmap after the preview and action views close.
                android.graphics.Bitmap save = activity.screenshotBitmap;
                activity.dismissShotPreview();
                activity.dismissShotActions();
                activity.screenshotBitmap = null;
                BrowserTabLayoutListener listener = new BrowserTabLayoutListener(activity);
                // The save runs on ScreenshotStore.executor rather than in the click handler, and
                // is given the application context instead of the activity;
                // BrowserTabLayoutListener is passed in as the task's listener.
                ScreenshotStore.executor.execute(new BackgroundTask(activity.getApplicationContext(), 17, save, listener));
                return;
            case 6:
                // Back moves through web history when possible; at the start of history it asks to
                // confirm exit instead.
                if (activity.webView != null && activity.webView.canGoBack()) {
                    activity.webView.goBack();
                } else {
                    activity.confirmExit();
                }
                return;
            case 7:
                activity.dismissPaintBadge();
                // The badge is dismissed either way; the same button closes the drawing tools when
                // the paint view is showing and enters annotation mode otherwise.
                if (activity.isPaintViewVisible()) {
                    activity.closeDrawingTools();
                } else {
                    activity.toggleAnnotationMode();
                }
                return;
            case 8:
                String bookmarkUrl = activity.getHttpUrl();
                // When getHttpUrl returns null, the bookmark button opens more subpage 3 instead;
                // otherwise it toggles the page's saved state and then refreshes the icon to
                // match.
                if (bookmarkUrl == null) {
                    activity.showMoreSubpage(3);
                } else {
                    if (activity.isUrlInSavedList(bookmarkUrl)) {
                        activity.removeStoredUrl(bookmarkUrl);
                        android.widget.Toast.makeText(activity, R.string.browser_bookmark_removed, android.widget.Toast.LENGTH_SHORT).show();
                    } else {
                        activity.bookmarkCurrentPage();
                    }
                    activity.updateBookmarkIcon();
                }
                return;
            case 9:
                // The active split group is removed only when isSplitHalfFilled reports true.
                if (activity.isSplitHalfFilled()) {
                    activity.removeSplitGroup(activity.findActiveSplitGroup());
                }
                return;
            case 10:
                activity.dismissShotPreview();
                return;
            case 11:
                activity.cancelShotInsert();
                return;
            case 12:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.browser_history_clear_all);
                builder.setMessage(R.string.browser_history_clear_all_confirm);
                builder.setNegativeButton(R.string.cancel, null);
                // Only OK runs ConfirmDialogClickListener mode 0; Cancel has a null listener, so
                // it just closes the dialog.
                builder.setPositiveButton(R.string.ok, new ConfirmDialogClickListener(activity, 0));
                builder.show();
                return;
            case 13:
                activity.resetMoreMenu();
                return;
            case 14:
                activity.resetMoreMenu();
                return;
            case 15:
                activity.dismissMoreMenu();
                return;
            case 16:
                activity.clearFloatingView();
                return;
            case 17:
                activity.showMoreSubpage(2);
                return;
            case 18:
                // The download bar's tag holds the download id as a Long; a missing tag or one of
                // another type makes the tap do nothing.
                if (activity.downloadBar != null && (activity.downloadBar.getTag() instanceof Long)) {
                    activity.openDownload((Long) activity.downloadBar.getTag());
                }
                return;
            case 19:
                if (activity.downloadBar != null && (activity.downloadBar.getTag() instanceof Long)) {
                    activity.removeDownloadById((Long) activity.downloadBar.getTag());
                }
                if (activity.downloadBar != null) {
                    // After removal, the tag is cleared and the file name is reset to "" before
                    // updateDownloadBar redraws the bar.
                    activity.downloadBar.setTag(null);
                }
                activity.downloadFileName = "";
                activity.updateDownloadBar();
                return;
            case 20:
                activity.handleBackPress();
                return;
            case 21:
                if (activity.webView != null && activity.webView.canGoForward()) {
                    activity.webView.goForward();
                }
                return;
            case 22:
                String homeUrl = activity.getHomeUrl();
                // An empty or about:blank home URL falls back to the bundled asset homepage.
                if (TextUtils.isEmpty(homeUrl) || "about:blank".equals(homeUrl)) {
                    homeUrl = "file:///android_asset/homepage.html";
                }
                // chromeHidden is reset before the home page loads.
                activity.chromeHidden = false;
                activity.loadUrlOrSearch(homeUrl);
                return;
            case 23:
                if (activity.webView != null) {
                    activity.webView.reload();
                }
                return;
            case 24:
                activity.showMoreMenu();
                return;
            case 25:
                activity.showMoreSubpage(3);
                return;
            case 26:
                activity.closeActivePanel();
                return;
            case 27:
                activity.closeActivePanel();
                return;
            case 28:
                activity.dismissMoreMenu();
                // After the menu is dismissed, BrowserActivityTask mode 2 runs 32 ms later through
                // the handler. Without a handler it is posted to contentView's queue, and without
                // either it runs at once.
                BrowserActivityTask run = new BrowserActivityTask(activity, 2);
                if (activity.handler != null) {
                    activity.handler.postDelayed(run, 32L);
                } else if (activity.contentView != null) {
                    activity.contentView.post(run);
                } else {
                    run.run();
                }
                return;
            default:
                activity.showMoreSubpage(3);
                return;
        }
    }
}
