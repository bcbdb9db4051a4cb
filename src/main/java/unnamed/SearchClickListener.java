/*
 * Handles clicks for a Material SearchView: mode 0 empties the text of its j field and then calls
 * i(), and any other mode calls k(). The clicked view is ignored; only the captured SearchView is
 * acted on.
 */
package unnamed;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchView searchView;

    public SearchClickListener(SearchView searchView, int mode) {
        this.mode = mode;
        this.searchView = searchView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        SearchView searchView = this.searchView;
        switch (mode) {
            case 0:
                searchView.j.setText("");
                searchView.i();
                return;
            default:
                int searchConstant = SearchView.D;
                searchView.k();
                return;
        }
    }
}
