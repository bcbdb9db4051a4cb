/*
 * Binds a menu entry to one named style in MainActivity; kind decides the action when the item is
 * clicked.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.ResponseUiRunnable;
import com.welsarex.miu.util.DialogUtils;

/**
 * Kind 0 asks for confirmation, then deletes through ResponseUiRunnable 11. Any other kind
 * unfavorites at once without asking. Both consume the click.
 */
public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {

    public final int kind;
    public final MainActivity activity;
    public final String styleName;
    public final View anchorView;

    /**
     * The constructor takes kind last, unlike the field order, so positional arguments must follow
     * this signature.
     */
    public MenuItemClickHandler(MainActivity activity, String styleName, View anchorView, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.styleName = styleName;
        this.anchorView = anchorView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (kind == 0) {
            // Only the dialog is shown here; the delete waits in ResponseUiRunnable, which
            // receives the style name and the anchor view.
            DialogUtils.showGeneralDialog(activity, activity.getString(R.string.delete_style_confirm), activity.getString(R.string.delete_style_message), new ResponseUiRunnable(activity, 11, styleName, anchorView));
            return true;
        }
        activity.unfavoriteStyle(anchorView, styleName);
        return true;
    }
}
