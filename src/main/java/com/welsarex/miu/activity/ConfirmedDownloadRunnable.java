package com.welsarex.miu.activity;

/**
 * Confirmed file download of a page: hands the request to BrowserActivity.startDownload with the
 * current page as referer.
 */
class ConfirmedDownloadRunnable implements Runnable {

    public final BrowserActivity activity;
    public final String url;
    public final String userAgent;
    public final String contentDisposition;
    public final String mimeType;

    public ConfirmedDownloadRunnable(BrowserActivity browserActivity, String url, String userAgent, String contentDisposition, String mimeType) {
        this.activity = browserActivity;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    @Override
    public void run() {
        this.activity.startDownload(this.url, this.userAgent, this.contentDisposition, this.mimeType, android.webkit.CookieManager.getInstance().getCookie(this.url), this.activity.getHttpUrl());
    }
}
