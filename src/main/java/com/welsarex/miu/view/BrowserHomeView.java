/*
 * Builds the browser's default home screen by inflating a layout into this FrameLayout. The screen
 * holds a search box with a search-engine icon, a grid of shortcut cards read from
 * BrowserHomeStore, a search-history dropdown shown in a PopupWindow below the search area, and an
 * add-shortcut overlay with a stored-bookmarks tab and a custom-URL form. The constructor finds
 * the child views, wires listener objects to them using small integer codes, then draws the icon
 * and the shortcuts. Submitted queries reach the host through Listener. Layout and draw callbacks
 * keep the content block vertically centred, and a touch-down outside the focused search box drops
 * its focus.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.BrowserHomeStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BrowserHomeTask;
import unnamed.ClickDispatcher;
import unnamed.EditorActionListener;
import unnamed.FloatWindowClickListener;
import unnamed.FocusChangeHandler;
import unnamed.HomeItemClickListener;
import unnamed.HomeItemLongClickListener;
import unnamed.HomeViewClickListener;
import unnamed.KeyboardLayoutListener;
import unnamed.MathStringUtil;
import unnamed.PopupDismissListener;
import unnamed.ViewTouchListener;

/**
 * 浏览器缺省首页：搜索框 + 常用网站快捷卡片 + 可折叠搜索历史 + 添加快捷卡片弹窗。
 */
public class BrowserHomeView extends FrameLayout {

    /**
     * Host callback. In this class, onSearchSubmitted is called only from submitSearch, and only
     * with a non-empty query.
     */
    public interface Listener {
        /** 用户提交搜索。 */
        void onSearchSubmitted(String query);
        /** 用户点击快捷网站卡片。 */
        void onUrlSelected(String url);
    }

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Each of these is assigned once, from findViewById in the constructor. Any of them can be
     * null if the layout lacks that id, so every use below checks for null first.
     */
    public final EditText searchInput;
    public final View engineIconWrap;
    public final ImageView engineIcon;
    public final View searchArea;
    public final LinearLayout shortcutsContainer;
    public final FrameLayout addMask;
    public final LinearLayout bookmarkList;
    public final LinearLayout customForm;
    public final TextView bookmarkTab;
    public final TextView customTab;

    /**
     * Points at the list container inside the current history popup's view. It stays null until
     * the first popup is built, is rebound each time a new popup view is inflated, and is cleared
     * together with historyPopup if showing fails.
     */
    public LinearLayout historyList;
    public Listener listener;
    /**
     * Holds the exact instance registered on the root view's tree observer, because
     * onDetachedFromWindow needs the same object to unregister it.
     */
    public KeyboardLayoutListener layoutListener;

    // 历史搜索下拉面板（PopupWindow 浮在页面上，不占用布局空间）
    public PopupWindow historyPopup;
    /**
     * A single shared instance, so removeCallbacks can cancel a pending post of it.
     * showHistoryPopup, dismissHistoryPopup and onDetachedFromWindow all cancel it.
     */
    public final BrowserHomeTask hidePopupTask = new BrowserHomeTask(this, 1);

    // 菜单下拉面板
    public LinearLayout menuList;
    /**
     * showHome dismisses this popup and sets it to null. handleBackPressed only dismisses it and
     * leaves the reference in place.
     */
    public PopupWindow menuPopup;
    // 区分"点按钮触发的失焦"(此时应该关闭弹窗)与"键盘/其他导致的失焦"
    public boolean dismissingSearch;

