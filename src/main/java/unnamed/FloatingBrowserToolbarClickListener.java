/*
 * Dispatches taps on the floating browser's toolbar buttons to BrowserManager actions, chosen by
 * the action code fixed at construction. Most branches give haptic feedback and then call a single
 * manager method. The largest branch builds the "more" overlay: it inflates a layout into the
 * expanded root, sizes its menu to the window width, and fills it with eight rows. Each row is
 * backed by a BrowserActionRunnable (codes 4–11) and is fired through a PositionItemClickListener.
 * The default branch toggles the bookmark state of the current page.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.util.OverlayToastUtil;

public final class FloatingBrowserToolbarClickListener implements View.OnClickListener {

    public final int action;
    public final BrowserManager manager;

    public FloatingBrowserToolbarClickListener(BrowserManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
public final void onClick(View view) {
    int action = this.action;
    BrowserManager manager = this.manager;
    switch (action) {
        case 0:
            view.performHapticFeedback(1);
            manager.showBookmarks();
            return;
        case 1:
            view.performHapticFeedback(1);
            String url1 = manager.getHomeUrl();
            // An empty home URL or about:blank is replaced by the homepage bundled in the app's
            // assets.
            if (TextUtils.isEmpty(url1) || "about:blank".equals(url1)) {
                url1 = "file:///android_asset/homepage.html";
            }
            manager.navigateTo(url1);
            return;
        case 2:
            manager.getClass();
            view.performHapticFeedback(1);
            // Going back requires both a WebView and history to go back to. Otherwise the tap only
            // gives haptic feedback.
            if (manager.webView != null && manager.webView.canGoBack()) {
                manager.webView.goBack();
            }
            return;
        case 3:
            manager.getClass();
            view.performHapticFeedback(1);
            if (manager.webView != null && manager.webView.canGoForward()) {
                manager.webView.goForward();
            }
            return;
        case 4:
            manager.getClass();
            view.performHapticFeedback(1);
            Context context3 = manager.service;
            // The overlay acts as a toggle. manager.historyPage holds the open overlay, so a
            // second tap removes it instead of building another.
            if (manager.historyPage != null) {
                manager.removeHistoryPage();
                return;
            }
            View floatRoot = manager.floatView;
            // The overlay can only be attached when the float view and its expanded_root are both
            // FrameLayouts. Otherwise nothing is built.
            if (!(floatRoot instanceof FrameLayout)) return;
            View expRootView = floatRoot.findViewById(R.id.expanded_root);
            if (!(expRootView instanceof FrameLayout)) return;
            FrameLayout expRoot = (FrameLayout) expRootView;
            manager.historyPage = LayoutInflater.from(context3).inflate(R.layout.float_window_browser_more, (ViewGroup) expRoot, false);
            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(-1, -1);
            // The overlay fills the expanded root except for a 54 dp strip at the top, which
            // leaves room for the toolbar.
            overlayParams.topMargin = manager.dpToPx(54.0F);
            expRoot.addView(manager.historyPage, (ViewGroup.LayoutParams) overlayParams);
            View menuContent = manager.historyPage.findViewById(R.id.ll_more_menu_content);
            // The width is set only once expRoot has been laid out, meaning its width is positive.
            // Until then the layout's own width is kept.
            if (menuContent != null && expRoot.getWidth() > 0) {
                int navWidth = manager.floatView != null ? manager.floatView.getWidth() : 0;
                // Columns are 64 dp wide and range from 2 to 4. The float width in dp, minus 20,
                // is clamped to 160–300, and 8 dp of padding is subtracted before dividing by 64.
                // Example: 1080 px at density 3 gives 360 − 20 = 340, clamped to 300, and (300 −
                // 8) / 64 = 4 columns. 600 px gives 180, and 172 / 64 = 2. A float width of zero
                // falls back to 4.
                int columns = navWidth <= 0 ? 4 : Math.max(2, Math.min(4, (Math.min(300, Math.max(160, (int) ((float) navWidth / context3.getResources().getDisplayMetrics().density) - 20)) - 8) / 64));
                int menuWidthPx = manager.dpToPx(columns * 64 + 8);
                // The menu never exceeds the root width less 20 dp, but this cap is never below
                // 160 dp even in a narrow root.
                int maxMenuWidth = Math.max(manager.dpToPx(160.0F), expRoot.getWidth() - manager.dpToPx(20.0F));
                ViewGroup.LayoutParams lp = menuContent.getLayoutParams();
                lp.width = Math.min(menuWidthPx, maxMenuWidth);
                menuContent.setLayoutParams(lp);
            }
            // Removing and re-adding the bottom bar makes it the last child. A FrameLayout draws
            // its last child on top, so the bar stays above the new overlay.
            if (manager.bottomBar != null && manager.bottomBar.getParent() == expRoot) {
                expRoot.removeView(manager.bottomBar);
                expRoot.addView(manager.bottomBar);
            }
            manager.historyPage.setOnTouchListener(new TouchDismissListener(manager, 1, menuContent));
            LinearLayout menuList = (LinearLayout) manager.historyPage.findViewById(R.id.ll_more_menu_list);
            if (menuList == null) return;
            // menuTitles, menuIcons and menuActions are parallel arrays of eight entries, matched
            // by row index. The seventh title names the mode the user would switch to, so it reads
            // "mobile" while desktopMode is on.
            String[] menuTitles = new String[]{context3.getString(R.string.refresh), context3.getString(R.string.browser_add_bookmark),
                    context3.getString(R.string.my_bookmarks), context3.getString(R.string.browser_copy_link),
                    context3.getString(R.string.browser_fullscreen_open), context3.getString(R.string.browser_downloads),
                    context3.getString(manager.desktopMode ? R.string.browser_mode_mobile : R.string.browser_mode_desktop),
                    context3.getString(R.string.browser_clear_data)};
            int[] menuIcons = new int[]{R.drawable.ic_refresh_settings, R.drawable.ic_browser_bookmark_bw, R.drawable.ic_sidebar_bookmark,
                    R.drawable.ic_copy_bw, R.drawable.ic_tb_expand_b, R.drawable.ic_download_style_b,
                    R.drawable.ic_desktop_bw, R.drawable.ic_clear_tool_bw};
            Runnable[] menuActions = new Runnable[]{new BrowserActionRunnable(manager, 4), new BrowserActionRunnable(manager, 5),
                    new BrowserActionRunnable(manager, 6), new BrowserActionRunnable(manager, 7),
                    new BrowserActionRunnable(manager, 8), new BrowserActionRunnable(manager, 9),
                    new BrowserActionRunnable(manager, 10), new BrowserActionRunnable(manager, 11)};
            // Rows are cleared first so a rebuilt menu never shows duplicate entries.
            menuList.removeAllViews();
            int iconColor = context3.getResources().getColor(R.color.black_white);
            for (int i = 0; i < 8; i++) {
                View menuRow = LayoutInflater.from(context3).inflate(R.layout.item_browser_menu_row, (ViewGroup) menuList, false);
                ImageView icon = (ImageView) menuRow.findViewById(R.id.iv_menu_icon);
                TextView titleText = (TextView) menuRow.findViewById(R.id.tv_menu_title);
                if (icon != null) {
                    icon.setImageResource(menuIcons[i]);
                    icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                }
                if (titleText != null) {
                    titleText.setText(menuTitles[i]);
                    titleText.setTextColor(iconColor);
                }
                // The listener receives the whole action array and the row index, together with
                // mode 2.
                menuRow.setOnClickListener(new PositionItemClickListener(manager, menuActions, i, 2));
                menuList.addView(menuRow);
                // Dividers with 4 dp margins above and below follow the rows at index 2, 4 and 7.
                if (i == 2 || i == 4 || i == 7 || i == 8) {
                    View divider = new View(context3);
                    divider.setBackgroundResource(R.drawable.bg_browser_menu_divider);
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
                    dividerParams.topMargin = manager.dpToPx(4.0F);
                    dividerParams.bottomMargin = manager.dpToPx(4.0F);
                    menuList.addView(divider, (ViewGroup.LayoutParams) dividerParams);
                }
            }
            return;
        case 5:
            view.performHapticFeedback(1);
            manager.removeBookmarksPage();
            return;
        case 6:
            view.performHapticFeedback(1);
            manager.removeDownloadPanel();
            return;
        case 7:
            manager.getClass();
            view.performHapticFeedback(1);
            manager.toggleBottomBar();
            return;
        case 8:
            view.performHapticFeedback(1);
            manager.removeDownloadsPage();
            // After the downloads page is removed, the download panel is shown only when
            // loadDownloads() returns at least one entry.
            if (manager.loadDownloads().length() > 0) {
                manager.showDownloadPanel();
            }
            return;
        case 9:
            manager.getClass();
            view.performHapticFeedback(1);
            // Action codes 9 and 10 both toggle the collapsed state.
            manager.toggleCollapse();
            return;
        case 10:
            manager.getClass();
            view.performHapticFeedback(1);
            manager.toggleCollapse();
            return;
        case 11:
            manager.getClass();
            view.performHapticFeedback(1);
            if (manager.webView == null) return;
            manager.webView.reload();
            return;
        case 12:
            manager.getClass();
            view.performHapticFeedback(1);
            manager.removeBrowser();
            return;
        // Any code not listed above toggles the bookmark for the current page. Without a page, a
        // 1.5 s toast is shown and the icon is left alone. Otherwise the bookmark is removed, with
        // a toast, or added, and the icon is refreshed either way.
        default:
            manager.getClass();
            view.performHapticFeedback(1);
            Context ctx = manager.service;
            String pageUrl = manager.currentPageUrl();
            if (pageUrl == null) {
                OverlayToastUtil.showOverlayToast(ctx, ctx.getString(R.string.browser_no_page), 1500);
            } else {
                if (manager.isBookmarked(pageUrl)) {
                    manager.removeBookmarkByUrl(pageUrl);
                    OverlayToastUtil.showOverlayToast(ctx, ctx.getString(R.string.browser_bookmark_removed), 1500);
                } else {
                    manager.addBookmark();
                }
                manager.updateBookmarkIcon();
            }
    }
}
}
