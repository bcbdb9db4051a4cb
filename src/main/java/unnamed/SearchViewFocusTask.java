/*
 * Applies one of four actions to a Material SearchView chosen by mode. Modes 0 and 1 handle focus
 * and the soft keyboard of the view in field j: mode 0 requests focus, mode 1 clears it, and each
 * uses an insets controller from ViewCompat.p when z is set and one exists, else
 * InputMethodManager to show or hide the keyboard. Mode 2 and all other modes call SearchView
 * methods directly.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.search.SearchView;

public final class SearchViewFocusTask
implements Runnable {
    public final int mode;
    public final SearchView searchView;

    public SearchViewFocusTask(SearchView searchView, int n) {
        this.mode = n;
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        block5 : {
            block4 : {
                switch (this.mode) {
                    default: {
                        // Every mode other than 0, 1 and 2 lands here.
                        this.searchView.i();
                        break;
                    }
                    case 2: {
                        this.searchView.k();
                        break;
                    }
                    case 1: {
                        SearchView searchView = this.searchView;
                        View view = searchView.j;
                        // Focus leaves j first; t then gets focus when it is not null.
                        view.clearFocus();
                        if (searchView.t != null) {
                            searchView.t.requestFocus();
                        }
                        if (searchView.z) {
                            WindowInsetsControllerCompat windowInsetsControllerCompat = ViewCompat.p(view);
                            if (windowInsetsControllerCompat != null) {
                                windowInsetsControllerCompat.a();
                                break;
                            }
                        }
                        InputMethodManager inputMethodManager = view.getContext().getSystemService(InputMethodManager.class);
                        // Without an InputMethodManager the task ends without hiding anything.
                        if (inputMethodManager == null) break block4;
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        break;
                    }
                    case 0: {
                        SearchView searchView = this.searchView;
                        View view = searchView.j;
                        // The accessibility event is sent only when the focus request succeeds.
                        if (view.requestFocus()) {
                            view.sendAccessibilityEvent(8);
                        }
                        if (searchView.z) {
                            WindowInsetsControllerCompat windowInsetsControllerCompat = ViewCompat.p(view);
                            if (windowInsetsControllerCompat != null) {
                                windowInsetsControllerCompat.d();
                                // Leaves both labeled blocks, skipping the InputMethodManager
                                // fallback.
                                break block5;
                            }
                        }
                        InputMethodManager inputMethodManager = view.getContext().getSystemService(InputMethodManager.class);
                        // Reached when z is false or no controller exists.
                        inputMethodManager.showSoftInput(view, 1);
                    }
                }
            }
        }
    }
}
