/*
 * Window-insets listener that sets the left and right margins on a held MarginLayoutParams to two
 * inset values plus fixed start and end offsets. It returns the insets unchanged so they still
 * reach other listeners and children.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.search.SearchView;

public final class InsetsMarginListener implements OnApplyWindowInsetsListener {
    public final ViewGroup.MarginLayoutParams params;
    public final int startMargin;
    public final int endMargin;

    public InsetsMarginListener(ViewGroup.MarginLayoutParams params, int startMargin, int endMargin) {
        this.params = params;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int i = SearchView.D;
        // Margins are recomputed from the base offsets on each dispatch, so repeated inset passes
        // replace the values rather than adding to them; only the params object is changed here.
        this.params.leftMargin = insets.f() + this.startMargin;
        this.params.rightMargin = insets.g() + this.endMargin;
        return insets;
    }
}
