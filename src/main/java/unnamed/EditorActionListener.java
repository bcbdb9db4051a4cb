/*
 * Serves as a single editor-action listener for four text fields, with mode fixed at construction;
 * target must have the matching type or the cast fails. Modes 0 and 2 drive a URL bar on GO or
 * Enter: empty text shows an invalid-URL notice, URL-like text is normalized and loaded, and
 * anything else is searched. After a load or search, the field loses focus. Mode 1 forwards search
 * to the home view, and any other mode submits the style search on every action.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.StyleSquareActivity;
import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.BrowserHomeView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final Object target;

    public EditorActionListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (this.mode) {
            case 0: {
                BrowserActivity activity = (BrowserActivity) this.target;
                // The action proceeds only on IME GO or an Enter key-down. Anything else, such as
                // the Enter key-up, returns false so the framework's default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_GO
                        && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER
                        || event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                }
                // Input stays empty when getText is null, so the isEmpty check covers both null
                // and blank fields.
                String input = "";
                if (activity.urlInput.getText() != null) {
                    input = EditTextUtil.textOf(activity.urlInput);
                }
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(activity, R.string.browser_invalid_url, Toast.LENGTH_SHORT).show();
                } else {
                    if (BrowserActivity.isUrlLike(input)) {
                        String url = BrowserActivity.normalizeUrl(input);
                        // The URL check can pass while normalizeUrl still returns null. Returning
                        // here consumes the action but skips clearFocus, so the user can keep
                        // editing.
                        if (url == null) {
                            Toast.makeText(activity, R.string.browser_invalid_url, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        activity.loadUrl(url);
                    } else {
                        activity.searchKeyword(input);
                    }
                    // Focus is cleared only after a load or search; empty input leaves the field
                    // focused.
                    activity.urlInput.clearFocus();
                }
                return true;
            }
            case 1: {
                BrowserHomeView homeView = (BrowserHomeView) this.target;
                // Unlike modes 0 and 2, this mode also accepts the IME SEARCH action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    homeView.submitSearch();
                    return true;
                }
                return false;
            }
            case 2: {
                BrowserManager manager = (BrowserManager) this.target;
                if (actionId != EditorInfo.IME_ACTION_GO
                        && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER
                        || event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                }
                // This path has a service context rather than an activity, and it reports errors
                // through an overlay toast shown for 1500 ms.
                Context context = manager.service;
                EditText urlInput = manager.urlInput;
                // If the manager has no URL field, the action is still consumed and nothing
                // happens.
                if (urlInput != null) {
                    String input = "";
                    if (urlInput.getText() != null) {
                        input = EditTextUtil.textOf(manager.urlInput);
                    }
                    if (TextUtils.isEmpty(input)) {
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.browser_invalid_url), 1500);
                    } else {
                        if (BrowserManager.looksLikeUrl(input)) {
                            String url = BrowserManager.normalizeUrl(input);
                            if (url == null) {
                                OverlayToastUtil.showOverlayToast(context, context.getString(R.string.browser_invalid_url), 1500);
                                return true;
                            }
                            manager.navigateTo(url);
                        } else {
                            manager.searchFor(input);
                        }
                        manager.urlInput.clearFocus();
                    }
                }
                return true;
            }
            // This branch consumes every action, including non-Enter ones, and submits the search
            // each time.
            default: {
                StyleSquareActivity activity = (StyleSquareActivity) this.target;
                activity.submitSearch();
                return true;
            }
        }
    }
}
