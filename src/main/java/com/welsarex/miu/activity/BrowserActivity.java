package com.welsarex.miu.activity;

import android.animation.TimeInterpolator;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.R;
import com.welsarex.miu.util.BrowserHomeStore;
import com.welsarex.miu.util.ExternalLinkLauncher;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.view.BrowserColorPicker;
import com.welsarex.miu.view.BrowserDrawingToolbar;
import com.welsarex.miu.view.BrowserDrawingView;
import com.welsarex.miu.view.BrowserEraserModeBar;
import com.welsarex.miu.view.BrowserHighlighterModeBar;
import com.welsarex.miu.view.BrowserLaserModeBar;
import com.welsarex.miu.view.BrowserShapeBar;
import com.welsarex.miu.view.BrowserWidthSlotsBar;
import com.welsarex.miu.view.ScreenshotCropView;
import com.welsarex.miu.view.SplitDropPreviewView;
import com.welsarex.miu.view.SqueezeTabLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import unnamed.BrowserActivityClickListener;
import unnamed.BrowserActivityTask;
import unnamed.BrowserCheckListener;
import unnamed.BrowserItemRemoveListener;
import unnamed.BrowserLayoutListener;
import unnamed.BrowserMenuClickListener;
import unnamed.BrowserModeClickListener;
import unnamed.BrowserTabAnimator;
import unnamed.BrowserTabLayoutListener;
import unnamed.BrowserWindowInsetsListener;
import unnamed.DownloadStartListener;
import unnamed.EditorActionListener;
import unnamed.BrowserActionClickListener;
import unnamed.AnimationEndAction;
import unnamed.ItemClickListener;
import unnamed.BarPositioner;
import unnamed.ScrimDismissAction;
import unnamed.UrlClickListener;

/**
 * 应用内浏览器：标签页、分屏、书签、历史、下载、搜索主页，以及网页标注和网页截图。
 */
public class BrowserActivity extends AppCompatActivity {
    public static String EXTRA_URL = "url";
    public static final String HOME_URL = "file:///android_asset/homepage.html";
    public static final String PAINT_PREFS = "browser_paint_prefs";
    public static final String PREFS = "browser_prefs";

    /** 一个标签页 */
    public static class BrowserPage {
        public WebView webView;
        public Bitmap thumbnail;
        public String url;
        public String title;

        public BrowserPage(WebView webView, String url) {
            this.webView = webView;
            this.url = url;
        }
    }

    /** 分屏：左右两个页面 */
    public static class SplitGroup {
        public int groupId;
        public BrowserPage leftPage;
        public BrowserPage rightPage;

        public SplitGroup(int groupId, BrowserPage leftPage, BrowserPage rightPage) {
            this.groupId = groupId;
            this.leftPage = leftPage;
            this.rightPage = rightPage;
        }

        public boolean hasExactlyOnePage() {
            return (this.leftPage == null) != (this.rightPage == null);
        }
    }

    /** 分屏请求：标签拖到内容区左右两侧时显示落点预览，松手后该页进入分屏（BrowserSplitRunnable） */
    public static class SplitRequestHandler implements SqueezeTabLayout.OnTabSplitDropListener {
        public final BrowserActivity activity;
        public SplitDropPreviewView preview;

        public SplitRequestHandler(BrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSplitSideChanged(int side) {
            ViewGroup container = (ViewGroup) this.activity.contentContainer;
            if (side == SplitDropPreviewView.SIDE_NONE || container == null) {
                if (this.preview != null && this.preview.getParent() instanceof ViewGroup) {
                    ((ViewGroup) this.preview.getParent()).removeView(this.preview);
                }
                this.preview = null;
                return;
            }
            if (this.preview == null) {
                this.preview = new SplitDropPreviewView(this.activity);
                container.addView(this.preview, new FrameLayout.LayoutParams(-1, -1));
            }
            // A half-filled split shows which side is still empty.
            SplitGroup group = this.activity.findActiveSplitGroup();
            this.preview.setEmptySide(group == null || !group.hasExactlyOnePage() ? SplitDropPreviewView.SIDE_NONE
                    : group.leftPage == null ? SplitDropPreviewView.SIDE_LEFT : SplitDropPreviewView.SIDE_RIGHT);
            this.preview.setActiveSide(side);
        }

        @Override
        public void onSplitDrop(int fromIndex, int side) {
            int index = this.activity.toPageIndex(fromIndex);
            if (index >= 0 && index < this.activity.pages.size()) {
                this.activity.contentContainer.post(new BrowserSplitRunnable(this, (BrowserPage) this.activity.pages.get(index), this.activity.currentPage, side));
            }
        }
    }

    /** 网页（主页）调用的 JS 接口 */
    public static class JsBridge {
        public final BrowserActivity browserActivity;
        public final BrowserActivity owner;

        public JsBridge(BrowserActivity activity) {
            this.browserActivity = activity;
            this.owner = activity;
        }

        @JavascriptInterface
        public void submit(String value) {
            this.browserActivity.runOnUiThread(new JsBridgeTask(this, value, 1));
        }

        @JavascriptInterface
        public void openUrl(String url) {
            this.browserActivity.runOnUiThread(new JsBridgeTask(this, url, 1));
        }

        @JavascriptInterface
        public void copyText(String text) {
            this.browserActivity.runOnUiThread(new JsBridgeTask(this, text, 0));
        }

        @JavascriptInterface
        public void comingSoon() {
            this.browserActivity.runOnUiThread(new JsBridgeToastRunnable(this, 1));
        }

        @JavascriptInterface
        public void openScheme(String url, boolean newTab) {
            this.browserActivity.runOnUiThread(new JsNavigationTask(this, url, newTab));
        }

        @JavascriptInterface
        public String getSearchEngine() {
            return BrowserHomeStore.getSearchEngine(this.browserActivity);
        }

        @JavascriptInterface
        public void setSearchEngine(String engine) {
            BrowserHomeStore.setSearchEngine(this.browserActivity, engine);
        }

        @JavascriptInterface
        public String getHomeShortcuts() {
            return BrowserHomeStore.getHomeShortcuts(this.browserActivity).toString();
        }
    }

    // 状态
    public boolean actionPending;
    public int activeGroupId = -1;
    public boolean awaitingExternalLaunch;
    public GradientDrawable badgeBackground;
    public float baseScale;
    public View bookmarksPopup;
    public ViewGroup bottomBarContainer;
    public boolean bottomBarHidden;
    public View bottomBarView;
    public View bottomBarView2;
    public View bottomPanel;
    public boolean chromeHidden;
    public ArrayList closedPages2 = new ArrayList();
    public BrowserColorPicker colorPicker;
    public int colorPickerIndex = -1;
    public View contentContainer;
    public View contentRoot;
    public View contentView;
    public BrowserPage currentPage;
    public int currentPageIndex = -1;
    public String currentUrl2;
    public TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public boolean desktopMode;
    public View dimView;
    public View dockView;
    public View downloadBar;
    public String downloadFileName = "";
    public View downloadsPopup;
    public boolean drawingDisabled;
    public BrowserDrawingToolbar drawingToolbar;
    public BrowserDrawingView drawingView;
    public View emptyStateView;
    public BrowserEraserModeBar eraserModeBar;
    public View footerView;
    public BrowserLayoutListener glassController;
    public Handler handler = new Handler(Looper.getMainLooper());
    public BrowserHighlighterModeBar highlighterModeBar;
    public View historyPopup;
    public boolean homeAnimating;
    public BrowserLaserModeBar laserModeBar;
    public long lastBlockedTime;
    public WebView mainWebView;
    public View menuPopup;
    public View menuSubpageView;
    public View navShadow;
    public boolean openLinksInNewTab;
    public ViewGroup pageContainer;
    public ArrayList pages = new ArrayList();
    public HashMap pageTagMap = new HashMap();
    public boolean paintAntiDetail;
    public BrowserDrawingView paintView;
    public View panelView;
    public View pdfView;
    public Object pendingLaunchUrl;
    public View pressureBar;
    public View previewView;
    public boolean quickFullscreenButtonEnabled;
    public View quickFullscreenButton;
    public ArrayList recentPages = new ArrayList();
    public long reloadDeadline;
    public Bitmap screenshotBitmap;
    public ScreenshotCropView screenshotCropView;
    public BrowserShapeBar shapeBar;
    public View shotInsertView;
    public View shotPreviewView;
    public View shotActionsView;
    public boolean splitActive;
    public ArrayList splitGroups = new ArrayList();
    public View stampFormView;
    public boolean stylusMode;
    public int tabCount;
    public View tabsPopup;
    public int tapDetectionLevel;
    public float touchDownX;
    public float touchDownY;
    public boolean touchMoved;
    public int touchSlop;
    public View urlField;
    public EditText urlInput;
    public WebView webView;
    public View widthBar;
    public BrowserWidthSlotsBar widthSlotsBar;
    public View zoomIndicator;
    public View activeOverlay;
    public Object activeDialog;
    public Object activePopup;
    public long imeSuppressedUntil;
    public View paintScrim;
    public SqueezeTabLayout tabLayout;
    public int paintMode = -1;
    public int antiMistouchLevel;
    public boolean drawFingerScroll;
    public boolean webLayoutLocked;
    public boolean capturing;
    public JsBridge jsBridge;
    public Runnable zoomHideTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        this.touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        this.jsBridge = new JsBridge(this);
        SharedPreferences prefs = getSharedPreferences(PREFS, 0);
        this.openLinksInNewTab = prefs.getBoolean("open_link_new_tab", false);
        this.quickFullscreenButtonEnabled = prefs.getBoolean("fullscreen_quick_btn", false);
        this.desktopMode = prefs.getBoolean("desktop_mode", false);
        this.antiMistouchLevel = prefs.getInt("anti_mistouch_level", 0);
        SharedPreferences paintPrefs = getSharedPreferences(PAINT_PREFS, 0);
        this.paintAntiDetail = paintPrefs.getBoolean("paint_anti_detail", false);
        this.drawFingerScroll = paintPrefs.getBoolean("paint_finger_scroll", false);

