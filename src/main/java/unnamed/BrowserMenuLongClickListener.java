/*
 * Handles long presses for the floating browser in one of two ways fixed at construction. Mode 0
 * builds a small horizontal bubble menu of text actions under the pressed view, based on the
 * clipboard and on the selection in manager.urlInput. That menu goes into the expanded_root
 * FrameLayout of manager.floatView and is recorded in manager.searchPopup, and a delayed
 * ActionRunnable is scheduled for it. Any other mode asks the loaded page to show its own menu
 * through JavaScript. Both paths return true, consuming the long click.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.service.BrowserManager;

public final class BrowserMenuLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final BrowserManager manager;

    /**
     * Only kind 0 yields mode 0; every other kind, such as 1 or -1, collapses to mode 1, so
     * onLongClick has exactly two behaviours.
     */
    public BrowserMenuLongClickListener(BrowserManager browserManager, int kind) {
        switch (kind) {
        case 0:
            this.mode = 0;
            this.manager = browserManager;
            break;
        default:
            this.mode = 1;
            this.manager = browserManager;
            break;
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0:
                this.manager.getClass();
                // Constant 0 is HapticFeedbackConstants.LONG_PRESS.
                view.performHapticFeedback(0);
                Context context = this.manager.service;
                // removeSearchPopup runs on every long press in this mode, even when the checks
                // below stop a new menu from being built.
                this.manager.removeSearchPopup();
                if (this.manager.urlInput != null) {
                    View floatingRootView = this.manager.floatView;
                    if (floatingRootView instanceof FrameLayout) {
                        View expanded = floatingRootView.findViewById(R.id.expanded_root);
                        if (expanded instanceof FrameLayout) {
                            FrameLayout parent = (FrameLayout) expanded;
                            // hasClipboard becomes true only when the primary clip exists, has at
                            // least one item, and its first item coerces to non-empty text; a clip
                            // holding only an empty string therefore leaves out the paste item.
                            boolean hasClipboard = false;
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cm != null) {
                                ClipData clip = cm.getPrimaryClip();
                                if (clip != null && clip.getItemCount() > 0) {
                                    CharSequence text = clip.getItemAt(0).coerceToText(context);
                                    hasClipboard = !TextUtils.isEmpty(text);
                                }
                            }

                            final int start = this.manager.urlInput.getSelectionStart();
                            final int end = this.manager.urlInput.getSelectionEnd();
                            // Copy needs a real range: start 3 and end 7 gives canCopy true, a
                            // caret at 5..5 gives false, and a start of -1 gives false.
                            final boolean canCopy = start >= 0 && end > start;

                            // 构建自定义气泡菜单
                            android.widget.LinearLayout menu = new android.widget.LinearLayout(context);
                            menu.setOrientation(android.widget.LinearLayout.HORIZONTAL);

                            // 气泡背景
                            android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                            bg.setColor(Color.WHITE);
                            bg.setStroke(this.manager.dpToPx(1f), 0xFFE5E7EB);
                            bg.setCornerRadius(this.manager.dpToPx(10f));
                            menu.setBackground(bg);
                            menu.setElevation(this.manager.dpToPx(4f));
                            int hp = this.manager.dpToPx(2f);
                            menu.setPadding(hp, hp, hp, hp);

                            // 粘贴
                            if (hasClipboard) {
                                this.manager.addMenuItem(menu, context.getString(R.string.browser_menu_paste),
                                    new BrowserActionRunnable(this.manager, 1));
                            }
                            // 复制（有选区时才显示）
                            if (canCopy) {
                                this.manager.addMenuItem(menu, context.getString(R.string.btn_copy),
                                    new BrowserActionRunnable(this.manager, 2));
                            }
                            // 全选
                            this.manager.addMenuItem(menu, context.getString(R.string.browser_menu_select_all),
                                new BrowserActionRunnable(this.manager, 3));

                            // 定位在长按视图下方
                            int[] loc = new int[2];
                            view.getLocationInWindow(loc);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            // leftMargin follows the pressed view's left edge in window
                            // coordinates but never goes below 0; topMargin puts the menu 4 dp
                            // below its bottom edge, so a view at y 200 with height 48 gives 248
                            // plus 4 dp in pixels.
                            lp.leftMargin = Math.max(0, loc[0]);
                            lp.topMargin = loc[1] + view.getHeight() + this.manager.dpToPx(4f);
                            menu.setAlpha(0f);
                            parent.addView(menu, lp);
                            menu.animate().alpha(1f).setDuration(120).start();
                            this.manager.searchPopup = menu;

                            // The ActionRunnable of kind 6 holds this exact menu instance and runs
                            // 6000 ms later on mainHandler.
                            this.manager.mainHandler.postDelayed(new ActionRunnable(this.manager, 6, menu),
                                6000);
                        }
                    }
                }
                return true;
            default:
                this.manager.getClass();
                view.performHapticFeedback(0);
                WebView wv = this.manager.webView;
                if (wv != null) {
                    // The && guard makes the script do nothing when the page has not defined
                    // window.__miuShowMenu; the callback is null, so any return value is dropped.
                    wv.evaluateJavascript("window.__miuShowMenu && window.__miuShowMenu()", null);
                }
                return true;
        }
    }
}
