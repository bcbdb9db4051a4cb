package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;

/**
 * Long-press handler. Mode 0 removes a bookmark. Any other mode delegates to the drawing view,
 * which requires container to be a LinearLayout and data a File.
 */
public final class BookmarkSavedFileLongClickListener implements View.OnLongClickListener
{
    public final int mode;
    public final Object owner;
    public final Object data;
    public final View container;

    public BookmarkSavedFileLongClickListener(int mode, View container, Object owner, Object data) {
        this.mode = mode;
        this.owner = owner;
        this.data = data;
        this.container = container;
    }

    @Override
    public final boolean onLongClick(View view) {
        int id = this.mode;
        View view2 = this.container;
        Object data = this.data;
        Object owner = this.owner;
        switch (id) {
            case 0:
                BrowserManager browserManager = (BrowserManager) owner;
                String str = (String) data;
                view.performHapticFeedback(1);
                // The bookmark list is re-rendered into container right after removal, so the view
                // reflects the deletion.
                browserManager.removeBookmarkByUrl(str);
                browserManager.renderBookmarks(view2);
                // Returning true consumes the long press, in both branches.
                return true;
            default:
                ScreenDrawingView screenDrawingView = (ScreenDrawingView) owner;
                File file = (File) data;
                LinearLayout linearLayout = (LinearLayout) view2;
                screenDrawingView.onSavedFileLongClick(view, file, linearLayout);
                return true;
        }
    }
}