        this.contentRoot = findViewById(R.id.browser_root);
        this.panelView = findViewById(R.id.browser_toolbar);
        this.bottomPanel = findViewById(R.id.browser_tabs_row);
        this.dimView = findViewById(R.id.browser_content_slide);
        this.contentContainer = findViewById(R.id.content);
        this.contentView = this.contentContainer;
        this.bottomBarView = findViewById(R.id.browser_bottom_bar);
        this.bottomBarView2 = this.bottomBarView;
        this.navShadow = findViewById(R.id.browser_nav_shadow);
        this.downloadBar = findViewById(R.id.browser_download_bar);
        this.urlInput = findViewById(R.id.et_browser_url);
        this.urlField = this.urlInput;
        this.tabLayout = findViewById(R.id.browser_tabs);
        this.zoomIndicator = findViewById(R.id.browser_zoom_indicator);
        // The quick full-screen button: a round button over the page, dragged to either edge.
        this.quickFullscreenButton = findViewById(R.id.btn_browser_quick_fullscreen);
        this.quickFullscreenButton.setOnClickListener(new unnamed.BrowserToolbarClickListener(this, this.quickFullscreenButton, 9));
        this.quickFullscreenButton.setOnTouchListener(new unnamed.BrowserDragTouchListener(this, new float[2], new float[2], new boolean[1], this.touchSlop));
        updateBottomBarVisibility();
        this.contentRoot.setOnApplyWindowInsetsListener(new BrowserWindowInsetsListener(this));

