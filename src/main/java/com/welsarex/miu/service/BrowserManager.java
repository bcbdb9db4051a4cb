/*
 * Builds and runs a floating browser window. showBrowser assembles the views (address box, WebView
 * with its clients and script bridge, local home view, bottom bar, resize corners and collapsed
 * tile), shows them through FloatWindowUtils, then loads a page via navigateTo, which switches
 * between the home view and the WebView. Bookmarks, downloads, search history and the window's
 * size, position and bar state live in the "BrowserFloat" preferences. The bookmark page, download
 * panel and downloads page are rebuilt from them. removeBrowser tears the window down and nulls
 * the view fields, so many methods return early when those fields are null.
 */
package com.welsarex.miu.service;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.welsarex.miu.R;
import com.welsarex.miu.util.BrowserHomeStore;
import com.welsarex.miu.util.ExternalLinkLauncher;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.InternalLinkNavigator;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.BrowserHomeView;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionClickListener;
import unnamed.BrowserLongClickListener;
import unnamed.DownloadsPageDeleteLongClickListener;
import unnamed.FloatingBrowserToolbarClickListener;
import unnamed.DownloadItemClickListener;
import unnamed.BackKeyToolbarRefreshTask;
import unnamed.BookmarkSavedFileLongClickListener;
import unnamed.MathStringUtil;
import unnamed.UiStringHelper;

/**
 * 浏览器悬浮窗核心逻辑管理类。
 * 负责 WebView 页面、地址栏搜索、书签、下载记录和搜索历史等功能。
 *
 * @see FloatingBallService
 */
public class BrowserManager {

    /**
     * Context for every view, preference, system service and toast here. The "BrowserFloat"
     * SharedPreferences file holds all persisted browser state.
     */
    public final FloatingBallService service;
    /**
     * Run as the last step of removeBrowser, after the views and window fields are cleared.
     */
    public BackKeyToolbarRefreshTask closeCallback;

    /**
     * Main-thread handler. The download refresher reschedules itself on it, and JavascriptBridge
     * posts its UI work to it because bridge calls do not arrive on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When true, applyUserAgent sets the fixed desktop Chrome user agent instead of userAgent.
     */
    public boolean desktopMode;
    /**
     * Applied by applyUserAgent outside desktop mode. When it is empty, the WebView's current user
     * agent is kept.
     */
    public String userAgent;
    public WebView webView;
    public EditText urlInput;
    public ProgressBar progressBar;
    /**
     * Root view returned by FloatWindowUtils. Null means no window is showing: showBrowser then
     * builds one, and many window methods return early.
     */
    public View floatView;
    public WindowManager windowManager;
    /**
     * Layout params of the floating window. Changes to x, y, width or height take effect only
     * after updateViewLayout is called with them.
     */
    public WindowManager.LayoutParams windowParams;
    public LinearLayout searchPopup;

    /**
     * Whether the bottom bar is laid out full width. It is seeded from "browser_bar_expanded" in
     * showBrowser and flipped by toggleBottomBar, which also writes it back.
     */
    public boolean barExpanded = false;
    public View bottomBar;
    /**
     * True while the window shows the small collapsed tile. toggleCollapse toggles it and
     * removeBrowser resets it.
     */
    public boolean collapsed = false;
    /**
     * Window size in pixels captured just before collapsing and restored on expand. 0 means none
     * was captured, so toggleCollapse falls back to restoreWindowSize.
     */
    public int savedWidth = 0;
    public int savedHeight = 0;
    /**
     * Text of the copy_paste.js asset, loaded once by BrowserWebViewClient. Null means not read
     * yet; an empty string means the read failed or the asset was empty. Neither case is retried.
     */
    public String copyPasteScript;
    /**
     * Registered for ACTION_CONFIGURATION_CHANGED in showBrowser. While it is non-null it still
     * has to be unregistered, which removeBrowser does.
     */
    public BroadcastReceiver refreshReceiver;

    public BrowserHomeView homeView;
    /**
     * Last URL reported by page start or finish, or the asset homepage URL set by showHomePage. It
     * is used when the WebView has no URL, and updateNavButtons uses it to decide whether the home
     * or the bookmark button shows.
     */
    public String currentUrl;

    /**
     * Overlay pages inside the expanded root. Each is non-null while shown, and its remove method
     * detaches and nulls it.
     */
    public View historyPage;
    public View bookmarksPage;
    public View downloadsPage;
    /**
     * Small top-end list of up to five recent downloads. showDownloadPanel creates it and
     * refreshDownloadPanel removes it once there are no records.
     */
    public View downloadPanel;
    /**
     * The scheduled DownloadPanelRefresher, or null. showDownloadPanel starts one only when this
     * is null, and the refresher clears it when it stops, so at most one polling loop runs.
     */
    public Runnable refreshTask;
    /**
     * Download ids joined with ';' for the rows currently built in the panel; the field below does
     * the same for the downloads page. An empty string forces the next refresh to rebuild the
     * rows.
     */
    public String downloadPanelSignature = "";
    public String downloadsSignature = "";
    public int savedOffsetX = 0;
    public int savedOffsetY = 0;

    /**
     * Lower-case suffixes treated as media by isMediaFileName. The first seven are images and the
     * rest are video, matching the video pattern in playLocalMedia.
     */
    public static final String[] mediaExtensions = new String[]{
            ".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".ico", ".mp4", ".webm", ".mkv", ".mov", ".avi", ".m4v", ".3gp"
    };

    /**
     * Screen size in pixels at the time showBrowser opened the window.
     */
    public int lastScreenWidth;
    public int lastScreenHeight;

    public BrowserManager(FloatingBallService service) {
        this.service = service;
    }

