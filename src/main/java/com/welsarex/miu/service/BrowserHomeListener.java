/*
 * Passes the local home view's events to the owning BrowserManager. A picked link goes straight to
 * navigateTo. Submitted text goes through navigateInput, which searches for it unless it looks
 * like a URL.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.view.BrowserHomeView;

/** BrowserHomeView.Listener 实现，转发本地主页的搜索/链接事件。 */
class BrowserHomeListener implements BrowserHomeView.Listener {
    public final BrowserManager owner;

    public BrowserHomeListener(BrowserManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onUrlSelected(String url) {
        this.owner.navigateTo(url);
    }

    @Override
    public final void onSearchSubmitted(String query) {
        BrowserManager.navigateInput(this.owner, query);
    }
}
