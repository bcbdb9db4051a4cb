/*
 * Handles clicks on the browser home view, with mode selecting the action. The actions are:
 * opening or hiding the add-shortcut overlay, switching tabs, dismissing or submitting search,
 * clearing search history, toggling the engine picker, and saving a custom shortcut. Every mode
 * works on one BrowserHomeView's shared state. For example, menuPopup holds whichever picker popup
 * is open, so the dismiss mode and a new picker both close the existing one first.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.BrowserHomeStore;
import com.welsarex.miu.view.BrowserHomeView;

public final class HomeViewClickListener implements View.OnClickListener {
    public final int mode;
    public final BrowserHomeView homeView;

    public HomeViewClickListener(BrowserHomeView browserHomeView, int i) {
        this.mode = i;
        this.homeView = browserHomeView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BrowserHomeView homeView = this.homeView;
        switch (this.mode) {
            case 0:
                // Without an add overlay in the layout, the click does nothing. Otherwise the true
                // tab is selected and the form reset before the overlay becomes visible.
                if (homeView.addMask != null) {
                    homeView.switchTab(true);
                    homeView.resetAddForm();
                    homeView.addMask.setVisibility(View.VISIBLE);
                }
                return;
            case 1: {
                // Clears the dismissing flag and cancels any pending hidePopupTask, so a delayed
                // hide cannot fire after this explicit dismissal. menuPopup is then nulled so
                // later checks see no popup.
                homeView.dismissingSearch = false;
                homeView.removeCallbacks(homeView.hidePopupTask);
                PopupWindow popup = homeView.menuPopup;
                if (popup != null) {
                    popup.dismiss();
                    homeView.menuPopup = null;
                }
                homeView.dismissSearchFocus();
                return;
            }
            case 2:
                homeView.submitSearch();
                return;
            case 3:
                // Removes the whole stored history key; SharedPreferences.apply writes
                // asynchronously. The history popup is closed afterwards because its list no
                // longer matches storage.
                BrowserHomeStore.getPrefs(homeView.getContext()).edit().remove("browser_search_history").apply();
                homeView.dismissHistoryPopup();
                return;
            case 4: {
                PopupWindow popup = homeView.menuPopup;
                // A second tap closes a showing picker. Building a new one needs engineIconWrap as
                // the anchor, so without it nothing is shown.
                if (popup != null && popup.isShowing()) {
                    homeView.menuPopup.dismiss();
                } else if (homeView.engineIconWrap != null) {
                    // The history popup is closed first, so only the picker is open.
                    homeView.dismissHistoryPopup();
                    View pickerView = View.inflate(homeView.getContext(), R.layout.view_home_engine_picker, null);
                    homeView.menuList = (LinearLayout) pickerView.findViewById(R.id.home_engine_picker);
                    // The inflated root itself is the picker when no inner container exists
                    if (homeView.menuList == null) {
                        homeView.menuList = (LinearLayout) pickerView;
                    }
                    // Clearing removes any children the layout declares, so the list ends with one
                    // item per SEARCH_ENGINES row. Column 0 of each row is the engine key.
                    homeView.menuList.removeAllViews();
                    String[][] engines = BrowserHomeStore.SEARCH_ENGINES;
                    for (int i = 0; i < engines.length; i++) {
                        String engine = engines[i][0];
                        LinearLayout item = new LinearLayout(homeView.getContext());
                        item.setOrientation(LinearLayout.VERTICAL);
                        item.setGravity(Gravity.CENTER_HORIZONTAL);
                        int padding = homeView.dpToPx(6);
                        item.setPadding(padding, padding, padding, padding);
                        // Each item is 52dp wide and holds a 24dp icon with its label 5dp below.
                        item.setLayoutParams(new LinearLayout.LayoutParams(homeView.dpToPx(52),
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        ImageView icon = new ImageView(homeView.getContext());
                        icon.setImageResource(BrowserHomeView.iconForEngine(engine));
                        icon.setLayoutParams(new LinearLayout.LayoutParams(homeView.dpToPx(24), homeView.dpToPx(24)));
                        item.addView(icon);
                        TextView label = new TextView(homeView.getContext());
                        int labelRes;
                        // The "baidu" key and any key not listed both map to the baidu label.
                        switch (engine) {
                            case "google":
                                labelRes = R.string.browser_home_engine_google;
                                break;
                            case "tiktok":
                                labelRes = R.string.browser_home_engine_tiktok;
                                break;
                            case "bing":
                                labelRes = R.string.browser_home_engine_bing;
                                break;
                            case "csdn":
                                labelRes = R.string.browser_home_engine_csdn;
                                break;
                            case "wenku":
                                labelRes = R.string.browser_home_engine_wenku;
                                break;
                            case "bilibili":
                                labelRes = R.string.browser_home_engine_bilibili;
                                break;
                            case "rednote":
                                labelRes = R.string.browser_home_engine_rednote;
                                break;
                            case "baidu":
                            default:
                                labelRes = R.string.browser_home_engine_baidu;
                                break;
                        }
                        label.setText(homeView.getContext().getString(labelRes));
                        // The "wenku" label uses 10sp; every other label uses 11sp.
                        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, "wenku".equals(engine) ? 10.0f : 11.0f);
                        label.setTextColor(-9735552);
                        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        labelParams.topMargin = homeView.dpToPx(5);
                        label.setLayoutParams(labelParams);
                        item.addView(label);
                        // Tapping an item hands its engine key to HomeItemClickListener in mode 3.
                        item.setOnClickListener(new HomeItemClickListener(homeView, engine, 3));
                        homeView.menuList.addView(item);
                    }
                    // Any earlier popup is dismissed before the reference is replaced, even if it
                    // is no longer showing.
                    PopupWindow oldPopup = homeView.menuPopup;
                    if (oldPopup != null) {
                        oldPopup.dismiss();
                    }
                    // A focusable popup with a transparent background and outside touch enabled
                    // closes when the user taps elsewhere, and PopupDismissListener mode 1 runs on
                    // dismissal. It appears 12dp left of and 14dp below the engine icon.
                    homeView.menuPopup = new PopupWindow(pickerView, LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    homeView.menuPopup.setElevation(homeView.dpToPx(12));
                    homeView.menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    homeView.menuPopup.setOutsideTouchable(true);
                    homeView.menuPopup.setOnDismissListener(new PopupDismissListener(homeView, 1));
                    homeView.menuPopup.showAsDropDown(homeView.engineIconWrap, -homeView.dpToPx(12), homeView.dpToPx(14));
                }
                return;
            }
            case 5:
                // Modes 5 and 6 both just hide the add overlay.
                homeView.hideAddMask();
                return;
            case 6:
                homeView.hideAddMask();
                return;
            case 7:
                // Mode 7 selects the true tab and mode 8 the false tab.
                homeView.switchTab(true);
                return;
            case 8:
                homeView.switchTab(false);
                return;
            default: {
                // Any mode from 9 up saves a custom shortcut. The name may be empty, but an empty
                // URL only refocuses the URL field and saves nothing.
                EditText nameInput = (EditText) homeView.findViewById(R.id.home_custom_name);
                EditText urlInput = (EditText) homeView.findViewById(R.id.home_custom_url);
                String name = nameInput != null && nameInput.getText() != null ? EditTextUtil.textOf(nameInput) : "";
                String url;
                if (urlInput != null && urlInput.getText() != null) {
                    url = EditTextUtil.textOf(urlInput);
                } else {
                    url = "";
                }
                if (TextUtils.isEmpty(url)) {
                    if (urlInput != null) {
                        urlInput.requestFocus();
                    }
                } else {
                    // Prefix a scheme when the user left it out
                    String fullUrl = !url.matches("(?i)^https?://.*") ? "https://".concat(url) : url;
                    BrowserHomeStore.addHomeShortcut(homeView.getContext(), name, fullUrl);
                    // Both fields are emptied after saving, then the overlay is hidden and the
                    // shortcuts are re-rendered to include the new entry.
                    if (nameInput != null) {
                        nameInput.setText("");
                    }
                    if (urlInput != null) {
                        urlInput.setText("");
                    }
                    homeView.hideAddMask();
                    homeView.renderShortcuts();
                }
                return;
            }
        }
    }
}