    /** 打开浮窗浏览器（已打开时只加载 url），url 为空时打开主页。 */
    public final void showBrowser(String url) {
        // A null or empty url opens getHomeUrl(). The target is resolved before the early return,
        // so an already open window also goes home.
        String target = TextUtils.isEmpty(url) ? getHomeUrl() : url;
        // With a window already showing, only navigation happens. The views and receiver are built
        // once per window and rebuilt only after removeBrowser nulls floatView.
        if (this.floatView != null) {
            navigateTo(target);
            return;
        }
        Context context = this.service;
        FrameLayout root = new FrameLayout(context);
        FrameLayout expanded = new FrameLayout(context);
        // toggleCollapse, showDownloadPanel and showBookmarks find this container by id. They add
        // overlays into it or hide it when collapsing.
        expanded.setId(R.id.expanded_root);
        expanded.setBackgroundColor(context.getColor(R.color.white_black));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Address box. Once a web page finishes loading, BrowserWebViewClient replaces its text
        // with the page title unless the box has focus.
        this.urlInput = new EditText(context);
        this.urlInput.setSingleLine(true);
        this.urlInput.setHint(R.string.browser_url_hint);
        this.urlInput.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        this.urlInput.setOnEditorActionListener(new unnamed.EditorActionListener(this, 2));
        // A long press on the address box offers paste, copy and select all.
        this.urlInput.setOnLongClickListener(new unnamed.BrowserMenuLongClickListener(this, 0));
        LinearLayout topRow = new LinearLayout(context);
        topRow.addView(this.urlInput, new LinearLayout.LayoutParams(0, -1, 1.0F));
        // Beside the address box: the bookmark button (FloatingBrowserToolbarClickListener's default
        // action; updateBookmarkIcon shows it on a web page) and close.
        for (int action : new int[]{13, 12}) {
            ImageView icon = new ImageView(context);
            icon.setId(action == 13 ? R.id.btn_bookmark_add : View.NO_ID);
            icon.setContentDescription(context.getString(action == 13 ? R.string.browser_add_bookmark : R.string.close));
            icon.setImageResource(action == 13 ? R.drawable.ic_bookmark_add : android.R.drawable.ic_menu_close_clear_cancel);
            icon.setVisibility(action == 13 ? View.GONE : View.VISIBLE);
            icon.setOnClickListener(new FloatingBrowserToolbarClickListener(this, action));
            topRow.addView(icon, new LinearLayout.LayoutParams(dpToPx(40.0F), -1));
        }
        column.addView(topRow, new LinearLayout.LayoutParams(-1, dpToPx(44.0F)));
        // BrowserWebChromeClient updates this bar and hides it at 100 percent.
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        column.addView(this.progressBar, new LinearLayout.LayoutParams(-1, dpToPx(2.0F)));
        FrameLayout content = new FrameLayout(context);
        this.webView = new WebView(context);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Set before the first navigateTo, because an interface added to a WebView only appears to
        // pages loaded after the call.
        this.webView.addJavascriptInterface(new JavascriptBridge(this), "AndroidBridge");
        // The view client keeps currentUrl, the nav buttons and the bookmark icon in step with
        // page loads, and it routes link clicks through handleUrlOverride.
        this.webView.setWebViewClient(new BrowserWebViewClient(this));
        this.webView.setWebChromeClient(new BrowserWebChromeClient(this));
        this.webView.setDownloadListener(new unnamed.DownloadStartListener(this, 1));
        // Runs once the WebView exists. On a reopened window, desktopMode and userAgent keep the
        // values this manager already holds.
        applyUserAgent();
        content.addView(this.webView, new FrameLayout.LayoutParams(-1, -1));
        // The home view lies over the WebView in the same frame. navigateTo, showHomePage and
        // showWebView swap which of the two is visible, so it starts hidden.
        this.homeView = new BrowserHomeView(context, null);
        this.homeView.setListener(new BrowserHomeListener(this));
        this.homeView.setVisibility(View.GONE);
        content.addView(this.homeView, new FrameLayout.LayoutParams(-1, -1));
        column.addView(content, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        expanded.addView(column, new FrameLayout.LayoutParams(-1, -1));
        // toggleBottomBar casts the bar's params to FrameLayout.LayoutParams, which holds because
        // the bar is added to this FrameLayout.
        this.bottomBar = buildBottomBar(context);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-2, dpToPx(44.0F), Gravity.BOTTOM | Gravity.END);
        barParams.setMarginEnd(dpToPx(24.0F));
        expanded.addView(this.bottomBar, barParams);
        // The lower corners resize the window: the start one keeps the right edge
        // (WindowResizeListener), the end one the top left corner (WindowDragListener).
        for (int corner = 0; corner < 2; corner++) {
            ImageView handle = new ImageView(context);
            handle.setImageResource(R.drawable.ic_scale);
            handle.setOnTouchListener(corner == 0 ? new WindowResizeListener(this) : new WindowDragListener(this));
            expanded.addView(handle, new FrameLayout.LayoutParams(dpToPx(24.0F), dpToPx(24.0F), Gravity.BOTTOM | (corner == 0 ? Gravity.START : Gravity.END)));
        }
        root.addView(expanded, new FrameLayout.LayoutParams(-1, -1));
        // toggleCollapse shows this tile in place of the expanded root and sizes the window to
        // WRAP_CONTENT, so only this 56 dp tile remains.
        TextView collapsedRoot = new TextView(context);
        collapsedRoot.setId(R.id.collapsed_root);
        collapsedRoot.setText(R.string.browser_home_btn);
        collapsedRoot.setGravity(Gravity.CENTER);
        collapsedRoot.setBackgroundColor(0xFF1A6BF0);
        collapsedRoot.setTextColor(0xFFFFFFFF);
        collapsedRoot.setVisibility(View.GONE);
        collapsedRoot.setOnClickListener(new FloatingBrowserToolbarClickListener(this, 10));
        root.addView(collapsedRoot, new FrameLayout.LayoutParams(dpToPx(56.0F), dpToPx(56.0F)));
        // The back key: on the window, and in its fields, which keep focus once typed in.
        View.OnKeyListener back = new unnamed.KeyActionListener(this, 0);
        // Makes the root able to take focus in touch mode, so it can hold focus and receive key
        // events.
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener(back);
        for (View field : new View[]{this.urlInput, this.homeView.searchInput, this.homeView.findViewById(R.id.home_custom_name), this.homeView.findViewById(R.id.home_custom_url)}) {
            field.setOnKeyListener(back);
        }
        // The default size is 90% by 70% of the screen; for example, 1080x2400 px gives 972x1680.
        // restoreWindowSize may replace it below.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels * 0.9F);
        int height = (int) (metrics.heightPixels * 0.7F);
        root.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // A null view means the window was not shown, so the method stops before the
        // window-manager setup, receiver registration and first load below.
        this.floatView = FloatWindowUtils.showFloatView(context, "browserFloatWindow", root, null, new unnamed.BrowserFloatPositionProvider(this));
        if (this.floatView == null) {
            removeBrowser();
            return;
        }
        // The window holds focus, so the back key reaches it, and takes focus back when a field gives
        // it up for none (the field hidden with 添加's panel, or the search box cleared).
        root.requestFocus();
        root.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            if (newFocus == null) root.requestFocus();
        });
        // Both come from FloatWindowUtils under the same key as the view. Resizing, moving,
        // collapsing and size saving all go through them.
        this.windowManager = FloatWindowUtils.windowManagers.get("browserFloatWindow");
        this.windowParams = FloatWindowUtils.getLayoutParams("browserFloatWindow");
        if (this.windowParams != null) {
            this.windowParams.width = width;
            this.windowParams.height = height;
            // The size the window was last resized to (saveSize), when there is one.
            restoreWindowSize();
            // Applies the default or restored size. The params were fetched after the view was
            // added, so this call is what resizes the window.
            this.windowManager.updateViewLayout(this.floatView, this.windowParams);
        }
        // The bar opens as it was left: toggleBottomBar flips barExpanded, lays the bar out and saves it.
        this.barExpanded = !context.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE).getBoolean("browser_bar_expanded", false);
        // Example: a saved true makes barExpanded false here, then the toggle flips it back to
        // true and writes true again.
        toggleBottomBar();
        this.lastScreenWidth = metrics.widthPixels;
        this.lastScreenHeight = metrics.heightPixels;
        this.refreshReceiver = new RefreshReceiver(this);
        // Paired with unregisterReceiver in removeBrowser. The receiver posts its work to
        // mainHandler.
        context.registerReceiver(this.refreshReceiver, new android.content.IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        // Loaded last, after every view and listener exists, so the clients and navigateTo find
        // urlInput, homeView and the bottom bar already set.
        navigateTo(target);
    }

    /** 底部工具栏：后退、前进、更多、主页（主页上为书签列表，见 updateNavButtons）、展开/收起（toggleBottomBar）。 */
    public final LinearLayout buildBottomBar(Context context) {
        // The ids, labels and actions arrays are read by the same index, so a new button needs an
        // entry in all three. toggleBottomBar also expects the toggle at index 4.
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xF2F3F4F6);
        int[] ids = {R.id.btn_bar_back, R.id.btn_bar_forward, R.id.btn_bar_more, R.id.btn_bar_last, R.id.btn_bar_toggle};
        int[] labels = {R.string.browser_back, R.string.browser_forward, R.string.more, R.string.browser_home_btn, R.string.timer_expand_collapse};
        int[] actions = {2, 3, 4, 1, 7};
        for (int i = 0; i < ids.length; i++) {
            // 主页/展开两个按钮由 updateNavButtons / toggleBottomBar 换图标，是 ImageView
            if (ids[i] == R.id.btn_bar_last || ids[i] == R.id.btn_bar_toggle) {
                ImageView icon = new ImageView(context);
                icon.setId(ids[i]);
                icon.setContentDescription(context.getString(labels[i]));
                icon.setImageResource(ids[i] == R.id.btn_bar_last ? R.drawable.ic_browser_home_bw : R.drawable.ic_browser_menu_t);
                icon.setPadding(dpToPx(8.0F), dpToPx(8.0F), dpToPx(8.0F), dpToPx(8.0F));
                icon.setOnClickListener(new FloatingBrowserToolbarClickListener(this, actions[i]));
                // Fixed 40 dp width here. toggleBottomBar replaces the width and weight of every
                // button each time the bar is toggled.
                bar.addView(icon, new LinearLayout.LayoutParams(dpToPx(40.0F), -1));
                continue;
            }
            TextView button = new TextView(context);
            button.setId(ids[i]);
            button.setText(labels[i]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(dpToPx(8.0F), 0, dpToPx(8.0F), 0);
            button.setOnClickListener(new FloatingBrowserToolbarClickListener(this, actions[i]));
            // Text buttons wrap their label until toggleBottomBar gives them a share of the width.
            bar.addView(button, new LinearLayout.LayoutParams(-2, -1));
        }
        return bar;
    }

    /** 移动浮窗到 (x, y)。 */
    public final void updatePosition(int x, int y) {
        // Ignored before the window exists or after removeBrowser. x and y are window coordinates
        // in pixels.
        if (this.windowManager == null || this.windowParams == null || this.floatView == null) return;
        this.windowParams.x = x;
        this.windowParams.y = y;
        this.windowManager.updateViewLayout(this.floatView, this.windowParams);
    }

    public static void resizeWindow(BrowserManager manager, int newWidth, int newHeight) {
        // Both minimums are 200 dp. The maximums stop the window at the screen's right and bottom
        // edges, measured from its current x and y.
        int minWidth = manager.dpToPx(200.0F);
        int minHeight = manager.dpToPx(200.0F);
        DisplayMetrics dm = new DisplayMetrics();
        manager.windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int maxWidth = screenWidth - manager.windowParams.x;
        int maxHeight = screenHeight - manager.windowParams.y;
        // When the window sits closer to the edge than the minimum, the minimum wins and the
        // window can reach past the edge. Example at density 3 (minimum 600): a screen 1080 wide
        // with x at 300 gives a maximum of 780, so a 900 px request becomes 780 and a 400 px
        // request becomes 600.
        if (maxWidth < minWidth) {
            maxWidth = minWidth;
        }
        if (maxHeight < minHeight) {
            maxHeight = minHeight;
        }
        manager.windowParams.width = Math.max(minWidth, Math.min(newWidth, maxWidth));
        manager.windowParams.height = Math.max(minHeight, Math.min(newHeight, maxHeight));
        // Layout failures, such as a view no longer attached, are swallowed. The clamped params
        // stay set either way.
        try {
            manager.windowManager.updateViewLayout(manager.floatView, manager.windowParams);
        } catch (Exception ignored) {
        }
    }

    public static void navigateInput(BrowserManager manager, String text) {
        String input = text == null ? "" : text.trim();
        if (TextUtils.isEmpty(input)) {
            return;
        }
        if (!looksLikeUrl(input)) {
            manager.searchFor(input);
            return;
        }
        String url = normalizeUrl(input);
        if (url != null) {
            manager.navigateTo(url);
        }
    }

    /** 拦截 WebView 内的跳转：app:// 走内部导航，http(s) 在本窗口打开，其余交给外部应用。 */
    public static boolean handleUrlOverride(BrowserManager manager, WebView view, String url) {
        Context context = manager.service;
        // Returning false lets the WebView load the URL itself. That is done for empty URLs and
        // for the bundled asset and resource pages.
        if (TextUtils.isEmpty(url) || url.startsWith("file:///android_asset/") || url.startsWith("file:///android_res/")) {
            return false;
        }
        if (url.regionMatches(true, 0, "app://", 0, 6)) {
            if (!InternalLinkNavigator.handleInternalLink(context, url)) {
                OverlayToastUtil.showOverlayToast(context, context.getString(R.string.no_available_browser), 1500);
            }
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        // Any other scheme goes to ExternalLinkLauncher. A false result shows a toast and an
        // exception is only logged; in both cases the WebView is kept from loading the URL.
        try {
            if (!ExternalLinkLauncher.openIntentOrUrl(context, url)) {
                OverlayToastUtil.showOverlayToast(context, context.getString(R.string.msg_no_app_to_open), 2000);
            }
        } catch (Exception ex) {
            Log.w("BrowserManager", "open external url failed: ".concat(url), ex);
        }
        return true;
    }

    public static boolean looksLikeUrl(String input) {
        // True for text with a scheme separator, for about: URLs, or for text without spaces that
        // has a dot followed by a non-slash character and does not start with a dot. For example,
        // "example.com/x" and "3.14" pass, while "foo bar.com", ".profile" and "hello" do not.
        return input.contains("://") || input.startsWith("about:") || (!input.contains(" ") && input.matches(".*\\.[^\\s/]+.*") && !input.startsWith("."));
    }

    public static String normalizeUrl(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        String value = input.trim();
        if (!value.contains("://") && !value.startsWith("about:")) {
            value = "https://".concat(value);
        }
        return value.startsWith("http://") || value.startsWith("https://") || value.startsWith("about:") ? value : null;
    }

    public static String resolveFileName(String url, String contentDisposition, String mimeType) {
        String result = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            // Flag 2 is Pattern.CASE_INSENSITIVE. The group takes filename or filename*, skips an
            // optional UTF-8'' prefix and any quotes, and stops at a quote or semicolon. For
            // example, attachment; filename="a%20b.pdf" yields "a b.pdf" after decoding.
            Pattern pattern = Pattern.compile("filename\\*?=(?:UTF-8'')?\"?([^\";]+)\"?", 2);
            Matcher matcher = pattern.matcher(contentDisposition);
            if (matcher.find()) {
                result = matcher.group(1).trim();
                try {
                    // URLDecoder also turns '+' into a space. A malformed escape leaves the raw
                    // header value in place.
                    result = URLDecoder.decode(result, "UTF-8");
                } catch (Exception ignored) {
                }
            }
        }
        if (TextUtils.isEmpty(result)) {
            result = Uri.parse(url).getLastPathSegment();
        }
        // A name that is empty, or that still holds a slash after decoding, is replaced by a
        // timestamp name.
        if (TextUtils.isEmpty(result) || result.contains("/")) {
            result = "download_" + System.currentTimeMillis();
        }
        // Only a name without any dot gets an extension. "report" with application/pdf becomes
        // "report.pdf" when MimeTypeMap knows the type, and APK MIME types map to apk directly.
        if (!result.contains(".") && !TextUtils.isEmpty(mimeType)) {
            String ext = null;
            if (!TextUtils.isEmpty(mimeType)) {
                String mt = mimeType.toLowerCase();
                if (mt.contains("android.package-archive") || mt.contains("vnd.android.package-archive")) {
                    ext = "apk";
                } else {
                    ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mt);
                }
            }
            if (!TextUtils.isEmpty(ext)) {
                result = MathStringUtil.concat3(result, ".", ext);
            }
        }
        // Backslash, slash, colon, asterisk, question mark, quote, angle brackets and bar all
        // become underscores.
        return result.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static boolean isMediaFileName(String fileName) {
        // Null or empty names are not media. The test is a case-insensitive suffix match, so
        // "PIC.JPG" counts.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String lower = fileName.toLowerCase();
        for (String ext : mediaExtensions) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public final void openDownloadedFile(int status, long downloadId, String localPath) {
        Context activity = this.service;
        // Anything other than a finished download with a local URI only shows a toast: the failed
        // text for STATUS_FAILED, the running text otherwise.
        if (status != DownloadManager.STATUS_SUCCESSFUL || TextUtils.isEmpty(localPath)) {
            int resId = R.string.browser_download_running;
            if (status == DownloadManager.STATUS_FAILED) {
                resId = R.string.download_failed;
            }
            OverlayToastUtil.showOverlayToast(activity, activity.getString(resId), 1500);
            return;
        }
        try {
            // Media files are first shown inside the browser window. Only when that declines does
            // the method hand the file to another app.
            String realPath = resolveDownloadPath(downloadId, localPath);
            if (playLocalMedia(realPath, localPath, findDownloadTitle(downloadId))) {
                return;
            }

            // The APK check looks at the resolved path and falls back to the raw URI, since
            // resolveDownloadPath may return null.
            boolean isApk = false;
            if (realPath != null && realPath.toLowerCase().endsWith(".apk")) {
                isApk = true;
            } else if (localPath.toLowerCase().endsWith(".apk")) {
                isApk = true;
            }

            Uri uri;
            // A file path is shared through FileProvider so the receiving app can read it. The
            // authority is the package name plus ".provider"; if no provider matches it,
            // getUriForFile throws and the raw URI is used.
            if (TextUtils.isEmpty(realPath)) {
                uri = Uri.parse(localPath);
            } else {
                try {
                    String authority = activity.getPackageName() + ".provider";
                    uri = FileProvider.getUriForFile(activity, authority, new File(realPath));
                } catch (Exception ex) {
                    Log.w("BrowserManager", "fileprovider failed, fallback to local uri", ex);
                    uri = Uri.parse(localPath);
                }
            }

            String mimeType = null;
            if (isApk) {
                mimeType = "application/vnd.android.package-archive";
                // Without permission to install unknown apps, the settings screen for this package
                // opens and nothing is launched. The user has to open the file again after
                // granting it.
                boolean allowed = activity.getPackageManager().canRequestPackageInstalls();
                if (!allowed) {
                    Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName()));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(settingsIntent);
                    OverlayToastUtil.showOverlayToast(activity, activity.getString(R.string.browser_grant_install_permission), 2500);
                    return;
                }
            } else {
                String pathForMime = realPath != null ? realPath : localPath;
                if (!TextUtils.isEmpty(pathForMime)) {
                    String lowerPath = pathForMime.toLowerCase();
                    int dotIndex = lowerPath.lastIndexOf('.');
                    if (dotIndex >= 0 && dotIndex != lowerPath.length() - 1) {
                        String extension = lowerPath.substring(dotIndex + 1);
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }
                }
                if (TextUtils.isEmpty(mimeType)) {
                    try {
                        mimeType = activity.getContentResolver().getType(uri);
                    } catch (Exception ignored) {
                    }
                }
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "*/*";
                }
            }

            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setDataAndType(uri, mimeType);
            // NEW_TASK is needed because the context is a service. The read grant lets the
            // receiving app open a FileProvider URI.
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(viewIntent);
        } catch (ActivityNotFoundException ex) {
            // Both failure branches only log and show the same toast; the caller gets no result.
            Log.w("BrowserManager", "no app to open file", ex);
            OverlayToastUtil.showOverlayToast(activity, activity.getString(R.string.browser_download_open_failed), 1500);
        } catch (Exception ex) {
            Log.w("BrowserManager", "open downloaded file failed", ex);
            OverlayToastUtil.showOverlayToast(activity, activity.getString(R.string.browser_download_open_failed), 1500);
        }
    }

    public final boolean playLocalMedia(String path, String fallbackUrl, String titleHint) {
        if (TextUtils.isEmpty(path) && fallbackUrl != null && fallbackUrl.startsWith("file://")) {
            path = Uri.parse(fallbackUrl).getPath();
        }
        if (TextUtils.isEmpty(path) || this.webView == null) {
            return false;
        }
        File file = new File(path);
        // Returning false makes openDownloadedFile fall back to an external app. It does so here
        // for a missing file, and below for non-media names or a missing WebView.
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        String fileName = file.getName();
        String ext = fileName.toLowerCase();
        // The recorded title is checked too, so a file stored under a name without a media suffix
        // still plays when its title has one.
        boolean isMedia = isMediaFileName(fileName) || isMediaFileName(titleHint);
        if (!isMedia) {
            return false;
        }
        // Video is chosen when either name ends in a video suffix, e.g. a title of "clip.MP4".
        // Every other media name is shown as an image.
        boolean isVideo = ext.matches(".*\\.(mp4|webm|mkv|mov|avi|m4v|3gp)$") || (titleHint != null && titleHint.toLowerCase().matches(".*\\.(mp4|webm|mkv|mov|avi|m4v|3gp)$"));
        // The name is encoded so spaces or '#' in it do not break the relative src, which resolves
        // against the base URL set below.
        String escapedName = Uri.encode(fileName);
        String html;
        if (isVideo) {
            html = UiStringHelper.concatThree("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><style>html,body{margin:0;height:100%;background:#000;}video{width:100%;height:100%;object-fit:contain;}</style></head><body><video controls autoplay playsinline src=\"", escapedName, "\"></video></body></html>");
        } else {
            html = UiStringHelper.concatThree("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><style>html,body{margin:0;height:100%;background:#111;}img{width:100%;height:100%;object-fit:contain;}</style></head><body><img src=\"", escapedName, "\" alt=\"\"></body></html>");
        }
        String parent = file.getParent();
        if (parent == null) return false;
        // baseURL 必须以 / 结尾，relative src 才能解析成 file:///path/filename
        String baseUrl = parent.endsWith("/") ? parent : parent.concat("/");
        try {
            // File access is needed for the page to load the local file, and it stays enabled on
            // this WebView afterwards.
            this.webView.getSettings().setAllowFileAccess(true);
            // The page is loaded with the file's directory as base. The home view is hidden so the
            // WebView is what the user sees.
            this.webView.loadDataWithBaseURL("file://" + baseUrl, html, "text/html", "utf-8", null);
            if (this.homeView != null && this.homeView.getVisibility() == View.VISIBLE) {
                this.homeView.setVisibility(View.GONE);
            }
            this.webView.setVisibility(View.VISIBLE);
            return true;
        } catch (Exception ex) {
            Log.w("BrowserManager", "open media in page failed", ex);
            return false;
        }
    }

    // ==================== 书签管理 ====================

    /** 渲染书签列表，每项支持点击和长按操作。 */
    public final void renderBookmarks(View host) {
        LinearLayout listView = host.findViewById(R.id.ll_bookmark_list);
        TextView emptyView = host.findViewById(R.id.tv_bookmarks_empty);
        // host is the inflated bookmarks page. Without its list container nothing is drawn.
        if (listView == null) {
            return;
        }
        // The list is rebuilt from preferences on every call, so callers render again after
        // changing bookmarks.
        listView.removeAllViews();
        JSONArray bookmarks = loadBookmarks();
        if (emptyView != null) {
            // Emptiness is judged on the raw array length, before entries without a URL are
            // skipped below.
            emptyView.setVisibility(bookmarks.length() == 0 ? View.VISIBLE : View.GONE);
        }
        for (int index = 0; index < bookmarks.length(); index++) {
            JSONObject item = bookmarks.optJSONObject(index);
            if (item == null) {
                continue;
            }
            String title = item.optString("t", "");
            String url = item.optString("u", "");
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            LinearLayout row = new LinearLayout(this.service);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dpToPx(10.0F), dpToPx(9.0F), dpToPx(10.0F), dpToPx(9.0F));
            // Resolving the theme's selectableItemBackground gives the row a touch ripple. When
            // that fails, the row simply has no background.
            try {
                TypedValue rippleValue = new TypedValue();
                if (this.service.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, rippleValue, true) && rippleValue.resourceId != 0) {
                    row.setBackgroundResource(rippleValue.resourceId);
                }
            } catch (Exception ignored) {
            }
            TextView titleText = new TextView(this.service);
            titleText.setText(title);
            titleText.setTextColor(this.service.getResources().getColor(R.color.black_white));
            titleText.setTextSize(15.0F);
            titleText.setMaxLines(1);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(titleText, new LinearLayout.LayoutParams(-1, -2));
            TextView urlText = new TextView(this.service);
            urlText.setText(url);
            urlText.setTextColor(this.service.getResources().getColor(R.color.midGray));
            urlText.setTextSize(12.0F);
            urlText.setMaxLines(1);
            urlText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams urlParams = new LinearLayout.LayoutParams(-1, -2);
            urlParams.topMargin = dpToPx(2.0F);
            row.addView(urlText, urlParams);
            // Both listeners capture this row's URL as it was at render time. host also goes to
            // the long-press listener.
            row.setOnClickListener(new ActionClickListener(this, 2, url));
            row.setOnLongClickListener(new BookmarkSavedFileLongClickListener(0, host, this, url));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.bottomMargin = dpToPx(2.0F);
            listView.addView(row, rowParams);
        }
    }

    /** 渲染下载记录列表，每项显示文件名和当前下载状态。 */
    public final void renderDownloads(View host) {
        LinearLayout listView = host.findViewById(R.id.ll_download_list);
        TextView emptyView = host.findViewById(R.id.tv_downloads_empty);
        if (listView == null) {
            return;
        }
        listView.removeAllViews();
        JSONArray downloads = loadDownloads();
        if (emptyView != null) {
            emptyView.setVisibility(downloads.length() == 0 ? View.VISIBLE : View.GONE);
        }
        // Status comes live from DownloadManager, with one query per record on this thread. The
        // JSON record supplies only the id and the name.
        DownloadManager dm = (DownloadManager) this.service.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int index = 0; index < downloads.length(); index++) {
            JSONObject item = downloads.optJSONObject(index);
            if (item == null) {
                continue;
            }
            long downloadId = item.optLong("id");
            String name = item.optString("n", "");
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // -1 stays when DownloadManager has no row for the id. The final branch labels it
            // failed, like any other unknown status.
            int status = -1;
            String localUri = null;
            if (dm != null) {
                Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                            localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            String statusLabel;
            // Running, pending and paused all show the running label.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                statusLabel = this.service.getString(R.string.download_success);
            } else if (status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PENDING
                    || status == DownloadManager.STATUS_PAUSED) {
                statusLabel = this.service.getString(R.string.browser_download_running);
            } else {
                statusLabel = this.service.getString(R.string.download_failed);
            }
            LinearLayout row = new LinearLayout(this.service);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dpToPx(10.0F), dpToPx(9.0F), dpToPx(10.0F), dpToPx(9.0F));
            try {
                TypedValue rippleValue = new TypedValue();
                if (this.service.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, rippleValue, true) && rippleValue.resourceId != 0) {
                    row.setBackgroundResource(rippleValue.resourceId);
                }
            } catch (Exception ignored) {
            }
            TextView nameText = new TextView(this.service);
            nameText.setText(name);
            nameText.setTextColor(this.service.getResources().getColor(R.color.black_white));
            nameText.setTextSize(15.0F);
            nameText.setMaxLines(1);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(nameText, new LinearLayout.LayoutParams(-1, -2));
            TextView statusText = new TextView(this.service);
            statusText.setText(statusLabel);
            statusText.setTextColor(this.service.getResources().getColor(R.color.midGray));
            statusText.setTextSize(12.0F);
            statusText.setMaxLines(1);
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
            statusParams.topMargin = dpToPx(2.0F);
            row.addView(statusText, statusParams);
            // Status and local URI are captured at render time and reach the click listener
            // unchanged until the list is rendered again.
            row.setOnClickListener(new DownloadItemClickListener(this, downloadId, status, localUri));
            row.setOnLongClickListener(new BrowserLongClickListener(this, downloadId, host));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.bottomMargin = dpToPx(2.0F);
            listView.addView(row, rowParams);
        }
    }

    /** 从 SharedPreferences 读取书签 JSON 数组。 */
    public final JSONArray loadBookmarks() {
        // Bookmarks are stored under "browser_bookmarks" as a JSON array of objects with "t"
        // (title) and "u" (URL). A fresh array is returned on each call, so callers may edit it
        // and pass it to saveBookmarks. Missing or unparsable data reads as empty.
        SharedPreferences prefs = this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE);
        String json = prefs.getString("browser_bookmarks", "");
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (Exception ignored) {
            return new JSONArray();
        }
    }

    /** 持久化书签 JSON 数组。 */
    public final void saveBookmarks(JSONArray bookmarks) {
        // apply() writes asynchronously, but a following loadBookmarks already sees the new value
        // through the in-memory preferences. The full JSON is also logged at debug level.
        String json = bookmarks.toString();
        Log.d("BrowserHome", "BrowserManager.saveBookmarks count=" + bookmarks.length() + " json=" + json);
        this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE).edit().putString("browser_bookmarks", json).apply();
    }

    // ==================== 搜索历史管理 ====================

    /** 从 SharedPreferences 读取搜索历史列表。 */
    public final ArrayList<String> loadSearchHistory() {
        ArrayList<String> list = new ArrayList<>();
        SharedPreferences prefs = this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE);
        // History is one newline-separated string. split with -1 keeps trailing empty pieces,
        // which the empty check then drops, so "a\n\nb\n" reads as [a, b].
        String raw = prefs.getString("browser_search_history", "");
        if (!TextUtils.isEmpty(raw)) {
            String[] items = raw.split("\n", -1);
            for (String item : items) {
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    // ==================== 窗口管理 ====================

    /** 恢复用户上次调整的窗口尺寸。 */
    public final void restoreWindowSize() {
        // Only writes windowParams; callers must call updateViewLayout for the size to show.
        if (this.windowManager == null || this.windowParams == null) {
            return;
        }
        SharedPreferences prefs = this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE);
        // Nothing changes until saveSize has stored ratios at least once.
        if (!prefs.getBoolean("browser_size_saved", false)) {
            return;
        }
        // Ratios of the screen are stored rather than pixels, so the size follows rotation. For
        // example, 0.8 by 0.5 gives 864x1200 on a 1080x2400 screen and 1920x540 on 2400x1080.
        float widthRatio = prefs.getFloat("browser_size_width_ratio", 0.5F);
        float heightRatio = prefs.getFloat("browser_size_height_ratio", 0.5F);
        DisplayMetrics dm = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        // Each side is at least 200 dp, matching the resize limits.
        int minWidth = dpToPx(200.0F);
        int minHeight = dpToPx(200.0F);
        this.windowParams.width = Math.max(minWidth, (int) (screenWidth * widthRatio));
        this.windowParams.height = Math.max(minHeight, (int) (screenHeight * heightRatio));
    }

    public final String currentPageTitle() {
        String url = this.webView != null ? this.webView.getUrl() : this.currentUrl;
        if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return "";
        }
        String title = this.webView != null ? this.webView.getTitle() : null;
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        try {
            String host = android.net.Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                return host.replaceFirst("^www\\.", "");
            }
        } catch (Exception ignored) {
        }
        return url;
    }

    // ==================== 搜索引擎 ====================

    public final void searchFor(String query) {
        // Nothing happens without a WebView, so the query is not recorded either.
        if (this.webView == null) {
            return;
        }
        // The query is recorded in history before loading. showWebView hides the local home view
        // if it is showing.
        BrowserHomeStore.addSearchHistory(this.service, query);
        showWebView();
        try {
            // The query is form-encoded and appended to the stored engine URL; for example, "a
            // b&c" becomes "a+b%26c". On an encoding error, only spaces are replaced.
            String encoded = URLEncoder.encode(query, "UTF-8");
            this.webView.loadUrl(BrowserHomeStore.getSearchEngineUrl(this.service) + encoded);
        } catch (Exception ex) {
            Log.w("BrowserManager", "search encode failed", ex);
            this.webView.loadUrl(BrowserHomeStore.getSearchEngineUrl(this.service) + query.replace(" ", "+"));
        }
        // The box shows the query until onPageFinished replaces it with the page title, which it
        // skips while the box has focus.
        if (this.urlInput != null) {
            this.urlInput.setText(query);
        }
    }

    public final void showDownloadPanel() {
        // A second call reuses the open panel and only refreshes it.
        if (this.downloadPanel != null) {
            refreshDownloadPanel();
            return;
        }
        // The panel goes into the expanded root, so nothing is shown before the window exists.
        if (!(this.floatView instanceof FrameLayout)) return;
        View expandedRoot = this.floatView.findViewById(R.id.expanded_root);
        if (!(expandedRoot instanceof FrameLayout)) return;
        FrameLayout root = (FrameLayout) expandedRoot;
        this.downloadPanel = LayoutInflater.from(this.service).inflate(R.layout.float_window_browser_download_panel, root, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dpToPx(10.0F);
        params.rightMargin = dpToPx(10.0F);
        // Anchored at the top-end corner, 54 dp down, the same offset used for the bookmarks page.
        params.topMargin = dpToPx(54.0F);
        params.gravity = Gravity.TOP | Gravity.END;
        root.addView(this.downloadPanel, params);
        View closeBtn = this.downloadPanel.findViewById(R.id.iv_download_panel_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new FloatingBrowserToolbarClickListener(this, 6));
        }
        View titleView = this.downloadPanel.findViewById(R.id.tv_download_panel_title);
        if (titleView != null) {
            titleView.setOnClickListener(new FloatingPanelClickListener(this, 2));
        }
        // Clearing the signature makes the first refresh build the rows. With no download records,
        // that refresh removes the panel again at once.
        this.downloadPanelSignature = "";
        refreshDownloadPanel();
        // Starts the 500 ms polling loop unless one is already scheduled. The refresher ends
        // itself once both the panel and the downloads page are closed.
        if (this.refreshTask == null) {
            this.refreshTask = new DownloadPanelRefresher(this);
            this.mainHandler.postDelayed(this.refreshTask, 500);
        }
    }

    public final void refreshDownloadPanel() {
        if (this.downloadPanel == null) return;
        ViewGroup listView = this.downloadPanel.findViewById(R.id.ll_download_panel_list);
        if (listView == null) return;

        JSONArray downloads = loadDownloads();
        // Only the first five records are listed; addDownloadRecord inserts new ones at index 0,
        // so these are the newest. An empty list closes the panel.
        int count = Math.min(5, downloads.length());
        if (count == 0) {
            removeDownloadPanel();
            return;
        }

        // 构建签名检测结构变化
        StringBuilder sig = new StringBuilder();
        // Example: ids 12 and 9 give "12;9;". Rows are rebuilt only when this string changes, so
        // most 500 ms ticks just update progress on the existing rows.
        long[] ids = new long[count];
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            JSONObject d = downloads.optJSONObject(i);
            // A slot that is not an object gets id -1 and no name. It still enters the signature
            // but gets no row.
            ids[i] = d != null ? d.optLong("id") : -1;
            names[i] = d != null ? d.optString("n", "") : "";
            sig.append(ids[i]).append(';');
        }
        boolean structureChanged = !sig.toString().equals(downloadPanelSignature);

        if (structureChanged) {
            downloadPanelSignature = sig.toString();
            listView.removeAllViews();
            for (int i = 0; i < count; i++) {
                if (ids[i] < 0 || TextUtils.isEmpty(names[i])) continue;
                LinearLayout row = new LinearLayout(this.service);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dpToPx(4.0F), dpToPx(6.0F), dpToPx(4.0F), dpToPx(6.0F));

                LinearLayout textCol = new LinearLayout(this.service);
                textCol.setOrientation(LinearLayout.VERTICAL);

                TextView nameText = new TextView(this.service);
                nameText.setText(names[i]);
                nameText.setTextColor(this.service.getResources().getColor(R.color.black_white));
                nameText.setTextSize(13.0F);
                nameText.setMaxLines(1);
                nameText.setEllipsize(TextUtils.TruncateAt.END);
                textCol.addView(nameText, new LinearLayout.LayoutParams(-1, -2));

                ProgressBar pb = new ProgressBar(this.service, null, android.R.attr.progressBarStyleHorizontal);
                pb.setMax(100);
                pb.setIndeterminate(false);
                LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(-1, dpToPx(4.0F));
                pbLp.topMargin = dpToPx(3.0F);
                textCol.addView(pb, pbLp);

                row.addView(textCol, new LinearLayout.LayoutParams(0, -2, 1.0F));

                ImageView checkIcon = new ImageView(this.service);
                checkIcon.setImageResource(R.drawable.yigouxuan);
                checkIcon.setVisibility(View.GONE);
                LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(dpToPx(16.0F), dpToPx(16.0F));
                ivLp.leftMargin = dpToPx(6.0F);
                row.addView(checkIcon, ivLp);

                // tag: [dlId(Long), ProgressBar, ImageView]
                row.setTag(new Object[]{ids[i], pb, checkIcon});
                listView.addView(row);
            }
        }

        // 刷新进度
        DownloadManager dm = (DownloadManager) this.service.getSystemService(Context.DOWNLOAD_SERVICE);
        // Runs on every call, whether or not the rows were rebuilt, querying DownloadManager once
        // per row.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (!(child.getTag() instanceof Object[])) continue;
            Object[] tag = (Object[]) child.getTag();
            if (tag.length < 3) continue;
            long dlId = (Long) tag[0];
            ProgressBar pb = (ProgressBar) tag[1];
            ImageView iv = (ImageView) tag[2];

            // Without a DownloadManager, rows keep their last state.
            if (dm == null) continue;
            int status = -1;
            long total = -1;
            long current = 0;
            Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(dlId));
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        int ti = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        total = ti >= 0 ? cursor.getLong(ti) : -1;
                        current = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    }
                } finally {
                    cursor.close();
                }
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                pb.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            } else if (status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PENDING
                    || status == DownloadManager.STATUS_PAUSED) {
                iv.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                // The percentage is computed in long arithmetic; for example, 5,242,880 of
                // 20,971,520 bytes gives 25. An unknown or zero total switches to an indeterminate
                // bar.
                if (total > 0) {
                    pb.setIndeterminate(false);
                    pb.setProgress((int) (current * 100 / total));
                } else {
                    pb.setIndeterminate(true);
                }
            } else {
                // Failed or unknown downloads show neither the bar nor the check mark.
                pb.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves the views alone when no panel exists, but clears the signature either way so a new
     * panel rebuilds its rows. The polling loop sees the null panel on its next run.
     */
    public final void removeDownloadPanel() {
        if (this.downloadPanel != null) {
            if (this.downloadPanel.getParent() instanceof FrameLayout) {
                ((FrameLayout) this.downloadPanel.getParent()).removeView(this.downloadPanel);
            }
            this.downloadPanel = null;
        }
        this.downloadPanelSignature = "";
    }

    /**
     * Records live under "browser_downloads" as a JSON array of objects with "id", "n" (name), "u"
     * (source URL) and "ts" (time added, in milliseconds). Missing or unparsable data reads as
     * empty.
     */
    public final JSONArray loadDownloads() {
        SharedPreferences prefs = this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE);
        String json = prefs.getString("browser_downloads", "");
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (Exception ignored) {
            return new JSONArray();
        }
    }

    public final void refreshDownloadsPage() {
        // Same two-phase scheme as refreshDownloadPanel, but over every record and with a status
        // line. Rows are rebuilt when the id signature changes, then progress and status are
        // refreshed on each call.
        if (this.downloadsPage == null) return;
        ViewGroup listView = this.downloadsPage.findViewById(R.id.ll_downloads_page_list);
        View emptyView = this.downloadsPage.findViewById(R.id.tv_downloads_page_empty);
        if (listView == null) return;

        JSONArray downloads = loadDownloads();
        if (emptyView != null) {
            emptyView.setVisibility(downloads.length() == 0 ? View.VISIBLE : View.GONE);
        }

        // 构建签名检测结构变化
        boolean structureChanged = false;
        StringBuilder sig = new StringBuilder();
        for (int i = 0; i < downloads.length(); i++) {
            JSONObject d = downloads.optJSONObject(i);
            long dlId = d != null ? d.optLong("id") : -1;
            sig.append(dlId).append(';');
        }
        // Compared with downloadsSignature, which is kept apart from the panel's so each view
        // tracks its own rows.
        structureChanged = !sig.toString().equals(this.downloadsSignature);

        if (structureChanged) {
            this.downloadsSignature = sig.toString();
            listView.removeAllViews();
            for (int i = 0; i < downloads.length(); i++) {
                JSONObject d = downloads.optJSONObject(i);
                if (d == null) continue;
                long dlId = d.optLong("id");
                String name = d.optString("n", "");
                // A record without a name is skipped here but still counted in the signature, so
                // it does not cause rebuilds.
                if (dlId < 0 || TextUtils.isEmpty(name)) continue;

                LinearLayout row = new LinearLayout(this.service);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(dpToPx(8.0F), dpToPx(8.0F), dpToPx(8.0F), dpToPx(8.0F));
                try {
                    TypedValue rippleValue = new TypedValue();
                    if (this.service.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, rippleValue, true) && rippleValue.resourceId != 0) {
                        row.setBackgroundResource(rippleValue.resourceId);
                    }
                } catch (Exception ignored) {
                }

                LinearLayout topRow = new LinearLayout(this.service);
                topRow.setOrientation(LinearLayout.HORIZONTAL);
                topRow.setGravity(Gravity.CENTER_VERTICAL);

                TextView nameText = new TextView(this.service);
                nameText.setText(name);
                nameText.setTextColor(this.service.getResources().getColor(R.color.black_white));
                nameText.setTextSize(15.0F);
                nameText.setMaxLines(1);
                nameText.setEllipsize(TextUtils.TruncateAt.END);
                topRow.addView(nameText, new LinearLayout.LayoutParams(0, -2, 1.0F));

                ImageView checkIcon = new ImageView(this.service);
                checkIcon.setImageResource(R.drawable.yigouxuan);
                checkIcon.setVisibility(View.GONE);
                topRow.addView(checkIcon, new LinearLayout.LayoutParams(dpToPx(16.0F), dpToPx(16.0F)));

                row.addView(topRow, new LinearLayout.LayoutParams(-1, -2));

                ProgressBar pb = new ProgressBar(this.service, null, android.R.attr.progressBarStyleHorizontal);
                pb.setMax(100);
                pb.setIndeterminate(false);
                LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(-1, dpToPx(4.0F));
                pbLp.topMargin = dpToPx(5.0F);
                row.addView(pb, pbLp);

                TextView statusText = new TextView(this.service);
                statusText.setTextColor(this.service.getResources().getColor(R.color.midGray));
                statusText.setTextSize(12.0F);
                LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
                statusParams.topMargin = dpToPx(3.0F);
                row.addView(statusText, statusParams);

                // tag: [dlId, ProgressBar, ImageView, TextView, status, localPath]
                row.setTag(new Object[]{dlId, pb, checkIcon, statusText, Integer.valueOf(-1), null});
                row.setOnClickListener(new ActionClickListener(this, 3, row));
                row.setOnLongClickListener(new DownloadsPageDeleteLongClickListener(this, dlId));
                listView.addView(row);
            }
        }

        // 刷新进度
        DownloadManager dm = (DownloadManager) this.service.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (!(child.getTag() instanceof Object[])) continue;
            Object[] tag = (Object[]) child.getTag();
            // Rows whose tag lacks the six slots are left alone.
            if (tag.length < 6) continue;
            long dlId = (Long) tag[0];
            ProgressBar pb = (ProgressBar) tag[1];
            ImageView iv = (ImageView) tag[2];
            TextView statusText = (TextView) tag[3];

            if (dm == null) continue;
            int status = -1;
            long total = -1;
            long current = 0;
            String localPath = null;
            Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(dlId));
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        int ti = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        total = ti >= 0 ? cursor.getLong(ti) : -1;
                        current = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int ui = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        localPath = ui >= 0 ? cursor.getString(ui) : null;
                    }
                } finally {
                    cursor.close();
                }
            }

            String textStatus;
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                pb.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                textStatus = this.service.getString(R.string.download_success);
            } else if (status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PENDING
                    || status == DownloadManager.STATUS_PAUSED) {
                iv.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                if (total > 0) {
                    pb.setIndeterminate(false);
                    // Example: 3 MB of 12 MB gives pct 25, and the text becomes the running label
                    // followed by " 25%".
                    int pct = (int) (current * 100L / total);
                    pb.setProgress(pct);
                    textStatus = this.service.getString(R.string.browser_download_running) + " " + pct + "%";
                } else {
                    pb.setIndeterminate(true);
                    textStatus = this.service.getString(R.string.browser_download_running);
                }
            } else {
                pb.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
                textStatus = this.service.getString(R.string.download_failed);
            }
            // The text is set only when it differs, which avoids a relayout every 500 ms.
            if (!textStatus.contentEquals(statusText.getText())) {
                statusText.setText(textStatus);
            }
            // 同步状态到 tag
            View parentRow = (View) statusText.getParent();
            if (parentRow != null && parentRow.getTag() instanceof Object[]) {
                Object[] ptag = (Object[]) parentRow.getTag();
                if (ptag.length >= 6) {
                    ptag[4] = Integer.valueOf(status);
                    ptag[5] = localPath;
                }
            }
        }
    }

    /**
     * Mirrors removeDownloadPanel: it detaches and nulls the page and clears its signature, so a
     * new page rebuilds all rows.
     */
    public final void removeDownloadsPage() {
        if (this.downloadsPage != null) {
            if (this.downloadsPage.getParent() instanceof FrameLayout) {
                ((FrameLayout) this.downloadsPage.getParent()).removeView(this.downloadsPage);
            }
            this.downloadsPage = null;
        }
        this.downloadsSignature = "";
    }

    public final void showBookmarks() {
        // The bookmark action toggles: a second call closes the open page.
        if (this.bookmarksPage != null) {
            removeBookmarksPage();
            return;
        }
        if (!(this.floatView instanceof FrameLayout)) return;
        View expandedRoot = this.floatView.findViewById(R.id.expanded_root);
        if (!(expandedRoot instanceof FrameLayout)) return;
        FrameLayout root = (FrameLayout) expandedRoot;
        // Any open downloads page, history page or download panel is removed first.
        removeDownloadsPage();
        removeHistoryPage();
        removeDownloadPanel();
        this.bookmarksPage = LayoutInflater.from(this.service).inflate(R.layout.float_window_browser_bookmarks, root, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The 54 dp top margin keeps the address row visible above the page.
        params.topMargin = dpToPx(54.0F);
        root.addView(this.bookmarksPage, params);
        // Removing and re-adding the bar puts it last, so the frame draws it above the new page.
        // addView without params keeps the bar's existing FrameLayout params, margins and gravity.
        if (this.bottomBar != null && this.bottomBar.getParent() == root) {
            root.removeView(this.bottomBar);
            root.addView(this.bottomBar);
        }
        View closeBtn = this.bookmarksPage.findViewById(R.id.iv_bookmarks_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new FloatingBrowserToolbarClickListener(this, 5));
        }
        renderBookmarks(this.bookmarksPage);
    }

    /**
     * Detaches and nulls the page; does nothing when no page is open.
     */
    public final void removeBookmarksPage() {
        if (this.bookmarksPage != null) {
            if (this.bookmarksPage.getParent() instanceof FrameLayout) {
                ((FrameLayout) this.bookmarksPage.getParent()).removeView(this.bookmarksPage);
            }
            this.bookmarksPage = null;
        }
    }

    /**
     * Same detach-and-null as removeBookmarksPage, for the history page.
     */
    public final void removeHistoryPage() {
        if (this.historyPage != null) {
            if (this.historyPage.getParent() instanceof FrameLayout) {
                ((FrameLayout) this.historyPage.getParent()).removeView(this.historyPage);
            }
            this.historyPage = null;
        }
    }

    /** 关闭浏览器悬浮窗并释放 WebView、广播接收器和各子页面。 */
    public final void removeBrowser() {
        // Returns at once when neither FloatWindowUtils nor this manager holds the window, so
        // repeated calls do nothing.
        if (!FloatWindowUtils.floatViews.containsKey("browserFloatWindow") && this.floatView == null) {
            return;
        }
        if (this.refreshReceiver != null) {
            // unregisterReceiver throws for a receiver that is not registered; that exception is
            // ignored.
            try {
                this.service.unregisterReceiver(this.refreshReceiver);
            } catch (Exception ignored) {
            }
            this.refreshReceiver = null;
        }
        removeSearchPopup();
        // The timer is stopped before the panel and page are removed, so no refresh runs on views
        // being torn down.
        if (this.refreshTask != null) {
            this.mainHandler.removeCallbacks(this.refreshTask);
            this.refreshTask = null;
        }
        removeDownloadPanel();
        removeDownloadsPage();
        removeHistoryPage();
        removeBookmarksPage();
        // The "browserDownloads" float window is removed as well.
        FloatWindowUtils.removeFloatView("browserDownloads");
        try {
            FloatWindowUtils.removeFloatView("browserFloatWindow");
        } catch (Exception ex) {
            Log.w("BrowserManager", "removeBrowser failed", ex);
        }
        if (this.webView != null) {
            // The WebView is destroyed after the page views are removed, and then the reference is
            // dropped.
            try {
                this.webView.stopLoading();
                this.webView.destroy();
            } catch (Exception ignored) {
            }
            this.webView = null;
        }
        // Clearing these fields lets the next showBrowser build a new window instead of only
        // navigating.
        this.urlInput = null;
        this.progressBar = null;
        this.floatView = null;
        this.windowManager = null;
        this.windowParams = null;
        this.bottomBar = null;
        this.collapsed = false;
        // Called last, so the callback sees the manager fully torn down.
        if (this.closeCallback != null) {
            this.closeCallback.run();
        }
    }

    /** 将当前页面添加到书签，自动去重。 */
    public final void addBookmark() {
        String url = currentPageUrl();
        // Only http(s) pages can be bookmarked; currentPageUrl returns null for every other
        // scheme.
        if (url == null) {
            OverlayToastUtil.showOverlayToast(this.service, this.service.getString(R.string.browser_no_page), 1500);
            return;
        }
        String title = this.webView != null ? this.webView.getTitle() : null;
        // An untitled page uses its URL as the title.
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        try {
            JSONArray bookmarks = loadBookmarks();
            // Entries with the same URL are removed first, walking backwards so removals do not
            // shift indexes not yet visited. The new entry then goes to the front, so re-adding
            // moves a bookmark to the top with the current title.
            for (int index = bookmarks.length() - 1; index >= 0; index--) {
                JSONObject existing = bookmarks.optJSONObject(index);
                if (existing != null && url.equals(existing.optString("u"))) {
                    bookmarks.remove(index);
                }
            }
            JSONObject item = new JSONObject();
            item.put("t", title);
            item.put("u", url);
            bookmarks = BrowserHomeStore.insertShortcut(bookmarks, 0, item);
            saveBookmarks(bookmarks);
            OverlayToastUtil.showOverlayToast(this.service, this.service.getString(R.string.browser_bookmark_added), 1500);
        } catch (Exception ex) {
            // A failure is only logged. No toast is shown, and the stored list is unchanged if
            // saveBookmarks was not reached.
            Log.w("BrowserManager", "add bookmark failed", ex);
        }
    }

    /** 按 URL 删除书签。 */
    public final void removeBookmarkByUrl(String url) {
        try {
            // Removes every entry whose URL matches exactly, and rewrites the list even when none
            // matched.
            JSONArray bookmarks = loadBookmarks();
            for (int index = bookmarks.length() - 1; index >= 0; index--) {
                JSONObject item = bookmarks.optJSONObject(index);
                if (item != null && url.equals(item.optString("u"))) {
                    bookmarks.remove(index);
                }
            }
            saveBookmarks(bookmarks);
        } catch (Exception ex) {
            Log.w("BrowserManager", "remove bookmark failed", ex);
        }
    }

    /** 判断给定 URL 是否已被添加为书签。 */
    public final boolean isBookmarked(String url) {
        if (!TextUtils.isEmpty(url)) {
            JSONArray bookmarks = loadBookmarks();
            for (int index = 0; index < bookmarks.length(); index++) {
                JSONObject item = bookmarks.optJSONObject(index);
                if (item != null && url.equals(item.optString("u"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 更新收藏按钮的可见性和图标状态。 */
    public final void updateBookmarkIcon() {
        if (this.floatView == null) {
            return;
        }
        // The button is the one showBrowser placed beside the address box.
        View btn = this.floatView.findViewById(R.id.btn_bookmark_add);
        if (!(btn instanceof ImageView)) {
            return;
        }
        String url = currentPageUrl();
        // Hidden on non-web pages. On a web page it shows the filled icon when the page is already
        // saved.
        if (url == null) {
            btn.setVisibility(View.GONE);
            return;
        }
        btn.setVisibility(View.VISIBLE);
        boolean saved = isBookmarked(url);
        ((ImageView) btn).setImageResource(saved ? R.drawable.ic_bookmark_added : R.drawable.ic_bookmark_add);
    }

    /** 将下载的本地 URI 解析为文件路径：file:// 直接取路径，content:// 查询 _data 列。 */
    public final String resolveDownloadPath(long downloadId, String localUri) {
        Uri uri = Uri.parse(localUri);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        DownloadManager dm = (DownloadManager) this.service.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm != null && downloadId > 0) {
            Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            }
        }
        // content:// URI → _data 列
        try {
            // Providers without a _data column, or queries that throw, give null, which makes
            // openDownloadedFile use the raw URI.
            Cursor cursor = this.service.getContentResolver().query(uri,
                    new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex("_data");
                        String path = idx >= 0 ? cursor.getString(idx) : null;
                        if (!TextUtils.isEmpty(path)) return path;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * 从 JSON 下载记录中查找匹配给定 downloadId 的文件标题。
     */
    public final String findDownloadTitle(long downloadId) {
        // Returns the stored name of the first record with this id (empty if it has none), or null
        // when no record matches.
        try {
            JSONArray downloads = loadDownloads();
            for (int i = 0; i < downloads.length(); i++) {
                JSONObject item = downloads.optJSONObject(i);
                if (item != null && item.optLong("id") == downloadId) {
                    return item.optString("n", "");
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /** 删除下载的文件和 DownloadManager 记录。 */
    public final void deleteDownload(long downloadId) {
        // Ids of zero or less are ignored.
        if (downloadId <= 0) return;
        DownloadManager dm = (DownloadManager) this.service.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) return;
        // 先查出本地文件路径
        String filePath = null;
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String fileUri = uriIndex >= 0 ? cursor.getString(uriIndex) : null;
                    if (fileUri != null && fileUri.startsWith("file://")) {
                        filePath = Uri.parse(fileUri).getPath();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // 删除 DownloadManager 记录
        try {
            // A failure to remove the row is logged, and the file is still deleted.
            dm.remove(downloadId);
        } catch (Exception ex) {
            Log.w("BrowserManager", "dm.remove failed", ex);
        }
        // 删除物理文件
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) file.delete();
            } catch (Exception ex) {
                Log.w("BrowserManager", "delete local file failed", ex);
            }
        }
    }

    /** 从下载列表中删除指定下载记录并删除文件。 */
    public final void removeDownloadRecord(long downloadId) {
        try {
            // The download and its file go first. Then every record with this id leaves the JSON
            // list, which is written back even when none matched.
            deleteDownload(downloadId);
            JSONArray downloads = loadDownloads();
            for (int index = downloads.length() - 1; index >= 0; index--) {
                JSONObject item = downloads.optJSONObject(index);
                if (item != null && item.optLong("id") == downloadId) {
                    downloads.remove(index);
                }
            }
            this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE)
                    .edit().putString("browser_downloads", downloads.toString()).apply();
        } catch (Exception ex) {
            Log.w("BrowserManager", "remove download record failed", ex);
        }
    }

    /** 添加下载记录到 SharedPreferences，自动去重并限制列表长度为 50。 */
    public final void addDownloadRecord(long downloadId, String title, String url) {
        try {
            JSONArray downloads = loadDownloads();
            // Any older record with the same id is dropped, so the id appears once and the new
            // entry takes index 0.
            for (int index = downloads.length() - 1; index >= 0; index--) {
                JSONObject item = downloads.optJSONObject(index);
                if (item != null && item.optLong("id") == downloadId) {
                    downloads.remove(index);
                }
            }
            JSONObject item = new JSONObject();
            item.put("id", downloadId);
            item.put("n", title);
            item.put("u", url);
            item.put("ts", System.currentTimeMillis());
            downloads = BrowserHomeStore.insertShortcut(downloads, 0, item);
            // The list is capped at 50 by trimming from the end, where the oldest records are. A
            // 51st record therefore removes the last one.
            while (downloads.length() > 50) {
                downloads.remove(downloads.length() - 1);
            }
            this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE).edit()
                    .putString("browser_downloads", downloads.toString()).apply();
        } catch (Exception ex) {
            Log.w("BrowserManager", "add download record failed", ex);
        }
    }

    /**
     * 获取当前页面的 HTTP/HTTPS URL。
     * 优先从 WebView 获取实际 URL，其次尝试 {@link #currentUrl}。
     *
     * @return HTTP/HTTPS URL；非 HTTP 协议时返回 null
     */
    public final String currentPageUrl() {
        // A WebView that has loaded nothing reports no URL, and currentUrl is used then. Anything
        // that is not http or https gives null.
        String url = this.webView != null ? this.webView.getUrl() : this.currentUrl;
        if (TextUtils.isEmpty(url)) {
            url = this.currentUrl;
        }
        return (url != null && (url.startsWith("http://") || url.startsWith("https://"))) ? url : null;
    }

    /** 更新底部栏后退/前进按钮状态，并根据当前页面是否为主页切换 btn_bar_last 的图标和行为。 */
    public final void updateNavButtons() {
        if (this.bottomBar == null || this.webView == null) {
            return;
        }
        View backBtn = this.bottomBar.findViewById(R.id.btn_bar_back);
        if (backBtn != null) {
            // Unavailable history directions are dimmed to 35% opacity but stay clickable.
            backBtn.setAlpha(this.webView.canGoBack() ? 1.0F : 0.35F);
        }
        View forwardBtn = this.bottomBar.findViewById(R.id.btn_bar_forward);
        if (forwardBtn != null) {
            forwardBtn.setAlpha(this.webView.canGoForward() ? 1.0F : 0.35F);
        }
        ImageView lastBtn = this.bottomBar.findViewById(R.id.btn_bar_last);
        if (lastBtn == null) {
            return;
        }
        String url = this.currentUrl;
        String home = getHomeUrl();
        if (TextUtils.isEmpty(home)) {
            home = "file:///android_asset/homepage.html";
        }
        boolean isHome;
        if (TextUtils.isEmpty(url)) {
            isHome = true;
        } else if (home.startsWith("file:")) {
            isHome = url.startsWith("file:///android_asset/");
        } else {
            isHome = url.equals(home) || url.equals(home.concat("/"));
        }
        if (isHome) {
            // 当前是主页 → 显示收藏按钮
            lastBtn.setImageResource(R.drawable.ic_browser_bookmark_bw);
            lastBtn.setContentDescription(this.service.getString(R.string.browser_bookmark));
            lastBtn.setOnClickListener(new FloatingBrowserToolbarClickListener(this, 0));
        } else {
            // 当前不是主页 → 显示主页按钮
            lastBtn.setImageResource(R.drawable.ic_browser_home_bw);
            lastBtn.setContentDescription(this.service.getString(R.string.browser_home_btn));
            lastBtn.setOnClickListener(new FloatingBrowserToolbarClickListener(this, 1));
        }
    }

    public final String getHomeUrl() {
        // An unset or empty "browser_home_url" both give the bundled homepage, so the result is
        // never empty.
        SharedPreferences prefs = this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE);
        String url = prefs.getString("browser_home_url", "file:///android_asset/homepage.html");
        if (TextUtils.isEmpty(url)) {
            return "file:///android_asset/homepage.html";
        }
        return url;
    }

    public final void navigateTo(String url) {
        // The local home view replaces a homepage load only when BrowserHomeStore says it is
        // enabled and the URL is a homepage URL. Everything else goes to the WebView.
        if (BrowserHomeStore.isUsingLocalHome(this.service) && BrowserHomeStore.isHomepageUrl(url)) {
            showHomePage();
        } else {
            showWebView();
            if (this.webView != null) {
                this.webView.loadUrl(url);
            }
            // The address box is updated only for URLs starting with "http", which covers https
            // too. Other schemes leave it as it was.
            if (this.urlInput != null && url != null && url.startsWith("http")) {
                this.urlInput.setText(url);
            }
        }
    }

    public final void showHomePage() {
        if (this.homeView != null) {
            this.homeView.setVisibility(View.VISIBLE);
            // Raised above the WebView in the shared frame before its content is shown.
            this.homeView.bringToFront();
            this.homeView.showHome();
        }
        if (this.webView != null) {
            this.webView.setVisibility(View.GONE);
        }
        // The WebView loads nothing for the local home, so currentUrl is set here for
        // updateNavButtons and currentPageUrl.
        this.currentUrl = "file:///android_asset/homepage.html";
        if (this.urlInput != null) {
            // The address box is emptied on the home page.
            this.urlInput.setText("");
        }
        updateNavButtons();
    }

    public final void showWebView() {
        // Only swaps visibility; callers load the URL themselves.
        if (this.homeView != null) {
            this.homeView.setVisibility(View.GONE);
        }
        if (this.webView != null) {
            this.webView.setVisibility(View.VISIBLE);
        }
    }

    public final void removeSearchPopup() {
        // The field is cleared before the view is removed, so a second call during removal finds
        // nothing to do. Removal errors are ignored.
        View popup = this.searchPopup;
        if (popup == null) {
            return;
        }
        this.searchPopup = null;
        popup.animate().cancel();
        try {
            if (popup.getParent() instanceof ViewGroup) {
                ((ViewGroup) popup.getParent()).removeView(popup);
            }
        } catch (Exception ignored) {
        }
    }

    public final void toggleBottomBar() {
        // Needs the bar and the FrameLayout root built by showBrowser. Before those exist, the
        // flag is neither flipped nor saved.
        if (this.bottomBar == null || !(this.floatView instanceof FrameLayout)) return;
        this.barExpanded = !this.barExpanded;
        int margin = dpToPx(10.0F);
        FrameLayout.LayoutParams blp = (FrameLayout.LayoutParams) this.bottomBar.getLayoutParams();
        blp.leftMargin = margin;
        blp.rightMargin = margin;
        blp.bottomMargin = margin;
        // Expanded, the bar spans the width between 10 dp margins with the panel background.
        // Collapsed, it wraps its content at the bottom-end corner with no background.
        if (this.barExpanded) {
            blp.width = -1;
            blp.gravity = Gravity.BOTTOM;
            this.bottomBar.setBackgroundResource(R.drawable.bg_float_panel);
            int pv = dpToPx(6.0F);
            this.bottomBar.setPadding(pv, pv, pv, pv);
        } else {
            blp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            blp.gravity = Gravity.BOTTOM | Gravity.END;
            this.bottomBar.setBackground(null);
            this.bottomBar.setPadding(0, 0, 0, 0);
        }
        this.bottomBar.setLayoutParams(blp);
        View[] btns = new View[]{
            this.bottomBar.findViewById(R.id.btn_bar_back),
            this.bottomBar.findViewById(R.id.btn_bar_forward),
            this.bottomBar.findViewById(R.id.btn_bar_more),
            this.bottomBar.findViewById(R.id.btn_bar_last),
            this.bottomBar.findViewById(R.id.btn_bar_toggle)
        };
        // Index 4 is the toggle, matching buildBottomBar's order. It stays visible in both states,
        // while the other buttons fade in over 150 ms or are hidden.
        for (int i = 0; i < btns.length; i++) {
            View btn = btns[i];
            if (btn == null) continue;
            ViewGroup.LayoutParams rawLp = btn.getLayoutParams();
            if (!(rawLp instanceof LinearLayout.LayoutParams)) continue;
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) rawLp;
            boolean isToggle = (i == 4);
            btn.animate().cancel();
            if (this.barExpanded) {
                // Width 0 with weight 1 shares the bar equally among the buttons.
                llp.width = 0;
                llp.weight = 1.0F;
                btn.setLayoutParams(llp);
                if (!isToggle) {
                    btn.setAlpha(0.0F);
                    btn.setVisibility(View.VISIBLE);
                    btn.animate().alpha(1.0F).setDuration(150).start();
                }
            } else {
                // Collapsed sizes: 40 dp for the hidden buttons and 30 dp for the toggle.
                llp.width = dpToPx((float) (isToggle ? 30 : 40));
                llp.weight = 0.0F;
                btn.setLayoutParams(llp);
                if (!isToggle) {
                    btn.setAlpha(1.0F);
                    btn.setVisibility(View.GONE);
                }
            }
        }
        View toggleBtn = btns[4];
        if (toggleBtn instanceof ImageView) {
            ((ImageView) toggleBtn).setImageResource(
                this.barExpanded ? R.drawable.ic_browser_menu_bw : R.drawable.ic_browser_menu_t);
        }
        // Saved on every toggle and read back by showBrowser on the next open.
        this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE)
                .edit().putBoolean("browser_bar_expanded", this.barExpanded).apply();
    }

    public final void toggleCollapse() {
        if (this.windowManager == null || this.windowParams == null || this.floatView == null) return;
        View collapsedRoot = this.floatView.findViewById(R.id.collapsed_root);
        View expandedRootView = this.floatView.findViewById(R.id.expanded_root);
        if (collapsedRoot == null || expandedRootView == null) return;
        // The window's top-left position is kept on collapse, so the tile appears at the same
        // corner.
        int curX = this.windowParams.x;
        int curY = this.windowParams.y;
        if (!this.collapsed) {
            int w = this.floatView.getWidth();
            int h = this.floatView.getHeight();
            // Before the first layout, the size is measured unconstrained instead.
            if (w <= 0 || h <= 0) {
                this.floatView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                w = this.floatView.getMeasuredWidth();
                h = this.floatView.getMeasuredHeight();
            }
            this.savedWidth = w;
            this.savedHeight = h;
            expandedRootView.setVisibility(View.GONE);
            collapsedRoot.setVisibility(View.VISIBLE);
            // WRAP_CONTENT shrinks the window to the 56 dp tile.
            this.windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            try { this.windowManager.updateViewLayout(this.floatView, this.windowParams); } catch (Exception ignored) {}
            this.collapsed = true;
        } else {
            collapsedRoot.setVisibility(View.GONE);
            expandedRootView.setVisibility(View.VISIBLE);
            // The size from before collapsing wins. Without it, saved ratios are tried.
            // WRAP_CONTENT left here is -2, so when no size was saved the window falls back to
            // 360x460 dp.
            if (this.savedWidth > 0 && this.savedHeight > 0) {
                this.windowParams.width = this.savedWidth;
                this.windowParams.height = this.savedHeight;
            } else {
                restoreWindowSize();
                if (this.windowParams.width <= 0) this.windowParams.width = dpToPx(360.0F);
                if (this.windowParams.height <= 0) this.windowParams.height = dpToPx(460.0F);
            }
            try {
                DisplayMetrics dm = new DisplayMetrics();
                this.windowManager.getDefaultDisplay().getMetrics(dm);
                int sw = dm.widthPixels, sh = dm.heightPixels;
                int sbH = getStatusBarHeight();
                // The position is clamped inside the screen and below the status bar. Example:
                // with a 1080x2400 screen, width 972, height 1680 and a 72 px status bar, x 500
                // becomes 108 and y 2000 becomes 720. If reading the display fails, the old
                // position is kept unclamped.
                this.windowParams.x = Math.max(0, Math.min(curX, sw - this.windowParams.width));
                this.windowParams.y = Math.max(sbH, Math.min(curY, sh - this.windowParams.height));
            } catch (Exception e) { this.windowParams.x = curX; this.windowParams.y = curY; }
            try { this.windowManager.updateViewLayout(this.floatView, this.windowParams); } catch (Exception ignored) {}
            this.collapsed = false;
        }
    }

    /**
     * Stores the position as a fraction of the free space rather than in pixels. For example, on a
     * screen 1080 wide with a window 972 wide, x 54 gives 54/108 = 0.5. Nothing is saved when the
     * window is not smaller than the screen, which also avoids dividing by zero.
     */
    public final void savePosition(int x, int y) {
        if (this.windowManager == null || this.windowParams == null) return;
        DisplayMetrics dm = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(dm);
        int sw = dm.widthPixels, sh = dm.heightPixels;
        int vw = this.floatView != null ? this.floatView.getWidth() : 0;
        int vh = this.floatView != null ? this.floatView.getHeight() : 0;
        // Before layout, the params size is used instead. WRAP_CONTENT values are negative, and
        // they then stop the save.
        if (vw <= 0 || vh <= 0) { vw = this.windowParams.width; vh = this.windowParams.height; }
        if (vw <= 0 || vh <= 0 || sw <= vw || sh <= vh) return;
        float ratioX = Math.max(0.0F, Math.min(1.0F, (float) x / (sw - vw)));
        float ratioY = Math.max(0.0F, Math.min(1.0F, (float) y / (sh - vh)));
        this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE).edit()
                .putBoolean("browser_pos_saved", true)
                .putFloat("browser_pos_x", ratioX).putFloat("browser_pos_y", ratioY).apply();
    }

    /** 向菜单中添加一个文本菜单项。 */
    public final void addMenuItem(LinearLayout menu, String label, Runnable action) {
        // The text colour is fixed dark rather than taken from the theme. The action runnable is
        // handed to ActionClickListener with code 1.
        TextView item = new TextView(this.service);
        item.setText(label);
        item.setTextColor(0xFF1F2937);
        item.setTextSize(13.0F);
        int padV = dpToPx(9.0F), padH = dpToPx(16.0F);
        item.setPadding(padH, padV, padH, padV);
        item.setOnClickListener(new ActionClickListener(this, 1, action));
        menu.addView(item);
    }

    /** 桌面模式下使用桌面版 UA，否则恢复保存的 UA。 */
    public final void applyUserAgent() {
        if (this.webView == null) {
            return;
        }
        WebSettings settings = this.webView.getSettings();
        // Desktop mode returns right after setting the fixed desktop string. Otherwise the stored
        // userAgent is set only when it is non-empty, so an empty one keeps whatever string the
        // WebView has.
        if (this.desktopMode) {
            settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
            return;
        }
        if (!TextUtils.isEmpty(this.userAgent)) {
            settings.setUserAgentString(this.userAgent);
        }
    }

    public final void saveSize(int width, int height) {
        // Non-positive sizes, such as WRAP_CONTENT, are not saved.
        if (this.windowManager == null || this.windowParams == null || width <= 0 || height <= 0) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        // Each ratio is clamped to the range 0.1 to 1. For example, 864x1200 on 1080x2400 stores
        // 0.8 and 0.5, which restoreWindowSize multiplies back.
        float widthRatio = Math.max(0.1F, Math.min(1.0F, (float) width / screenWidth));
        float heightRatio = Math.max(0.1F, Math.min(1.0F, (float) height / screenHeight));
        this.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE).edit()
                .putBoolean("browser_size_saved", true)
                .putFloat("browser_size_width_ratio", widthRatio)
                .putFloat("browser_size_height_ratio", heightRatio)
                .apply();
    }

    public final int getStatusBarHeight() {
        Context ctx = this.service;
        // Looks up the platform's status_bar_height dimension by name, and returns 0 when the
        // resource is absent.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? ctx.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public final int dpToPx(float dp) {
        // Rounds to the nearest pixel. For example, 44 dp at density 2.625 is 115.5, and adding
        // 0.5 before truncating gives 116.
        return (int) (dp * this.service.getResources().getDisplayMetrics().density + 0.5F);
    }
}
