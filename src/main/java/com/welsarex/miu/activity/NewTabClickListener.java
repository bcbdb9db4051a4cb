package com.welsarex.miu.activity;

import android.view.View;

/**
 * The "+" of the tab strip and the new-tab menu entry: opens the home page in a new tab.
 */
class NewTabClickListener implements View.OnClickListener {

    public final BrowserActivity activity;

    public NewTabClickListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissMoreMenu();
        this.activity.openNewPage(this.activity.getHomeUrl());
    }
}