    /**
     * Inflates with attachToRoot set to true, so the layout's views become children of this
     * FrameLayout. All wiring then happens against those children.
     */
    public BrowserHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_browser_home, this, true);

        searchInput = findViewById(R.id.home_search_input);
        View iconWrap = findViewById(R.id.home_engine_icon_wrap);
        // If the wrapper id is missing, the icon itself becomes the click target, so the engine
        // picker can still be reached either way.
        engineIconWrap = iconWrap != null ? iconWrap : findViewById(R.id.home_engine_icon);
        engineIcon = findViewById(R.id.home_engine_icon);
        searchArea = findViewById(R.id.home_search_area);
        shortcutsContainer = findViewById(R.id.home_shortcuts);
        addMask = findViewById(R.id.home_add_mask);
        bookmarkList = findViewById(R.id.home_add_bookmark_list);
        customForm = findViewById(R.id.home_add_custom_form);
        bookmarkTab = findViewById(R.id.home_add_tab_bookmark);
        customTab = findViewById(R.id.home_add_tab_custom);

        // The editor-action, click and focus listeners, and the go button, are wired only when the
        // input exists. The go button is looked up only in that case.
        if (searchInput != null) {
            // The same listener classes are reused with different integer codes.
            // HomeViewClickListener gets 1 for the input, 2 for go, 4 for the engine icon, 5 for
            // close, 6 for the mask, 7 and 8 for the tabs, 9 for submit, and elsewhere 0 for the
            // add card and 3 for clearing history.
            searchInput.setOnEditorActionListener(new EditorActionListener(this, 1));
            searchInput.setOnClickListener(new HomeViewClickListener(this, 1));
            searchInput.setOnFocusChangeListener(new FocusChangeHandler(this, 1));

            View goBtn = findViewById(R.id.home_search_go);
            if (goBtn != null) goBtn.setOnClickListener(new HomeViewClickListener(this, 2));
        }

        if (engineIconWrap != null) {
            engineIconWrap.setOnClickListener(new HomeViewClickListener(this, 4));
        }

        View closeX = findViewById(R.id.home_add_close);
        if (closeX != null) closeX.setOnClickListener(new HomeViewClickListener(this, 5));
        if (addMask != null) addMask.setOnClickListener(new HomeViewClickListener(this, 6));
        View addCard = findViewById(R.id.home_add_card);
        if (addCard != null) addCard.setOnClickListener(new FloatWindowClickListener(0));

        if (bookmarkTab != null) bookmarkTab.setOnClickListener(new HomeViewClickListener(this, 7));
        if (customTab != null) customTab.setOnClickListener(new HomeViewClickListener(this, 8));

        View customSubmit = findViewById(R.id.home_add_custom_submit);
        if (customSubmit != null) customSubmit.setOnClickListener(new HomeViewClickListener(this, 9));

        // Both calls run before the first layout, when getWidth() is still 0, so renderShortcuts
        // falls back to the display width. onSizeChanged posts a task once a real width arrives.
        updateEngineIcon();
        renderShortcuts();
    }

    /* ==================== 公共 API ==================== */

    public void setListener(Listener l) {
        this.listener = l;
    }

    /** 显示首页，可被外部调用。同时刷新引擎图标与快捷卡片。 */
    public final void showHome() {
        // Skips setVisibility when the view is already visible, so no extra visibility change is
        // made.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // Raises this view above its siblings in the parent, so the home screen draws on top.
        bringToFront();
        updateEngineIcon();
        // Posted rather than run directly, so it executes after the current message. This is the
        // same task onSizeChanged posts when the width changes.
        post(new BrowserHomeTask(this, 2));
        // Any history dropdown or add overlay left over from earlier use is closed, so the home
        // screen always opens in its base state.
        dismissHistoryPopup();
        hideAddMask();
        // 关闭可能打开的菜单弹窗
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
    }

    /** 返回键处理：依次关闭添加弹窗、菜单弹窗、历史面板；有处理时返回 true。 */
    public final boolean handleBackPressed() {
        // Closes at most one layer per back press, in this priority: add overlay, then menu, then
        // history. Returning false lets the caller handle back itself.
        if (addMask != null && addMask.getVisibility() == View.VISIBLE) {
            hideAddMask();
            return true;
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return true;
        }
        if (historyPopup != null && historyPopup.isShowing()) {
            dismissHistoryPopup();
            // The history panel accompanies search focus, so closing it also drops focus and hides
            // the keyboard.
            hideKeyboard();
            return true;
        }
        return false;
    }

    /* ==================== 内部实现 ==================== */

    public final void updateEngineIcon() {
        // Prefers engineIcon. It uses the wrapper only when the wrapper is itself an ImageView,
        // and returns silently when neither can show an image.
        ImageView icon = engineIcon != null ? engineIcon
                : (engineIconWrap instanceof ImageView ? (ImageView) engineIconWrap : null);
        if (icon == null) return;
        int resId = iconForEngine(BrowserHomeStore.getSearchEngine(getContext()));
        icon.setImageResource(resId);
    }

    /**
     * Maps a stored engine key to its drawable. "baidu" and any unknown key fall to the Baidu
     * icon. A null key throws NullPointerException, because a switch on a String dereferences it.
     */
    public static int iconForEngine(String engine) {
        switch (engine) {
            case "google": return R.drawable.ic_google;
            case "bing": return R.drawable.ic_bing;
            case "bilibili": return R.drawable.ic_bilibili;
            case "tiktok": return R.drawable.ic_tiktok;
            case "csdn": return R.drawable.ic_csdn;
            case "rednote": return R.drawable.ic_rednote;
            case "wenku": return R.drawable.ic_baidu_wenku;
            case "baidu":
            default: return R.drawable.ic_baidu;
        }
    }

    /** 根据数据渲染快捷卡片网格（每行 2~8 个，随容器宽度调整），末尾追加"添加"按钮。 */
    public final void renderShortcuts() {
        // Rebuilds the whole grid on every call by clearing the container first.
        if (shortcutsContainer == null) return;
        shortcutsContainer.removeAllViews();

        JSONArray list = BrowserHomeStore.getHomeShortcuts(getContext());
        int cardW = dpToPx(56);
        int gap = dpToPx(12);
        // Inset is 48dp from this view's width, or from the display width before layout. Each slot
        // is 56dp plus a 12dp gap, which is 68dp. At density 1 on a 360px-wide view: (360-48)/68 =
        // 4 cards per row. The result is clamped to the range 2 to 8.
        int availW = getWidth() > 0 ? getWidth() - dpToPx(48) : getResources().getDisplayMetrics().widthPixels - dpToPx(48);
        int perRow = Math.max(2, Math.min(8, availW / (cardW + gap)));

        LinearLayout row = null;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) continue;
            // A new row starts when the index is a multiple of perRow. The row == null check
            // guarantees a row exists for the first item that is added.
            if (row == null || (i % perRow == 0)) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                row.setClipChildren(false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a top margin, so the grid starts flush with the
                // container.
                if (i > 0) lp.topMargin = dpToPx(14);
                row.setLayoutParams(lp);
                shortcutsContainer.addView(row);
            }
            // Stored shortcuts use the key "t" for the title and "u" for the URL. optString
            // returns an empty string when a key is absent.
            View card = createShortcutView(item.optString("t"), item.optString("u"), false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardW, dpToPx(64));
            if (i % perRow != 0) lp.leftMargin = gap;
            row.addView(card, lp);
        }
        // 添加按钮卡片
        if (row == null || (list.length() % perRow == 0)) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            row.setClipChildren(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (list.length() > 0) lp.topMargin = dpToPx(14);
            row.setLayoutParams(lp);
            shortcutsContainer.addView(row);
        }
        View addCard = createShortcutView(getContext().getString(R.string.browser_home_add), null, true);
        LinearLayout.LayoutParams lpAdd = new LinearLayout.LayoutParams(cardW, dpToPx(64));
        if (list.length() % perRow != 0) lpAdd.leftMargin = gap;
        row.addView(addCard, lpAdd);

        shortcutsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one card from the item layout. With isAddButton set, it shows the add drawable and
     * the click listener with code 0, and the url is ignored.
     */
    public final View createShortcutView(String title, String url, boolean isAddButton) {
        View v = View.inflate(getContext(), R.layout.item_home_shortcut, null);
        ImageView iconImg = v.findViewById(R.id.shortcut_icon);
        TextView letterTv = v.findViewById(R.id.shortcut_letter);
        TextView labelTv = v.findViewById(R.id.shortcut_label);
        labelTv.setText(title);

        if (isAddButton) {
            iconImg.setVisibility(View.VISIBLE);
            letterTv.setVisibility(View.GONE);
            iconImg.setImageResource(R.drawable.ic_home_add);
            v.setOnClickListener(new HomeViewClickListener(this, 0));
        } else {
            // 优先用品牌预置图标
            Integer preset = null;
            // Substring checks run in this order and the first match wins. A URL matching none of
            // them leaves preset as null.
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("google.com")) preset = R.drawable.ic_google;
                else if (url.contains("bing.com")) preset = R.drawable.ic_bing;
                else if (url.contains("fenbi.com")) preset = R.drawable.ic_fenbi;
                else if (url.contains("jiakaobaodian.com")) preset = R.drawable.ic_home_jiakao;
                else if (url.contains("baidu.com")) preset = R.drawable.ic_baidu;
                else if (url.contains("people.com.cn")) preset = R.drawable.ic_home_people;
                else if (url.contains("xuexi.cn")) preset = R.drawable.ic_home_xuexi;
            }
            if (preset != null) {
                iconImg.setVisibility(View.VISIBLE);
                letterTv.setVisibility(View.GONE);
                iconImg.setImageResource(preset);
            } else {
                // fallback：取标题首字符
                iconImg.setVisibility(View.GONE);
                letterTv.setVisibility(View.VISIBLE);
                // When no preset icon matches, the card shows the first char of the title, or "?"
                // for an empty title.
                String initial = TextUtils.isEmpty(title) ? "?" : title.substring(0, 1);
                letterTv.setText(initial);
            }
            // Click and long-click listeners both receive this card's url, which may be an empty
            // string.
            v.setOnClickListener(new HomeItemClickListener(this, url, 0));
            v.setOnLongClickListener(new HomeItemLongClickListener(this, url));
        }
        return v;
    }

    /**
     * The cast truncates rather than rounds. For example, 12dp at density 2.625 is 31.5, which
     * becomes 31px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /** 渲染历史搜索列表到 PopupWindow 内部容器；关键词归一化后为空的跳过。 */
    public final void renderSearchHistory(ArrayList<String> queries) {
        // Does nothing until showHistoryPopup has bound historyList.
        if (historyList == null) return;
        historyList.removeAllViews();
        for (String q : queries) {
            // Each entry is passed through BrowserHomeStore.cleanText, and entries that come out
            // empty are skipped. Row clicks (code 1) and delete clicks (code 2) receive the
            // cleaned text, not the raw stored string.
            final String display = BrowserHomeStore.cleanText(q);
            if (TextUtils.isEmpty(display)) continue;
            View row = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_home_history, historyList, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            historyList.addView(row, lp);

            TextView txt = row.findViewById(R.id.history_text);
            TextView del = row.findViewById(R.id.history_delete);
            txt.setText(display);
            row.setOnClickListener(new HomeItemClickListener(this, display, 1));
            del.setOnClickListener(new HomeItemClickListener(this, display, 2));
        }
    }

    /** 显示历史下拉面板（PopupWindow 浮在页面上方，不改变 Home 布局高度）。 */
    public final void showHistoryPopup() {
        ArrayList<String> list = BrowserHomeStore.getSearchHistory(getContext());
        // With no stored history, an open panel is closed instead of showing an empty one.
        if (list.isEmpty()) {
            dismissHistoryPopup();
            return;
        }

        // 已显示时仅刷新内容
        if (historyPopup != null && historyPopup.isShowing() && historyList != null) {
            renderSearchHistory(list);
            removeCallbacks(hidePopupTask);
            return;
        }

        // inflate 弹窗布局
        View popupView = View.inflate(getContext(), R.layout.view_home_search_history, null);
        historyList = popupView.findViewById(R.id.home_history_list);
        View clearBtn = popupView.findViewById(R.id.home_history_clear);
        if (clearBtn != null) {
            clearBtn.setOnClickListener(new HomeViewClickListener(this, 3));
        }
        renderSearchHistory(list);

        // 关闭旧的 PopupWindow
        if (historyPopup != null) historyPopup.dismiss();

        // The width matches searchArea once it has been laid out, and otherwise uses the display
        // width minus 48dp. The next line re-applies that fallback if the result is still not
        // positive.
        int availWidth = (searchArea != null && searchArea.getWidth() > 0)
                ? searchArea.getWidth()
                : (getResources().getDisplayMetrics().widthPixels - dpToPx(48));
        if (availWidth <= 0) availWidth = getResources().getDisplayMetrics().widthPixels - dpToPx(48);

        // 让 popupView 拥有固定宽度，便于 PopupWindow 测量
        ViewGroup.LayoutParams popupLp = popupView.getLayoutParams();
        if (popupLp == null) {
            popupView.setLayoutParams(new ViewGroup.LayoutParams(availWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            popupLp.width = availWidth;
            popupView.setLayoutParams(popupLp);
        }
        // 显式 measure
        int widthSpec = View.MeasureSpec.makeMeasureSpec(availWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured at exactly availWidth with unbounded height, so the popup view's size is known
        // before the window is created. The height is set by the number of rows.
        popupView.measure(widthSpec, heightSpec);

        // The last argument makes the popup non-focusable, so the search EditText keeps input
        // focus and the keyboard while the list is shown.
        historyPopup = new PopupWindow(popupView, availWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        historyPopup.setElevation(dpToPx(12));
        // A transparent background lets the inflated layout's own drawing show, with a 12dp
        // elevation shadow.
        historyPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        historyPopup.setOutsideTouchable(true);
        historyPopup.setFocusable(false);
        historyPopup.setTouchable(true);
        popupView.setOnTouchListener(new ViewTouchListener(this, 0));
        historyPopup.setOnDismissListener(new PopupDismissListener(this, 0));
        // 锚定到 searchArea 正下方
        View anchor = searchArea != null ? searchArea : searchInput;
        if (anchor != null) {
            try {
                // Shown 8dp below the anchor. If showing throws, both references are dropped so
                // the next call rebuilds everything from scratch.
                historyPopup.showAsDropDown(anchor, 0, dpToPx(8));
            } catch (Exception e) {
                historyPopup = null;
                historyList = null;
                return;
            }
        }
        // 取消待执行的隐藏任务
        removeCallbacks(hidePopupTask);
    }

    /** 隐藏历史下拉面板（仅隐藏，保留数据）。 */
    public final void dismissHistoryPopup() {
        // Cancels the pending task first. Nulling historyPopup forces the next show to build a new
        // popup, while historyList is left pointing at the old view.
        removeCallbacks(hidePopupTask);
        if (historyPopup != null) {
            historyPopup.dismiss();
            historyPopup = null;
        }
    }

    /** 将内容块在滚动区的可见高度内垂直居中（扣除父视图的上移量）。 */
    public final void centerContent() {
        // Does nothing if either the content block or the scroll view is missing from the layout.
        View content = findViewById(R.id.home_content_block);
        View scroll = findViewById(R.id.home_scroll);
        if (content == null || scroll == null) return;
        int contentHeight = content.getHeight();
        if (content instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) content;
            if (group.getChildCount() > 0) {
                // Uses the last child's bottom plus bottom padding, so the measured height follows
                // the children rather than the block's own height.
                contentHeight = group.getChildAt(group.getChildCount() - 1).getBottom() + group.getPaddingBottom();
            }
        }
        int visibleHeight = scroll.getHeight();
        ViewParent parent = getParent();
        if (parent instanceof View) {
            // The parent's upward or downward translation is subtracted, because that part of the
            // scroll area is off screen.
            visibleHeight -= Math.round(((View) parent).getTranslationY());
        }
        // Example: scroll height 800, parent translated 100, content 400. Visible height is 700,
        // space is 300, offset is 150. If the visible height is not positive, the raw scroll
        // height is used instead. Negative space gives an offset of 0.
        int space = (visibleHeight <= 0 ? scroll.getHeight() : visibleHeight) - contentHeight;
        float offset = space > 0 ? space / 2.0F : 0.0F;
        // Called from both onLayout and dispatchDraw. The 0.5px threshold stops the same
        // translation from being set again on every draw pass.
        if (Math.abs(content.getTranslationY() - offset) > 0.5F) {
            content.setTranslationY(offset);
        }
    }

    public final void submitSearch() {
        if (searchInput == null) return;
        // The query comes from MathStringUtil.getTrimmedText. If the result is empty, nothing
        // happens and the popup and keyboard stay as they are.
        String query = searchInput.getText() == null ? "" : MathStringUtil.getTrimmedText(searchInput);
        if (TextUtils.isEmpty(query)) return;
        // The popup and keyboard are closed before the listener is notified, so the host receives
        // the query with the home UI already settled.
        dismissHistoryPopup();
        hideKeyboard();
        if (listener != null) listener.onSearchSubmitted(query);
    }

    public final void hideKeyboard() {
        // Focus is cleared first, then the soft input is hidden using the input's window token.
        if (searchInput != null) searchInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchInput != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /** 主动失焦并收起键盘。 */
    public final void dismissSearchFocus() {
        // The flag is set before clearFocus, because clearFocus fires the focus listener
        // synchronously and the flag must already be true when that listener runs. A
        // BrowserHomeTask with code 0 is posted afterwards.
        dismissingSearch = true;
        if (searchInput != null && searchInput.hasFocus()) {
            searchInput.clearFocus();
        }
        hideKeyboard();
        post(new BrowserHomeTask(this, 0));
    }

    /* ==================== 添加快捷弹窗 ==================== */

    public final void hideAddMask() {
        // GONE removes the overlay from layout, and handleBackPressed relies on this visibility to
        // decide whether the overlay is open.
        if (addMask != null) addMask.setVisibility(View.GONE);
    }

    /** 清空自定义网址表单。 */
    public final void resetAddForm() {
        // Fields are looked up by id on each call rather than cached. A missing field is skipped.
        EditText nameInput = findViewById(R.id.home_custom_name);
        EditText urlInput = findViewById(R.id.home_custom_url);
        if (nameInput != null) nameInput.setText("");
        if (urlInput != null) urlInput.setText("");
    }

    /** true=常用网站 false=自定义网址。 */
    public final void switchTab(boolean bookmarks) {
        // The two tabs get mirrored backgrounds and text colours, so exactly one looks selected.
        if (bookmarkTab != null) {
            bookmarkTab.setBackgroundResource(bookmarks ? R.drawable.bg_home_tab_selected : R.drawable.bg_home_tab);
            bookmarkTab.setTextColor(bookmarks ? 0xFF1A6BF0 : 0xFF6B7280);
        }
        if (customTab != null) {
            customTab.setBackgroundResource(bookmarks ? R.drawable.bg_home_tab : R.drawable.bg_home_tab_selected);
            customTab.setTextColor(bookmarks ? 0xFF6B7280 : 0xFF1A6BF0);
        }
        if (bookmarkList != null) bookmarkList.setVisibility(bookmarks ? View.VISIBLE : View.GONE);
        // 包裹 ScrollView 同步显示/隐藏
        View scrollView = findViewById(R.id.home_add_scroll);
        // The bookmark list and its surrounding ScrollView are shown or hidden together, and the
        // custom form takes the opposite state.
        if (scrollView != null) scrollView.setVisibility(bookmarks ? View.VISIBLE : View.GONE);
        if (customForm != null) customForm.setVisibility(bookmarks ? View.GONE : View.VISIBLE);
        // The bookmark list is re-read from storage each time its tab is selected, so newly stored
        // links appear.
        if (bookmarks) renderBookmarks();
    }

    public final void renderBookmarks() {
        if (bookmarkList == null) return;
        bookmarkList.removeAllViews();

        // 直接从存储读取收藏链接
        String raw = BrowserHomeStore.getPrefs(getContext())
                .getString("browser_bookmarks", "");
        JSONArray list;
        try {
            list = new JSONArray(TextUtils.isEmpty(raw) ? "[]" : raw);
        } catch (Exception e) {
            android.util.Log.w("BrowserHome", "readBookmarks parse failed, raw=" + raw, e);
            list = new JSONArray();
        }
        android.util.Log.d("BrowserHome", "readBookmarks raw=" + raw + " count=" + list.length());
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            if (obj == null) {
                android.util.Log.d("BrowserHome", "  [" + i + "] non-object=" + list.opt(i));
            } else {
                android.util.Log.d("BrowserHome", "  [" + i + "] t=" + obj.optString("t")
                        + " u=" + obj.optString("u") + " keys=" + obj);
            }
        }
        android.util.Log.d("BrowserHome", "renderAddBookmarks count=" + list.length());

        if (list.length() == 0) {
            TextView tip = new TextView(getContext());
            tip.setText(R.string.browser_home_no_bookmarks);
            tip.setTextColor(0xFF9CA3AF);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tip.setGravity(Gravity.CENTER);
            tip.setPadding(0, dpToPx(24), 0, dpToPx(24));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bookmarkList.addView(tip, lp);
            return;
        }

        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            if (obj == null) continue;
            // 兼容多种字段命名，取到非空为止
            String[] keysT = {"t", "title", "n", "name"};
            String[] keysU = {"u", "url", "href", "link"};
            String t = "";
            for (String k : keysT) { t = obj.optString(k); if (!TextUtils.isEmpty(t)) break; }
            String uVal = "";
            for (String k : keysU) { uVal = obj.optString(k); if (!TextUtils.isEmpty(uVal)) break; }
            // url 与标题都为空则跳过
            if (TextUtils.isEmpty(uVal) && TextUtils.isEmpty(t)) continue;

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dpToPx(44));
            row.setPadding(dpToPx(12), dpToPx(10), dpToPx(12), dpToPx(10));
            row.setClickable(true);
            row.setFocusable(true);
            row.setBackgroundResource(R.drawable.bg_home_btn_gray);

            TextView titleTv = new TextView(getContext());
            // The title falls back to the url when the title is empty.
            titleTv.setText(TextUtils.isEmpty(t) ? uVal : t);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleTv.setTextColor(0xFF374151);
            titleTv.setMaxLines(1);
            titleTv.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            row.addView(titleTv, titleLp);

            // The url is shown as a second label only when it differs from the title. It is cut at
            // the start so the tail stays visible, and it is capped at 120dp wide.
            if (!TextUtils.isEmpty(uVal) && !uVal.equals(t)) {
                TextView urlTv = new TextView(getContext());
                urlTv.setText(uVal);
                urlTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                urlTv.setTextColor(0xFF9CA3AF);
                urlTv.setMaxLines(1);
                urlTv.setEllipsize(TextUtils.TruncateAt.START);
                urlTv.setMaxWidth(dpToPx(120));
                LinearLayout.LayoutParams urlLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                urlLp.leftMargin = dpToPx(8);
                row.addView(urlTv, urlLp);
            }

            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLp.bottomMargin = dpToPx(4);
            bookmarkList.addView(row, rowLp);

            // Each row passes its title and url, as found above, to ClickDispatcher with code 1.
            // Either value may be empty.
            row.setOnClickListener(new ClickDispatcher(this, 1, t, uVal));
        }
        bookmarkList.requestLayout();
    }

    /* ==================== 生命周期与布局回调 ==================== */

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new listener instance is created and registered on every attach, and is paired with
        // its removal on detach.
        layoutListener = new KeyboardLayoutListener(this, 0);
        View root = getRootView();
        if (root != null) root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        if (layoutListener != null) {
            View root = getRootView();
            if (root != null) root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        // Pending hidePopupTask runs are cancelled so none execute after this view has left the
        // window.
        removeCallbacks(hidePopupTask);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-centres after every layout pass, because child sizes may have changed.
        centerContent();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Also re-centres after drawing to catch a changed parent translation. The threshold in
        // centerContent keeps this from setting the same value on every frame.
        centerContent();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽度变化时延后刷新
        if (w > 0 && w != oldw) {
            post(new BrowserHomeTask(this, 2));
        }
    }

    public final Rect tempRect = new Rect();

    /**
     * Compares the touch's raw coordinates with the view's global visible rect. A null or
     * non-visible view always counts as outside.
     */
    public static boolean isTouchInside(MotionEvent event, View v) {
        if (v == null || v.getVisibility() != VISIBLE) return false;
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * 触摸事件分发。
     * 输入框有焦点时，若按下位置在搜索区与输入框之外，主动失焦收键盘。
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN while the input has focus and the touch lies outside both the
        // search area and the input. The event is then still passed to super, so children receive
        // it normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && searchInput != null
                && searchInput.hasFocus()
                && !isTouchInside(ev, searchArea != null ? searchArea : searchInput)
                && !isTouchInside(ev, searchInput)) {
            dismissSearchFocus();
        }
        return super.dispatchTouchEvent(ev);
    }
}
