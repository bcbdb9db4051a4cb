/*
 * Focus listener for a URL field, serving three owners chosen by mode. Mode 0 (BrowserActivity)
 * and the default mode (BrowserManager) follow one pattern: on focus gain the field gets the
 * current http or https URL and an ActionRunnable is posted; on focus loss it shows replacement
 * text and the keyboard is hidden. Mode 1 (BrowserHomeView) opens the history popup on focus gain
 * unless dismissingSearch is set.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.view.BrowserHomeView;

public final class FocusChangeHandler
implements View.OnFocusChangeListener {
    public final int mode;
    /**
     * Cast by mode in onFocusChange, so the object must match the mode or a ClassCastException is
     * thrown on the first focus change.
     */
    public final Object target;

    public FocusChangeHandler(Object object, int n) {
        this.mode = n;
        this.target = object;
    }

    @Override
    public final void onFocusChange(View view, boolean bl) {
        int n = this.mode;
        Object object = this.target;
        switch (n) {
            default: {
                BrowserManager browserManager = (BrowserManager)object;
                // Without a floating view the BrowserManager ignores focus changes.
                if (browserManager.floatView == null) break;
                EditText editText = (EditText)view;
                if (bl) {
                    // Prefers the live WebView URL, falling back to the stored URL when there is
                    // no WebView.
                    String string = browserManager.webView != null ? browserManager.webView.getUrl() : browserManager.currentUrl;
                    if (string != null && (string.startsWith("http://") || string.startsWith("https://")) && !string.contentEquals(editText.getText())) {
                        editText.setText(string);
                        // Cursor goes to the end; a null Editable gives position 0.
                        editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());
                    }
                    // Posted, so the runnable runs after this focus callback returns.
                    editText.post(new ActionRunnable(browserManager, 5, editText));
                    break;
                }
                // On focus loss the field shows currentPageTitle(); the keyboard is hidden only
                // when the input method service exists.
                String string = browserManager.currentPageTitle();
                if (!string.contentEquals(editText.getText())) {
                    editText.setText(string);
                }
                InputMethodManager inputMethodManager = (InputMethodManager)browserManager.service.getSystemService("input_method");
                if (inputMethodManager == null) break;
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                break;
            }
            case 1: {
                BrowserHomeView browserHomeView = (BrowserHomeView)object;
                if (!bl) {
                    break;
                }
                // Focus gained while dismissingSearch is set is ignored until BrowserHomeTask mode
                // 0 clears it.
                if (browserHomeView.dismissingSearch) {
                    break;
                }
                browserHomeView.dismissingSearch = false;
                // Cancels a pending hidePopupTask and closes any menu popup before the history
                // popup is shown.
                browserHomeView.removeCallbacks(browserHomeView.hidePopupTask);
                if (browserHomeView.menuPopup != null) {
                    browserHomeView.menuPopup.dismiss();
                    browserHomeView.menuPopup = null;
                }
                browserHomeView.showHistoryPopup();
                break;
            }
            case 0: {
                EditText editText = (EditText)view;
                BrowserActivity browserActivity = (BrowserActivity)object;
                if (bl) {
                    String string = browserActivity.webView != null ? browserActivity.webView.getUrl() : browserActivity.currentUrl2;
                    if (string != null && (string.startsWith("http://") || string.startsWith("https://")) && !string.contentEquals(editText.getText())) {
                        editText.setText(string);
                        editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());
                    }
                    editText.post(new ActionRunnable(browserActivity, 0, editText));
                    break;
                }
                String string = browserActivity.resolveHttpUrl(null);
                if (!string.contentEquals(editText.getText())) {
                    editText.setText(string);
                }
                InputMethodManager inputMethodManager = (InputMethodManager)browserActivity.getSystemService("input_method");
                if (inputMethodManager == null) break;
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }
}