        this.urlInput.setOnEditorActionListener(new EditorActionListener(this, 0));
        bindClick(R.id.btn_browser_back, 20);
        bindClick(R.id.btn_browser_forward, 21);
        bindClick(R.id.browser_tab_home, 22);
        bindClick(R.id.btn_browser_refresh, 23);
        bindClick(R.id.btn_browser_more, 24);
        bindClick(R.id.btn_browser_annotation, 7);
        bindClick(R.id.btn_browser_bookmark, 8);
        bindClick(R.id.btn_browser_screenshot, 0);
        View close = findViewById(R.id.btn_browser_close);
        close.setOnClickListener(new BrowserActionClickListener(this, new BrowserActivityTask(this, 21), close, 0));
        bindClick(R.id.browser_download_bar, 18);
        View addTab = findViewById(R.id.iv_browser_tab_add);
        if (addTab != null) {
            addTab.setOnClickListener(new BrowserActivity$8(this));
        }
        if (this.tabLayout != null) {
            this.tabLayout.setOnTabDragBeginListener(new TabDragBeginListener(this, this.tabLayout));
            this.tabLayout.setOnTabReorderListener(new TabReorderListener(this));
            this.tabLayout.setOnTabSplitDropListener(new SplitRequestHandler(this));
            BrowserTabLayoutListener floatListener = new BrowserTabLayoutListener(this);
            this.tabLayout.setOnTabDragFloatingListener(floatListener);
            this.tabLayout.setOnTabDragLandedListener(floatListener);
        }

        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(url)) {
            url = getHomeUrl();
        }
        openNewPage(url);
        if (!TextUtils.isEmpty(title)) {
            this.urlInput.setText(title);
        }
        if (intent.getIntExtra("start_mode", 0) == 1) {
            // 从标注入口进入时直接打开画笔
            this.contentRoot.post(new BrowserActivityTask(this, 23));
        }
        if (intent.getBooleanExtra("show_nonmember_hint", false) && !MembershipHelper.hasAnyMembership(this)) {
            Toast.makeText(this, R.string.browser_nonmember_hint, Toast.LENGTH_LONG).show();
        }
        updateBookmarkIcon();
    }

    private void bindClick(int id, int action) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(new BrowserActivityClickListener(this, action));
        }
    }

    public int dpToPx(float dp) {
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    public int dpToPxRounded(float dp) {
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }

    // ==================== 网址 ====================

    /** 判断输入是否像网址（含协议、域名或 IP） */
    public static boolean isUrlLike(String input) {
        if (input == null) {
            return false;
        }
        String s = input.trim();
        if (s.isEmpty() || s.contains(" ")) {
            return false;
        }
        if (s.startsWith("http://") || s.startsWith("https://") || s.startsWith("file://") || s.startsWith("about:")) {
            return true;
        }
        if (s.startsWith("localhost")) {
            return true;
        }
        String host = s;
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        int dot = host.lastIndexOf('.');
        if (dot <= 0 || dot == host.length() - 1) {
            return false;
        }
        return Patterns.DOMAIN_NAME.matcher(host).matches();
    }

    /** 补全协议；无法成为网址时返回 null */
    public static String normalizeUrl(String input) {
        if (input == null) {
            return null;
        }
        String s = input.trim();
        if (s.isEmpty()) {
            return null;
        }
        if (s.startsWith("file://") || s.startsWith("about:")) {
            return s;
        }
        if (!s.startsWith("http://") && !s.startsWith("https://")) {
            s = (s.startsWith("localhost") || Patterns.IP_ADDRESS.matcher(s.split("[:/]")[0]).matches() ? "http://" : "https://") + s;
        }
        Uri uri = Uri.parse(s);
        if (TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        return s;
    }

    public static String guessMimeType(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = null;
        if (!TextUtils.isEmpty(ext)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        }
        return type != null ? type : "application/octet-stream";
    }

    static String resolveDownloadFileName(String url, Object contentDisposition, Object mimeType) {
        return URLUtil.guessFileName(url, (String) contentDisposition, (String) mimeType);
    }

    public String getHomeUrl() {
        String url = BrowserHomeStore.getPrefs(this).getString(BrowserHomeStore.KEY_HOME_URL, HOME_URL);
        return TextUtils.isEmpty(url) ? HOME_URL : url;
    }

    /** 当前页的 http(s) 网址，主页或空白页为 null */
    public String getHttpUrl() {
        String url = this.webView != null ? this.webView.getUrl() : null;
        if (url == null && this.currentPageIndex >= 0 && this.currentPageIndex < this.pages.size()) {
            url = ((BrowserPage) this.pages.get(this.currentPageIndex)).url;
        }
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return null;
    }

    public String resolveHttpUrl(Object fallback) {
        String url = getHttpUrl();
        if (url != null) {
            String title = this.webView != null ? this.webView.getTitle() : null;
            return TextUtils.isEmpty(title) ? url : title;
        }
        return fallback != null ? fallback.toString() : "";
    }

    public void loadUrl(String url) {
        if (this.webView == null) {
            openNewPage(url);
            return;
        }
        loadUrl(this.webView, url, true);
    }

    public void loadUrl(WebView view, String url, boolean record) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        for (Object o : this.pages) {
            BrowserPage page = (BrowserPage) o;
            if (page.webView == view) {
                page.url = url;
                page.thumbnail = null;
            }
        }
        if (view == this.webView) {
            this.currentUrl2 = url;
            if (this.urlInput != null && !this.urlInput.hasFocus()) {
                this.urlInput.setText(BrowserHomeStore.isHomepageUrl(url) ? "" : url);
            }
        }
        if (record) {
            recordVisit(url, null);
        }
        view.loadUrl(url);
        updateBookmarkIcon();
    }

    /** 网址直接打开，其它文本交给搜索引擎 */
    public void loadUrlOrSearch(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String t = text.trim();
        if (isUrlLike(t)) {
            String url = normalizeUrl(t);
            if (url != null) {
                loadUrl(url);
                return;
            }
        }
        searchKeyword(t);
    }

    public void searchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        BrowserHomeStore.addSearchHistory(this, keyword);
        loadUrl(BrowserHomeStore.getSearchEngineUrl(this) + Uri.encode(keyword));
    }

    public void hideSuggestions() {
        if (this.urlInput != null) {
            this.urlInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.urlInput.getWindowToken(), 0);
            }
        }
    }

    public void deferShowKeyboard(EditText text) {
        long delay = Math.max(0L, this.imeSuppressedUntil - SystemClock.uptimeMillis()) + 50L;
        // 仍有浮层或手写笔输入时不弹键盘，否则在抑制时间结束后再弹
        if (this.activeOverlay != null || this.activeDialog != null || this.activePopup != null || this.stylusMode) {
            return;
        }
        this.handler.postDelayed(new BrowserActivity$2(this, text), delay);
    }

    // ==================== 历史 ====================

    public JSONArray loadVisitHistory() {
        String json = getSharedPreferences(BrowserHomeStore.PREFS, 0).getString("browser_visit_history", "");
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** 记录访问历史（最新在前，最多 200 条），主页不记录 */
    public void recordVisit(String url, String title) {
        if (TextUtils.isEmpty(url) || BrowserHomeStore.isHomepageUrl(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        try {
            JSONArray history = loadVisitHistory();
            for (int i = history.length() - 1; i >= 0; i--) {
                JSONObject item = history.optJSONObject(i);
                if (item != null && url.equals(item.optString("u"))) {
                    if (TextUtils.isEmpty(title)) {
                        title = item.optString("t", null);
                    }
                    history.remove(i);
                }
            }
            JSONObject item = new JSONObject();
            item.put("t", TextUtils.isEmpty(title) ? url : title);
            item.put("u", url);
            item.put("ts", System.currentTimeMillis());
            history = BrowserHomeStore.insertShortcut(history, 0, item);
            while (history.length() > 200) {
                history.remove(history.length() - 1);
            }
            getSharedPreferences(BrowserHomeStore.PREFS, 0).edit().putString("browser_visit_history", history.toString()).apply();
        } catch (Exception e) {
            Log.w("BrowserActivity", "record history failed", e);
        }
    }

    public void fillHistoryList(View container) {
        ViewGroup list = container instanceof ViewGroup ? (ViewGroup) container : null;
        if (list == null) {
            return;
        }
        list.removeAllViews();
        JSONArray history = loadVisitHistory();
        for (int i = 0; i < history.length(); i++) {
            JSONObject item = history.optJSONObject(i);
            if (item == null) {
                continue;
            }
            View row = addMenuRow(list, item.optString("t", item.optString("u")), new UrlClickListener(this, item.optString("u"), 1));
            View remove = row.findViewById(R.id.iv_menu_icon);
            if (remove != null) {
                remove.setOnClickListener(new BrowserActivity$6(this, list, i));
            }
        }
        if (history.length() == 0) {
            addMenuRow(list, getString(R.string.browser_history_empty), null);
        } else {
            addMenuRow(list, getString(R.string.browser_history_clear_all), new BrowserActivityClickListener(this, 12));
        }
    }

    // ==================== 书签 ====================

    public JSONArray loadBookmarks() {
        String json = getSharedPreferences(BrowserHomeStore.PREFS, 0).getString(BrowserHomeStore.KEY_BOOKMARKS, "");
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public void saveBookmarks(JSONArray bookmarks) {
        getSharedPreferences(BrowserHomeStore.PREFS, 0).edit().putString(BrowserHomeStore.KEY_BOOKMARKS, bookmarks.toString()).apply();
    }

    public boolean isUrlInSavedList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        JSONArray bookmarks = loadBookmarks();
        for (int i = 0; i < bookmarks.length(); i++) {
            JSONObject item = bookmarks.optJSONObject(i);
            if (item != null && url.equals(item.optString("u"))) {
                return true;
            }
        }
        return false;
    }

    public void bookmarkCurrentPage() {
        String url = getHttpUrl();
        if (url == null) {
            Toast.makeText(this, R.string.browser_no_page, Toast.LENGTH_SHORT).show();
            return;
        }
        String title = this.webView != null ? this.webView.getTitle() : null;
        try {
            JSONArray bookmarks = loadBookmarks();
            for (int i = bookmarks.length() - 1; i >= 0; i--) {
                JSONObject item = bookmarks.optJSONObject(i);
                if (item != null && url.equals(item.optString("u"))) {
                    bookmarks.remove(i);
                }
            }
            JSONObject item = new JSONObject();
            item.put("t", TextUtils.isEmpty(title) ? url : title);
            item.put("u", url);
            saveBookmarks(BrowserHomeStore.insertShortcut(bookmarks, 0, item));
            Toast.makeText(this, R.string.browser_bookmark_added, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.w("BrowserActivity", "add bookmark failed", e);
        }
        updateBookmarkIcon();
    }

    public void removeBookmark(String url) {
        removeStoredUrl(url);
        updateBookmarkIcon();
    }

    public void removeStoredUrl(String url) {
        JSONArray bookmarks = loadBookmarks();
        for (int i = bookmarks.length() - 1; i >= 0; i--) {
            JSONObject item = bookmarks.optJSONObject(i);
            if (item != null && url != null && url.equals(item.optString("u"))) {
                bookmarks.remove(i);
            }
        }
        saveBookmarks(bookmarks);
    }

    public void updateBookmarkIcon() {
        ImageView icon = findViewById(R.id.btn_browser_bookmark);
        if (icon != null) {
            icon.setImageResource(isUrlInSavedList(getHttpUrl()) ? R.drawable.ic_bookmark_added : R.drawable.ic_bookmark_add);
        }
    }

    public void fillBookmarkList(ViewGroup list) {
        list.removeAllViews();
        JSONArray bookmarks = loadBookmarks();
        for (int i = 0; i < bookmarks.length(); i++) {
            JSONObject item = bookmarks.optJSONObject(i);
            if (item != null) {
                addMenuRow(list, item.optString("t", item.optString("u")), new UrlClickListener(this, item.optString("u"), 1));
            }
        }
        if (bookmarks.length() == 0) {
            addMenuRow(list, getString(R.string.browser_home_no_bookmarks), null);
        }
    }

    // ==================== 标签页 ====================

    public WebView createWebView() {
        WebView view = new WebView(this);
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        if (this.desktopMode) {
            settings.setUserAgentString(desktopUserAgent(settings.getUserAgentString()));
        }
        view.addJavascriptInterface(this.jsBridge, "AndroidBridge");
        view.setWebViewClient(new BrowserActivity$1(this));
        view.setWebChromeClient(new BrowserActivity$5(this));
        view.setDownloadListener(new DownloadStartListener(this, 0));
        return view;
    }

    static String desktopUserAgent(String ua) {
        if (ua == null) {
            return null;
        }
        return ua.replace("Mobile ", "").replace("Android", "X11; Linux x86_64; Android");
    }

    /** 新建标签页并切到它 */
    public BrowserPage openNewPage(String url) {
        BrowserPage page = new BrowserPage(createWebView(), url);
        this.pages.add(page);
        showPage(this.pages.size() - 1, false);
        loadUrl(page.webView, url, true);
        return page;
    }

    public void showPage(int index, boolean animate) {
        if (index < 0 || index >= this.pages.size()) {
            return;
        }
        ViewGroup container = (ViewGroup) this.contentContainer;
        BrowserPage page = (BrowserPage) this.pages.get(index);
        this.currentPageIndex = index;
        this.currentPage = page;
        this.webView = page.webView;
        this.mainWebView = page.webView;
        if (container != null) {
            SplitGroup group = findSplitGroup3(page);
            container.removeAllViews();
            if (group != null && group.leftPage != null && group.rightPage != null) {
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                addPageView(row, group.leftPage.webView, new LinearLayout.LayoutParams(0, -1, 1.0F));
                addPageView(row, group.rightPage.webView, new LinearLayout.LayoutParams(0, -1, 1.0F));
                container.addView(row, new FrameLayout.LayoutParams(-1, -1));
                this.activeGroupId = group.groupId;
                this.splitActive = true;
            } else {
                addPageView(container, page.webView, new FrameLayout.LayoutParams(-1, -1));
                this.splitActive = false;
            }
            if (animate) {
                container.setAlpha(0.0F);
                container.animate().alpha(1.0F).setDuration(160L).setInterpolator(this.decelerateInterpolator).start();
            }
        }
        if (this.urlInput != null) {
            String url = page.webView.getUrl() != null ? page.webView.getUrl() : page.url;
            this.urlInput.setText(url == null || BrowserHomeStore.isHomepageUrl(url) ? "" : url);
        }
        refreshTabs();
        updateBookmarkIcon();
    }

    private static void addPageView(ViewGroup parent, WebView view, ViewGroup.LayoutParams params) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, params);
    }

    public void closePage(int index) {
        if (index < 0 || index >= this.pages.size()) {
            return;
        }
        BrowserPage page = (BrowserPage) this.pages.remove(index);
        SplitGroup group = findSplitGroup3(page);
        if (group != null) {
            if (group.leftPage == page) {
                group.leftPage = null;
            } else {
                group.rightPage = null;
            }
            if (group.leftPage == null && group.rightPage == null) {
                this.splitGroups.remove(group);
            }
        }
        if (page.webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.webView.getParent()).removeView(page.webView);
        }
        page.webView.destroy();
        this.closedPages2.add(page.url);
        if (this.pages.isEmpty()) {
            this.currentPageIndex = -1;
            openNewPage(getHomeUrl());
            return;
        }
        int next = index <= this.currentPageIndex ? Math.max(0, this.currentPageIndex - 1) : this.currentPageIndex;
        showPage(Math.min(next, this.pages.size() - 1), false);
    }

    static boolean isValidPage(BrowserPage page) {
        return page != null && page.webView != null;
    }

    /** 标签条中的第 tab 个标签所对应的第一个页面下标（分屏组占一个标签） */
    int toPageIndex(int tab) {
        int t = 0;
        for (int i = 0; i < this.pages.size(); i++) {
            BrowserPage page = (BrowserPage) this.pages.get(i);
            SplitGroup group = findSplitGroup3(page);
            if (group != null && group.leftPage != null && group.rightPage != null && group.rightPage == page && i > 0 && this.pages.get(i - 1) == group.leftPage) {
                continue;
            }
            if (t == tab) {
                return i;
            }
            t++;
        }
        return -1;
    }

    /** 重建标签条：每个标签一个标题和关闭按钮 */
    void refreshTabs() {
        this.recentPages.clear();
        SqueezeTabLayout strip = this.tabLayout;
        if (strip == null) {
            return;
        }
        strip.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < this.pages.size(); i++) {
            BrowserPage page = (BrowserPage) this.pages.get(i);
            SplitGroup group = findSplitGroup3(page);
            if (group != null && group.rightPage == page && i > 0 && this.pages.get(i - 1) == group.leftPage) {
                continue;
            }
            int count = group != null && group.leftPage == page && group.rightPage != null ? 2 : 1;
            this.recentPages.add(Integer.valueOf(count));
            View tab = inflater.inflate(R.layout.item_browser_tab, strip, false);
            TextView title = tab.findViewById(R.id.tv_browser_tab_title);
            String text = page.webView.getTitle();
            if (TextUtils.isEmpty(text) || BrowserHomeStore.isHomepageUrl(page.url)) {
                text = BrowserHomeStore.isHomepageUrl(page.url) ? getString(R.string.browser_home_btn) : page.url;
            }
            if (title != null) {
                title.setText(text);
            }
            tab.setSelected(i == this.currentPageIndex || (group != null && (group.leftPage == currentPage || group.rightPage == currentPage)));
            tab.setOnClickListener(new BrowserPageClickListener(this, page, 0));
            View close = tab.findViewById(R.id.iv_browser_tab_close);
            if (close != null) {
                close.setOnClickListener(new BrowserMenuClickListener(this, i, 2));
            }
            strip.addView(tab, new LinearLayout.LayoutParams(0, -1, 1.0F));
        }
    }

    public void refreshTabSelection() {
        refreshTabs();
    }

    public void onTabDragLanded() {
        refreshTabs();
    }

    // ==================== 分屏 ====================

    public SplitGroup findActiveSplitGroup() {
        for (Object o : this.splitGroups) {
            SplitGroup group = (SplitGroup) o;
            if (group.groupId == this.activeGroupId) {
                return group;
            }
        }
        return null;
    }

    SplitGroup findSplitGroup(BrowserPage page) {
        return findSplitGroup3(page);
    }

    SplitGroup findSplitGroup3(BrowserPage page) {
        if (page == null) {
            return null;
        }
        for (Object o : this.splitGroups) {
            SplitGroup group = (SplitGroup) o;
            if (group.leftPage == page || group.rightPage == page) {
                return group;
            }
        }
        return null;
    }

    public boolean isSplitHalfFilled() {
        SplitGroup group = findActiveSplitGroup();
        return group != null && this.splitActive;
    }

    public void removeSplitGroup(SplitGroup group) {
        if (group == null) {
            return;
        }
        this.splitGroups.remove(group);
        if (group.groupId == this.activeGroupId) {
            this.activeGroupId = -1;
        }
        this.splitActive = false;
        showPage(Math.max(0, this.currentPageIndex), false);
    }

    /** 让分屏组的两个页面在列表中相邻（左在前） */
    void reorderSplitGroup(SplitGroup group) {
        if (group == null || group.leftPage == null || group.rightPage == null) {
            return;
        }
        int left = this.pages.indexOf(group.leftPage);
        int right = this.pages.indexOf(group.rightPage);
        if (left < 0 || right < 0 || right == left + 1) {
            return;
        }
        this.pages.remove(group.rightPage);
        left = this.pages.indexOf(group.leftPage);
        this.pages.add(left + 1, group.rightPage);
        this.currentPageIndex = this.pages.indexOf(this.currentPage);
    }

    void updateSplitPages() {
        showPage(Math.max(0, this.currentPageIndex), false);
    }

    // ==================== 返回 / 退出 ====================

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void handleBackPress() {
        if (this.shotPreviewView != null) {
            dismissShotPreview();
            return;
        }
        if (this.menuPopup != null || this.menuSubpageView != null) {
            dismissMoreMenu();
            return;
        }
        if (isPaintViewVisible()) {
            closeDrawingTools();
            return;
        }
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        confirmExit();
    }

    public void confirmExit() {
        new BrowserActivityTask(this, 21).run();
    }

    public void closeBrowserAnimated() {
        View root = this.contentRoot;
        if (root == null) {
            new BrowserActivityTask(this, 14).run();
            return;
        }
        root.animate().translationX(root.getWidth()).setDuration(200L).withEndAction(new BrowserActivityTask(this, 14)).start();
    }

    public void saveDrawingState() {
        getSharedPreferences(PAINT_PREFS, 0).edit().putInt("paint_mode", this.paintMode).apply();
    }

    // ==================== 网页标注 ====================

    /** 画布在页面上方，首次使用时创建 */
    public boolean ensurePaintView() {
        if (this.drawingView != null) {
            return true;
        }
        ViewGroup root = findViewById(R.id.browser_root);
        if (root == null) {
            return false;
        }
        BrowserDrawingView view = new BrowserDrawingView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.BELOW, R.id.browser_tabs_row);
        params.addRule(RelativeLayout.ABOVE, R.id.browser_bottom_bar);
        root.addView(view, params);
        view.setVisibility(View.GONE);
        view.setOnTouchListener(new unnamed.StampFormWebTouchListener(this, 1));
        this.drawingView = view;
        this.paintView = view;
        this.baseScale = this.webView != null ? this.webView.getScale() : 1.0F;
        return true;
    }

    /** 画笔工具栏，首次使用时从布局创建 */
    public boolean ensureDrawingToolbar() {
        if (this.drawingToolbar != null) {
            return true;
        }
        ViewGroup root = findViewById(R.id.browser_root);
        if (root == null) {
            return false;
        }
        BrowserDrawingToolbar toolbar = (BrowserDrawingToolbar) getLayoutInflater().inflate(R.layout.view_browser_drawing_toolbar, root, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.ABOVE, R.id.browser_bottom_bar);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = dpToPx(12.0F);
        root.addView(toolbar, params);
        toolbar.setListener(new BrowserActivity$10(this));
        toolbar.getViewTreeObserver().addOnPreDrawListener(new BrowserActivity$11(this, 0));
        this.drawingToolbar = toolbar;
        return true;
    }

    public boolean isPaintViewVisible() {
        return this.drawingView != null && this.drawingView.getVisibility() == View.VISIBLE;
    }

    public boolean isPaintMode() {
        return isPaintViewVisible();
    }

    public boolean isPaintToolbarVisible() {
        return this.drawingToolbar != null && this.drawingToolbar.getParent() != null;
    }

    /** 打开或关闭网页标注 */
    public void toggleAnnotationMode() {
        if (isPaintViewVisible()) {
            closeDrawingTools();
            return;
        }
        if (!ensurePaintView() || !ensureDrawingToolbar()) {
            return;
        }
        this.drawingView.setVisibility(View.VISIBLE);
        this.drawingView.bringToFront();
        SharedPreferences prefs = getSharedPreferences(PAINT_PREFS, 0);
        this.drawingView.setTool(prefs.getInt("paint_tool", 0));
        this.drawingView.setStrokeColor(this.drawingToolbar.getSelectedColor());
        this.drawingView.setBaseWidthDp(this.drawingToolbar.getSelectedWidth());
        showPaintToolbar();
        updateDrawingInputMode();
        refreshAnnotationUi();
    }

    public void showPaintToolbar() {
        if (!ensureDrawingToolbar()) {
            return;
        }
        this.drawingToolbar.setVisibility(View.VISIBLE);
        this.drawingToolbar.bringToFront();
        popInView(this.drawingToolbar);
    }

    void popInView(BrowserDrawingToolbar toolbar) {
        toolbar.setScaleX(0.9F);
        toolbar.setScaleY(0.9F);
        toolbar.setAlpha(0.0F);
        toolbar.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(180L).setInterpolator(this.decelerateInterpolator).start();
    }

    public void setDrawingToolbarShown(boolean shown) {
        if (this.drawingToolbar != null && isPaintViewVisible()) {
            this.drawingToolbar.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void closeDrawingTools() {
        hideAllPanels();
        saveDrawingState();
        if (this.drawingView != null) {
            this.drawingView.setVisibility(View.GONE);
        }
        if (this.drawingToolbar != null) {
            this.drawingToolbar.setVisibility(View.GONE);
        }
        refreshAnnotationUi();
    }

    public void refreshAnnotationUi() {
        View button = findViewById(R.id.btn_browser_annotation);
        if (button != null) {
            button.setSelected(isPaintViewVisible());
        }
    }

    public void dismissPaintBadge() {
        View button = findViewById(R.id.btn_browser_annotation);
        if (button != null && this.badgeBackground != null) {
            button.getOverlay().remove(this.badgeBackground);
        }
        getSharedPreferences(PAINT_PREFS, 0).edit().putBoolean("paint_badge_dismissed", true).apply();
    }

    public void paintButton(View view) {
        if (view != null && !getSharedPreferences(PAINT_PREFS, 0).getBoolean("paint_badge_dismissed", false)) {
            new unnamed.BrowserViewTask(this, view, 3).run();
        }
    }

    /** 绘制模式：-1 自动，0 仅触控笔，1 手指和触控笔，2 只滚动页面 */
    public void setPaintMode(int mode) {
        this.paintMode = mode;
        getSharedPreferences(PAINT_PREFS, 0).edit().putInt("paint_mode", mode).apply();
        updateDrawingInputMode();
    }

    void updateDrawingInputMode() {
        if (this.drawingView == null) {
            return;
        }
        int mode = this.paintMode;
        this.drawingView.setAllowStylusInk(mode != 2);
        this.drawingView.setAllowFingerInk(mode == 1 || (mode == -1 && !this.stylusMode));
        updateTouchThrough(mode == 2 || this.drawingDisabled);
    }

    void updateTouchThrough(boolean through) {
        if (this.drawingView != null) {
            this.drawingView.setTouchThrough(through);
        }
        if (this.drawingToolbar != null) {
            this.drawingToolbar.setTouchThrough(through);
        }
    }

    public void setDrawFingerScroll(boolean enabled) {
        this.drawFingerScroll = enabled;
        getSharedPreferences(PAINT_PREFS, 0).edit().putBoolean("paint_finger_scroll", enabled).apply();
        updateDrawingInputMode();
    }

    public void setAntiMistouchLevel(int level) {
        this.antiMistouchLevel = level;
        this.tapDetectionLevel = level;
        getSharedPreferences(PREFS, 0).edit().putInt("anti_mistouch_level", level).apply();
    }

    public boolean isTapDetectionEnabled() {
        return this.antiMistouchLevel > 0;
    }

    public boolean isTouchBlocked() {
        return this.webLayoutLocked || this.capturing;
    }

    public void onWebViewScaleChanged(float scale) {
        if (this.drawingView != null) {
            this.drawingView.invalidate();
        }
    }

    public void setWebLayoutLocked(boolean locked) {
        this.webLayoutLocked = locked;
    }

    public void saveToolOrderAndClose() {
        if (this.drawingToolbar != null) {
            getSharedPreferences(PREFS, 0).edit()
                    .putString("feature_tool_order_v2", TextUtils.join(",", this.drawingToolbar.getSortOrder()))
                    .putString("feature_tray_order_v2", TextUtils.join(",", this.drawingToolbar.getSortTrayOrder()))
                    .apply();
            this.drawingToolbar.inputLocked = false;
        }
        if (this.emptyStateView != null) {
            this.emptyStateView.setVisibility(View.GONE);
        }
        if (this.dockView != null) {
            this.dockView.setVisibility(View.GONE);
        }
    }

    public ArrayList loadToolOrder() {
        ArrayList order = new ArrayList();
        String saved = getSharedPreferences(PREFS, 0).getString("feature_tool_order_v2", "");
        if (!TextUtils.isEmpty(saved)) {
            for (String key : saved.split(",")) {
                for (String k : BrowserDrawingToolbar.TOOL_KEYS) {
                    if (k.equals(key.trim()) && !order.contains(k)) {
                        order.add(k);
                    }
                }
            }
        }
        if (order.isEmpty()) {
            for (String k : BrowserDrawingToolbar.TOOL_KEYS) {
                order.add(k);
            }
        }
        return order;
    }

    // 工具颜色与粗细

    public void applyToolColor(int tool, int color) {
        if (this.drawingView != null) {
            this.drawingView.setStrokeColor(color);
        }
        getSharedPreferences(PAINT_PREFS, 0).edit().putInt("paint_color_" + tool, color).apply();
    }

    void applyPaletteColor(int tool, int slot, int color) {
        if (this.drawingToolbar != null && slot >= 0 && slot < this.drawingToolbar.activeColors.length) {
            this.drawingToolbar.activeColors[slot] = color;
            getSharedPreferences(PAINT_PREFS, 0).edit().putInt("paint_slot_color_" + slot, color).apply();
            this.drawingToolbar.refreshColorSwatches();
        }
        applyToolColor(tool, color);
    }

    public static void applyColorSlot(BrowserActivity activity, int slot) {
        if (activity.drawingToolbar == null) {
            return;
        }
        int[] colors = activity.drawingToolbar.activeColors;
        int color = slot >= 0 && slot < colors.length ? colors[slot] : activity.drawingToolbar.getSelectedColor();
        activity.applyToolColor(activity.drawingToolbar.getSelectedTool(), color);
        // The selected swatch tapped again: the colour picker edits that slot (BrowserActivity$16).
        activity.showColorPicker(slot, color);
    }

    /** 取色器：放在工具栏下方，背后加遮罩；改动和关闭由 BrowserActivity$16 处理 */
    void showColorPicker(int slot, int color) {
        ViewGroup root = (ViewGroup) findViewById(R.id.browser_root);
        if (root == null) {
            return;
        }
        dismissColorPicker();
        addPaintScrim(root, new ScrimDismissAction(this, 2));
        this.colorPicker = (BrowserColorPicker) LayoutInflater.from(this).inflate(R.layout.view_browser_color_picker, null);
        this.colorPicker.setListener(new BrowserActivity$16(this));
        this.colorPicker.setCurrentColor(color);
        this.colorPicker.attachWindow(getWindow());
        this.colorPickerIndex = slot;
        // Laid out whole at the top, then moved next to the toolbar (below it, or above when the
        // toolbar is docked low).
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 300.0F), -2);
        layoutParams.addRule(14);
        root.addView(this.colorPicker, layoutParams);
        this.colorPicker.getViewTreeObserver().addOnGlobalLayoutListener(new BrowserActivity$14(this.colorPicker, new BarPositioner(this, this.colorPicker, null, root, 0)));
    }

    static void applyToolWidth(BrowserActivity activity, int tool, float width) {
        if (activity.drawingView != null) {
            activity.drawingView.setBaseWidthDp(width);
        }
        activity.getSharedPreferences(PAINT_PREFS, 0).edit().putFloat("paint_width_" + tool, width).apply();
    }

    /** Remembers the width slot chosen for a tool; the toolbar has applied it already (it calls here from onWidthChanged). */
    static void applyWidthSlot(BrowserActivity activity, int tool, int slot) {
        activity.getSharedPreferences(PAINT_PREFS, 0).edit().putInt("paint_width_slot_" + tool, slot).apply();
    }

    static void applyWidthSlotSelected(BrowserActivity activity, int slot) {
        if (activity.drawingToolbar != null) {
            activity.drawingToolbar.applySelectedWidthSlot(slot);
            applyToolWidth(activity, activity.drawingToolbar.getSelectedTool(), activity.drawingToolbar.getSelectedWidth());
        }
        activity.syncWidthSlotsBar();
    }

    static void openSlotEditor(BrowserActivity activity, int slot) {
        applyWidthSlotSelected(activity, slot);
        activity.showPaintSettings();
    }

    void applyPaintSettings() {
        SharedPreferences prefs = getSharedPreferences(PAINT_PREFS, 0);
        this.paintMode = prefs.getInt("paint_mode", -1);
        if (this.drawingToolbar != null && this.drawingView != null) {
            this.drawingView.setStrokeColor(this.drawingToolbar.getSelectedColor());
            this.drawingView.setBaseWidthDp(this.drawingToolbar.getSelectedWidth());
        }
        updateDrawingInputMode();
    }

    void applyEraserSettings() {
        if (this.drawingView != null) {
            SharedPreferences prefs = getSharedPreferences(PAINT_PREFS, 0);
            this.drawingView.setPressureEraserEnabled(prefs.getBoolean("paint_pressure_eraser", false));
            this.drawingView.setEraserMode(prefs.getInt("paint_eraser_mode", 0));
            if (this.drawingToolbar != null) {
                this.drawingView.setEraserBaseWidthDp(this.drawingToolbar.getEraserSelectedWidth());
            }
        }
    }

    void applyHighlighterSettings() {
        if (this.drawingView != null) {
            this.drawingView.setHighlighterHorizontal(getSharedPreferences(PAINT_PREFS, 0).getInt("paint_highlighter_mode", 0) == 1);
        }
    }

    void applyLaserSettings() {
        if (this.drawingView != null) {
            this.drawingView.setLaserMode(getSharedPreferences(PAINT_PREFS, 0).getInt("paint_laser_mode", BrowserDrawingView.LASER_MODE_LINE));
        }
    }

    void syncShapeBar() {
        if (this.shapeBar != null && this.drawingView != null) {
            this.shapeBar.setShapeMode(this.drawingView.getShapeMode());
        }
    }

    void syncWidthSlotsBar() {
        if (this.widthSlotsBar != null && this.drawingToolbar != null) {
            this.widthSlotsBar.setSelectedSlot(this.drawingToolbar.getSelectedWidthSlot());
        }
    }

    // 画笔弹出条

    private void removeBar(View bar, boolean animate) {
        if (bar == null || !(bar.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) bar.getParent();
        bar.animate().cancel();
        if (animate) {
            bar.animate().alpha(0.0F).setDuration(120L).setListener(new BrowserActivity$13(new AnimationEndAction(bar))).start();
        } else {
            parent.removeView(bar);
        }
    }

    public void dismissShapeBar(boolean animate) {
        removeBar(this.shapeBar, animate);
        this.shapeBar = null;
    }

    public void dismissWidthSlotsBar(boolean animate) {
        removeBar(this.widthSlotsBar, animate);
        this.widthSlotsBar = null;
    }

    public void dismissEraserModeBar(boolean animate) {
        removeBar(this.eraserModeBar, animate);
        this.eraserModeBar = null;
    }

    public void dismissHighlighterModeBar(boolean animate) {
        removeBar(this.highlighterModeBar, animate);
        this.highlighterModeBar = null;
    }

    public void dismissLaserModeBar(boolean animate) {
        removeBar(this.laserModeBar, animate);
        this.laserModeBar = null;
    }

    public void dismissColorPicker() {
        removePopupView();
        removeBar(this.colorPicker, false);
        this.colorPicker = null;
        this.colorPickerIndex = -1;
    }

    /** 取色器背后的遮罩 */
    void removePopupView() {
        dismissPaintScrim(false);
    }

    public void hideColorPicker(boolean animate) {
        removeBar(this.colorPicker, animate);
        this.colorPicker = null;
    }

    public void hideShapeBar(boolean animate) {
        dismissShapeBar(animate);
    }

    public void hideWidthSlotsBar(boolean animate) {
        dismissWidthSlotsBar(animate);
    }

    public void hideToolPanel(boolean animate) {
        removeBar(this.widthBar, animate);
        this.widthBar = null;
        removeBar(this.pressureBar, animate);
        this.pressureBar = null;
    }

    public void hidePageMenu() {
        dismissMoreMenu();
    }

    public void hideAllPanels() {
        dismissShapeBar(false);
        dismissWidthSlotsBar(false);
        dismissEraserModeBar(false);
        dismissHighlighterModeBar(false);
        dismissLaserModeBar(false);
        dismissColorPicker();
        hideToolPanel(false);
        dismissPaintScrim(false);
    }

    public void dismissPanels() {
        hideAllPanels();
        dismissMoreMenu();
    }

    /** 透明遮罩：点击时按 action 关闭对应的弹出条 */
    void addPaintScrim(ViewGroup root, ScrimDismissAction action) {
        dismissPaintScrim(false);
        View scrim = new View(this);
        scrim.setClickable(true);
        scrim.setOnClickListener(action);
        root.addView(scrim, new RelativeLayout.LayoutParams(-1, -1));
        this.paintScrim = scrim;
        if (this.drawingToolbar != null) {
            this.drawingToolbar.bringToFront();
        }
    }

    public void dismissPaintScrim(boolean animate) {
        removeBar(this.paintScrim, animate);
        this.paintScrim = null;
    }

    void removeBottomOverlay() {
        dismissPaintScrim(false);
    }

    public void removeTopOverlay() {
        if (this.screenshotCropView != null) {
            removeBar(this.screenshotCropView, false);
            this.screenshotCropView = null;
        }
    }

    void hideTabStrip() {
        if (this.bottomPanel != null) {
            this.bottomPanel.setVisibility(View.GONE);
        }
    }

    public void scheduleHideDecor() {
        this.handler.postDelayed(new BrowserActivityTask(this, 15), 50L);
    }

    public void showPaintSettings() {
        dismissMoreMenu();
        ViewGroup root = findViewById(R.id.browser_root);
        if (root == null) {
            return;
        }
        View panel = getLayoutInflater().inflate(R.layout.float_window_browser_more, root, false);
        ViewGroup list = panel.findViewById(R.id.ll_more_menu_list);
        addMenuRow(list, getString(R.string.browser_paint_mode_auto), new unnamed.BrowserToolbarClickListener(this, panel, 5));
        addMenuRow(list, getString(R.string.browser_paint_mode_stylus), new unnamed.BrowserToolbarClickListener(this, panel, 6));
        addMenuRow(list, getString(R.string.browser_paint_mode_finger), new unnamed.BrowserToolbarClickListener(this, panel, 7));
        addMenuRow(list, getString(R.string.browser_paint_mode_scroll), new unnamed.BrowserToolbarClickListener(this, panel, 8));
        addMenuRow(list, getString(R.string.browser_paint_anti_detail), new unnamed.BrowserToolbarClickListener(this, panel, 0));
        addMenuRow(list, getString(R.string.browser_paint_hub_position), new BrowserActivityTask(this, 13));
        showMenuPanel(panel);
        updatePaintModeButtons(panel);
        updatePaintMenu(panel);
    }

    public void updatePaintModeButtons(View panel) {
        ViewGroup list = panel != null ? (ViewGroup) panel.findViewById(R.id.ll_more_menu_list) : null;
        if (list == null) {
            return;
        }
        for (int i = 0; i < 4 && i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(i - 1 == this.paintMode);
        }
    }

    public void updatePaintMenu(View panel) {
        ViewGroup list = panel != null ? (ViewGroup) panel.findViewById(R.id.ll_more_menu_list) : null;
        if (list != null && list.getChildCount() > 4) {
            list.getChildAt(4).setSelected(this.paintAntiDetail);
        }
    }

    // 定位

    /** 把 translationX 限制在父容器内 */
    public static float clampTranslationX(View view, float translationX) {
        if (!(view.getParent() instanceof ViewGroup)) {
            return translationX;
        }
        return clampTranslationX(view, (ViewGroup) view.getParent(), translationX);
    }

    public static float clampTranslationX(View view, ViewGroup container, float translationX) {
        if (container == null || container.getWidth() <= 0 || view.getWidth() <= 0) {
            return translationX;
        }
        float margin = 4.0F * view.getResources().getDisplayMetrics().density;
        float left = view.getLeft() + translationX;
        float min = margin - view.getLeft();
        float max = container.getWidth() - margin - view.getWidth() - view.getLeft();
        if (max < min) {
            return (container.getWidth() - view.getWidth()) / 2.0F - view.getLeft();
        }
        return left < margin ? min : Math.min(translationX, max);
    }

    public void positionAboveToolbar(View bar) {
        if (bar == null || this.drawingToolbar == null || bar.getWidth() <= 0) {
            return;
        }
        alignViewBelow(bar, this.drawingToolbar.getToolAnchorView() != null ? this.drawingToolbar.getToolAnchorView() : this.drawingToolbar, 6.0F);
    }

    /** 把 view 水平对准 anchor 的中心，竖直放在 anchor 下方（放不下时在上方） */
    public void alignViewBelow(View view, View anchor, float gapDp) {
        if (view == null || anchor == null || !(view.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        int[] a = new int[2];
        int[] p = new int[2];
        anchor.getLocationOnScreen(a);
        parent.getLocationOnScreen(p);
        float gap = gapDp * getResources().getDisplayMetrics().density;
        float centerX = a[0] - p[0] + anchor.getWidth() / 2.0F;
        view.setTranslationX(clampTranslationX(view, parent, centerX - view.getWidth() / 2.0F - view.getLeft()));
        float below = a[1] - p[1] + anchor.getHeight() + gap;
        float y = below + view.getHeight() <= parent.getHeight() ? below : a[1] - p[1] - gap - view.getHeight();
        view.setTranslationY(y - view.getTop());
    }

    public void alignOverlayToAnchor() {
        positionAboveToolbar(this.widthBar);
    }

    public void setPivotForDock(View view) {
        if (view == null) {
            return;
        }
        view.setPivotX(view.getWidth() / 2.0F);
        view.setPivotY(this.drawingToolbar != null && this.drawingToolbar.getDockSide() == BrowserDrawingToolbar.DOCK_TOP ? 0.0F : view.getHeight());
    }

    public void positionToolbar(BrowserDrawingToolbar toolbar) {
        if (toolbar == null || this.bottomBarView == null) {
            return;
        }
        toolbar.updateVerticalBounds(0.0F, (float) this.bottomBarView.getTop());
    }

    public static void applyLayoutRules(BrowserActivity activity) {
        if (activity.emptyStateView != null && activity.drawingToolbar != null) {
            activity.alignViewBelow(activity.emptyStateView, activity.drawingToolbar, 8.0F);
        }
    }

    public void updateFloatingButtonPositions() {
        if (this.drawingToolbar != null && this.bottomBarView != null) {
            this.drawingToolbar.setBottomGap(this.bottomBarHidden ? 0.0F : this.bottomBarView.getHeight());
        }
        if (this.emptyStateView != null && this.emptyStateView.getVisibility() == View.VISIBLE) {
            applyLayoutRules(this);
        }
    }

    public void updateBottomBarVisibility() {
        if (this.bottomBarView != null) {
            this.bottomBarView.setVisibility(this.bottomBarHidden && !this.quickFullscreenButtonEnabled ? View.GONE : View.VISIBLE);
        }
        if (this.quickFullscreenButton != null) {
            this.quickFullscreenButton.setVisibility(this.quickFullscreenButtonEnabled ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshSystemBars() {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(this.bottomBarHidden ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
    }

    /** 给 view 铺一层毛玻璃背景（圆角 radiusDp） */
    public void configureGlassView(View view, ViewGroup container, float radiusDp) {
        if (view == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6FFFFFF);
        background.setCornerRadius(radiusDp * getResources().getDisplayMetrics().density);
        background.setStroke(Math.max(1, dpToPx(0.5F)), 0x33000000);
        view.setBackground(background);
        view.setElevation(dpToPx(6.0F));
    }

    public void applyGlassBackground(View view, ViewGroup container, float radiusDp) {
        configureGlassView(view, container, radiusDp);
    }

    public void dismissStampForm() {
        removeBar(this.stampFormView, false);
        this.stampFormView = null;
    }

    // ==================== 网页截图 ====================

    /** 打开截图框选层 */
    public void captureScreenshot() {
        new BrowserActivity$10(this).onClearAll();
    }

    public void onCaptureFinished() {
        this.capturing = false;
        this.screenshotCropView = null;
        if (this.bottomPanel != null) {
            this.bottomPanel.setVisibility(View.VISIBLE);
        }
    }

    public void dismissShotPreview() {
        removeBar(this.shotPreviewView, false);
        this.shotPreviewView = null;
    }

    public void dismissShotActions() {
        removeBar(this.previewView, false);
        this.previewView = null;
    }

    public void cancelShotInsert() {
        removeBar(this.shotInsertView, false);
        this.shotInsertView = null;
        if (this.drawingView != null) {
            this.drawingView.setPendingStampImage(null);
        }
        dismissStampForm();
    }

    // ==================== 更多菜单 ====================

    /** 菜单中的一行，action 为 null 时只显示文字 */
    public View addMenuRow(ViewGroup list, String title, Object action) {
        View row = getLayoutInflater().inflate(R.layout.item_browser_menu_row, list, false);
        TextView text = row.findViewById(R.id.tv_menu_title);
        if (text != null) {
            text.setText(title);
        }
        if (action instanceof View.OnClickListener) {
            row.setOnClickListener((View.OnClickListener) action);
        } else if (action instanceof Runnable) {
            row.setOnClickListener(new BrowserActionClickListener(this, new BrowserActivity$7(this, (Runnable) action), row, 0));
        }
        list.addView(row);
        return row;
    }

    private void showMenuPanel(View panel) {
        ViewGroup root = findViewById(R.id.browser_root);
        if (root == null) {
            return;
        }
        // Here the glass panel is the menu's card: the floating browser's card keeps no margin or ground of its own.
        View card = panel.findViewById(R.id.ll_more_menu_content);
        ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).setMargins(0, 0, 0, 0);
        card.setBackground(null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(260.0F), -2);
        params.addRule(RelativeLayout.ABOVE, R.id.browser_bottom_bar);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = dpToPx(8.0F);
        params.bottomMargin = dpToPx(8.0F);
        root.addView(panel, params);
        configureGlassView(panel, root, 18.0F);
        panel.setClickable(true);
        this.menuPopup = panel;
        this.activePopup = panel;
        panel.post(new BrowserTabAnimator(this, panel, findViewById(R.id.btn_browser_more), root, 1));
    }

    public void showMoreMenu() {
        if (this.menuPopup != null) {
            dismissMoreMenu();
            return;
        }
        ViewGroup root = findViewById(R.id.browser_root);
        if (root == null) {
            return;
        }
        View panel = getLayoutInflater().inflate(R.layout.float_window_browser_more, root, false);
        ViewGroup list = panel.findViewById(R.id.ll_more_menu_list);
        Runnable[] actions = new Runnable[]{
                new BrowserActivityTask(this, 22),
                new BrowserReloadTask(this, 1),
                new BrowserActivityTask(this, 24),
                new BrowserActivityTask(this, 25)};
        addMenuRow(list, getString(R.string.browser_new_tab), new BrowserActivity$8(this));
        addMenuRow(list, getString(R.string.browser_tabs), new BrowserModeClickListener(this, 1));
        addMenuRow(list, getString(R.string.browser_bookmark), new BrowserActivityClickListener(this, 25));
        addMenuRow(list, getString(R.string.browser_history), new BrowserModeClickListener(this, 0));
        addMenuRow(list, getString(R.string.browser_downloads), new BrowserModeClickListener(this, 2));
        addMenuRow(list, getString(R.string.browser_add_bookmark), actions[0]);
        addMenuRow(list, getString(this.desktopMode ? R.string.browser_mode_mobile : R.string.browser_mode_desktop), actions[1]);
        addMenuRow(list, getString(R.string.browser_paint_settings), actions[2]);
        addMenuRow(list, getString(R.string.browser_anti_mistouch), new BrowserModeClickListener(this, 3));
        addMenuRow(list, getString(R.string.browser_clear_data), actions[3]);
        // The two settings switches: links open in a new tab, the quick full-screen button.
        int[] switchIds = {R.id.sw_open_link_new_tab, R.id.sw_fullscreen_quick_btn};
        int[] switchLabels = {R.string.browser_open_link_new_tab, R.string.browser_fullscreen_quick_btn};
        boolean[] switchStates = {this.openLinksInNewTab, this.quickFullscreenButtonEnabled};
        for (int i = 0; i < switchIds.length; i++) {
            android.widget.Switch sw = new android.widget.Switch(this);
            sw.setId(switchIds[i]);
            sw.setText(switchLabels[i]);
            sw.setChecked(switchStates[i]);
            sw.setOnCheckedChangeListener(new unnamed.BrowserCheckListener(this, i));
            list.addView(sw);
        }
        showMenuPanel(panel);
    }

    /** 子页面：1 标签页，2 历史，3 书签，4 下载，5 防误触 */
    public void showMoreSubpage(int page) {
        dismissMoreMenu();
        ViewGroup root = findViewById(R.id.browser_root);
        if (root == null) {
            return;
        }
        View panel = getLayoutInflater().inflate(R.layout.float_window_browser_more, root, false);
        ViewGroup list = panel.findViewById(R.id.ll_more_menu_list);
        switch (page) {
            case 1:
                for (int i = 0; i < this.pages.size(); i++) {
                    BrowserPage p = (BrowserPage) this.pages.get(i);
                    String title = TextUtils.isEmpty(p.webView.getTitle()) ? p.url : p.webView.getTitle();
                    View row = addMenuRow(list, title, new BrowserMenuClickListener(this, i, 1));
                    row.setSelected(i == this.currentPageIndex);
                    View close = row.findViewById(R.id.iv_menu_icon);
                    if (close != null) {
                        close.setOnClickListener(new BrowserMenuClickListener(this, i, 2));
                    }
                }
                break;
            case 2:
                fillHistoryList(list);
                break;
            case 3:
                fillBookmarkList(list);
                break;
            case 4:
                fillDownloadList(list);
                break;
            default:
                String[] levels = getResources().getStringArray(R.array.browser_anti_mistouch_levels);
                for (int i = 0; i < levels.length; i++) {
                    addMenuRow(list, levels[i], new BrowserMenuClickListener(this, i, 0));
                }
                updateAntiTableChecks(panel);
                break;
        }
        showMenuPanel(panel);
        this.menuSubpageView = panel;
    }

    public void updateAntiTableChecks(View panel) {
        ViewGroup list = panel != null ? (ViewGroup) panel.findViewById(R.id.ll_more_menu_list) : null;
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(i == this.antiMistouchLevel);
        }
    }

    public void updateAntiMistouchVisibility(View panel) {
        if (panel != null) {
            updateAntiTableChecks(panel);
        }
    }

    public void updateOptionButtons(View view, boolean enabled) {
        if (view != null) {
            view.setSelected(enabled);
        }
    }

    public void dismissMoreMenu() {
        removeBar(this.menuPopup, false);
        if (this.menuSubpageView != this.menuPopup) {
            removeBar(this.menuSubpageView, false);
        }
        this.menuPopup = null;
        this.menuSubpageView = null;
        this.activePopup = null;
    }

    public void resetMoreMenu() {
        dismissMoreMenu();
        showMoreMenu();
    }

    public void closeActivePanel() {
        if (this.menuSubpageView != null) {
            resetMoreMenu();
        } else {
            dismissMoreMenu();
        }
    }

    public void clearFloatingView() {
        dismissMoreMenu();
        dismissPopup();
    }

    public void preparePopup(View popup) {
        popup.setTranslationX(0.0F);
        popup.setPivotX(popup.getWidth() / 2.0F);
        popup.setPivotY(popup.getHeight());
    }

    public void showPopup(View popup) {
        popup.setVisibility(View.VISIBLE);
        popup.bringToFront();
        this.activePopup = popup;
    }

    public void dismissPopup() {
        for (View v : new View[]{this.tabsPopup, this.bookmarksPopup, this.historyPopup, this.downloadsPopup}) {
            removeBar(v, false);
        }
        this.tabsPopup = null;
        this.bookmarksPopup = null;
        this.historyPopup = null;
        this.downloadsPopup = null;
        this.activePopup = null;
    }

    public void dismissPopupMenu() {
        dismissMoreMenu();
        dismissPopup();
    }

    public void showConfirmDialog(String title, String message, String confirm, boolean cancelable, Runnable action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(confirm, action != null ? new BrowserActivity$3(action) : null);
        if (cancelable) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        this.activeDialog = builder.show();
    }

    // ==================== 下载 ====================

    public JSONArray loadDownloads() {
        String json = getSharedPreferences(BrowserHomeStore.PREFS, 0).getString("browser_downloads", "");
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public void handleDownload(String url, String userAgent, String contentDisposition, String mimeType, Object origin, Object extra) {
        String name = resolveDownloadFileName(url, contentDisposition, mimeType);
        showConfirmDialog(getString(R.string.browser_image_download_title), getString(R.string.browser_image_download_message, name),
                getString(R.string.browser_image_download_confirm), true, new BrowserActivity$4(this, url, userAgent, contentDisposition, mimeType));
    }

    /** 交给系统 DownloadManager，并记录在下载列表中 */
    public void startDownload(String url, String userAgent, Object contentDisposition, String mimeType, String cookie, String referer) {
        String fileName = resolveDownloadFileName(url, contentDisposition, mimeType);
        try {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(TextUtils.isEmpty(mimeType) ? guessMimeType(url) : mimeType);
            if (!TextUtils.isEmpty(userAgent)) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(cookie)) {
                request.addRequestHeader("Cookie", cookie);
            }
            if (!TextUtils.isEmpty(referer)) {
                request.addRequestHeader("Referer", referer);
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            long id = dm.enqueue(request);
            JSONArray downloads = loadDownloads();
            JSONObject item = new JSONObject();
            item.put("id", id);
            item.put("n", fileName);
            item.put("u", url);
            item.put("ts", System.currentTimeMillis());
            downloads = BrowserHomeStore.insertShortcut(downloads, 0, item);
            while (downloads.length() > 50) {
                downloads.remove(downloads.length() - 1);
            }
            getSharedPreferences(BrowserHomeStore.PREFS, 0).edit().putString("browser_downloads", downloads.toString()).apply();
            this.downloadFileName = fileName;
            if (this.downloadBar != null) {
                this.downloadBar.setTag(Long.valueOf(id));
            }
            updateDownloadBar();
            Toast.makeText(this, R.string.browser_download_queued, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.w("BrowserActivity", "download failed", e);
            Toast.makeText(this, R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void updateDownloadBar() {
        if (this.downloadBar == null) {
            return;
        }
        boolean show = !TextUtils.isEmpty(this.downloadFileName) && this.downloadBar.getTag() instanceof Long;
        this.downloadBar.setVisibility(show ? View.VISIBLE : View.GONE);
        TextView name = this.downloadBar.findViewById(R.id.tv_download_bar_name);
        if (name != null) {
            name.setText(this.downloadFileName);
        }
        View remove = this.downloadBar.findViewById(R.id.iv_download_bar_close);
        if (remove != null) {
            remove.setOnClickListener(new BrowserActivityClickListener(this, 19));
        }
    }

    public void openDownload(long id) {
        try {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = dm.getUriForDownloadedFile(id);
            if (uri == null) {
                Toast.makeText(this, R.string.browser_download_open_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, dm.getMimeTypeForDownloadedFile(id));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.browser_download_open_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void removeDownloadById(long id) {
        try {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                dm.remove(id);
            }
        } catch (Exception e) {
            Log.w("BrowserActivity", "remove download failed", e);
        }
        JSONArray downloads = loadDownloads();
        for (int i = downloads.length() - 1; i >= 0; i--) {
            JSONObject item = downloads.optJSONObject(i);
            if (item != null && item.optLong("id") == id) {
                downloads.remove(i);
            }
        }
        getSharedPreferences(BrowserHomeStore.PREFS, 0).edit().putString("browser_downloads", downloads.toString()).apply();
    }

    public void fillDownloadList(ViewGroup list) {
        list.removeAllViews();
        JSONArray downloads = loadDownloads();
        for (int i = 0; i < downloads.length(); i++) {
            JSONObject item = downloads.optJSONObject(i);
            if (item == null) {
                continue;
            }
            long id = item.optLong("id");
            View row = addMenuRow(list, item.optString("n"), new ItemClickListener(this, id));
            View remove = row.findViewById(R.id.iv_menu_icon);
            if (remove != null) {
                remove.setOnClickListener(new BrowserItemRemoveListener(this, id, list, row, (TextView) row.findViewById(R.id.tv_menu_title)));
            }
        }
        if (downloads.length() == 0) {
            addMenuRow(list, getString(R.string.browser_downloads_empty), null);
        }
    }

    // ==================== 外部链接 / JS ====================

    /** 非 http(s) 链接交给外部应用；处理了返回 true */
    public boolean openExternalLink(String url, boolean userGesture) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        this.lastBlockedTime = System.currentTimeMillis() + 1000L;
        return ExternalLinkLauncher.openIntentOrUrl(this, url);
    }

    void handleExternalLink(String url, boolean newTab) {
        Toast.makeText(this, getString(R.string.browser_external_link_blocked), Toast.LENGTH_SHORT).show();
    }

    boolean isRepeatedScheme(String url) {
        String last = (String) this.pendingLaunchUrl;
        this.pendingLaunchUrl = url;
        return url.equals(last) && System.currentTimeMillis() < this.reloadDeadline;
    }

    /** 页面选中文字：复制到剪贴板 */
    static void handleJsBridgeText(BrowserActivity activity, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            new JsBridgeToastRunnable(activity.jsBridge, 0).run();
        }
    }

    void setDesktopMode(boolean desktop, boolean save) {
        this.desktopMode = desktop;
        if (save) {
            getSharedPreferences(PREFS, 0).edit().putBoolean("desktop_mode", desktop).apply();
        }
        for (Object o : this.pages) {
            WebSettings settings = ((BrowserPage) o).webView.getSettings();
            settings.setUserAgentString(desktop ? desktopUserAgent(WebSettings.getDefaultUserAgent(this)) : null);
        }
    }

    void onPageUrlChanged(WebView view, String url) {
        for (Object o : this.pages) {
            BrowserPage page = (BrowserPage) o;
            if (page.webView == view) {
                page.url = url;
            }
        }
        if (view == this.webView) {
            this.currentUrl2 = url;
            if (this.urlInput != null && !this.urlInput.hasFocus()) {
                this.urlInput.setText(BrowserHomeStore.isHomepageUrl(url) ? "" : url);
            }
            updateBookmarkIcon();
        }
    }

    @Override
    protected void onDestroy() {
        for (Object o : this.pages) {
            ((BrowserPage) o).webView.destroy();
        }
        this.pages.clear();
        super.onDestroy();
    }
}
