/*
 * Runs a deferred browser navigation for the bridge. Kind 0 hands the text to the manager's input
 * navigation as is. Any other kind navigates straight to the text, and does nothing when the text
 * is null or empty.
 */
package com.welsarex.miu.service;

import android.text.TextUtils;

public final class BrowserUrlTask implements Runnable {

    public final int _url_runnable_reference_;
    public final JavascriptBridge owner;
    public final String text;

    public BrowserUrlTask(final JavascriptBridge owner, final String text, final int _url_runnable_reference_) {
        this._url_runnable_reference_ = _url_runnable_reference_;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        // Only the default branch checks for empty text, so kind 0 passes even "" on to
        // navigateInput.
        switch (_url_runnable_reference_) {
            case 0:
                BrowserManager.navigateInput(owner.manager, text);
                break;
            default:
                if (!TextUtils.isEmpty(text)) {
                    owner.manager.navigateTo(text);
                }
                break;
        }
    }
}
