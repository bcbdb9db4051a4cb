package unnamed;

import android.view.View;

import com.welsarex.miu.service.BrowserManager;

/**
 * A row of the floating browser's download list: opens the downloaded file (or reports the state
 * of a download that has not finished).
 */
public final class DownloadItemClickListener implements View.OnClickListener {
    public final BrowserManager manager;
    public final long downloadId;
    public final int status;
    public final String localUri;

    public DownloadItemClickListener(BrowserManager manager, long downloadId, int status, String localUri) {
        this.manager = manager;
        this.downloadId = downloadId;
        this.status = status;
        this.localUri = localUri;
    }

    @Override
    public final void onClick(View view) {
        this.manager.openDownloadedFile(this.status, this.downloadId, this.localUri == null ? null : this.manager.resolveDownloadPath(this.downloadId, this.localUri));
    }
}
