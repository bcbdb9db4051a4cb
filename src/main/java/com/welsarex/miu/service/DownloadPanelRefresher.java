/*
 * Polls download progress every 500 ms on the main handler. Each run refreshes whichever of the
 * panel and the downloads page is open and posts itself again. Once both are closed, it clears
 * owner.refreshTask and stops, which lets showDownloadPanel start a fresh loop.
 */
package com.welsarex.miu.service;

/** 下载面板/下载页定时刷新器，每 500ms 刷新一次，两者都关闭后停止。 */
class DownloadPanelRefresher implements Runnable {
    public final BrowserManager owner;

    public DownloadPanelRefresher(BrowserManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.downloadPanel != null || this.owner.downloadsPage != null) {
            if (this.owner.downloadPanel != null) {
                this.owner.refreshDownloadPanel();
            }
            if (this.owner.downloadsPage != null) {
                this.owner.refreshDownloadsPage();
            }
            this.owner.mainHandler.postDelayed(this, 500);
        } else {
            this.owner.refreshTask = null;
        }
    }
}
