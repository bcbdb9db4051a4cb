/*
 * Forwards window insets to a Material SearchView from both the AndroidX and the Material
 * ViewUtils inset callbacks. The first passes the insets to SearchView.e; the second pads the
 * view's g field from the relative padding plus windowInsetsCompat.f() and g(). Both return the
 * insets unchanged.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.search.SearchView;

public final class SearchViewInsetsListener implements ViewUtils.OnApplyWindowInsetsListener, OnApplyWindowInsetsListener {
    public final SearchView searchView;

    public SearchViewInsetsListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        SearchView.e(this.searchView, windowInsetsCompat);
        return windowInsetsCompat;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat, ViewUtils.RelativePadding relativePadding) {
        // Swap start/end padding depending on layout direction
        boolean isRtl = ViewUtils.d(this.searchView.g);
        int i = isRtl ? relativePadding.end : relativePadding.start;
        int i2 = isRtl ? relativePadding.start : relativePadding.end;
        // Example: start 16, end 8, f() 24, g() 0 with d true gives left 8+24=32 and right
        // 16+0=16; top and bottom stay as given.
        this.searchView.g.setPadding(windowInsetsCompat.f() + i, relativePadding.top, windowInsetsCompat.g() + i2, relativePadding.bottom);
        return windowInsetsCompat;
    }
}
