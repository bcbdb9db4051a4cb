/*
 * Switches the browser to the page this listener was built for whenever the view is clicked. The
 * mode value is stored and switched on, but every case does the same thing.
 */
package com.welsarex.miu.activity;

public final class BrowserPageClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final BrowserActivity activity;
    public final BrowserActivity.BrowserPage page;

    public BrowserPageClickListener(BrowserActivity activity, BrowserActivity.BrowserPage page, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void onClick(android.view.View view) {
        int mode = this.mode;
        BrowserActivity.BrowserPage page = this.page;
        BrowserActivity activity = this.activity;
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
        // The position is looked up on each click instead of being stored, because positions shift
        // as pages are added or removed. A page that has since been closed gives -1 and is
        // ignored.
        int index = activity.pages.indexOf(page);
        if (index >= 0) {
            activity.showPage(index, false);
        }
    }
}
