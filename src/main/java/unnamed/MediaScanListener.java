/*
 * Callback for MediaScannerConnection scans. In mode 0 it logs the scanned file path under the
 * FloatingBallService tag once the scan completes, and in any other mode it does nothing.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.welsarex.miu.service.FloatingBallService;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener
{
    public final int mode;
    
    @Override
    public final void onScanCompleted(final String s, final Uri uri) {
        switch (this.mode) {
            default: {
                final Context applicationContext = FloatingBallService.context;
                return;
            }
            case 0: {
                final Context applicationContext2 = FloatingBallService.context;
                // Only the path s is logged; the resulting uri is not used.
                Log.d("FloatingBallService", "PNG图片已保存到媒体库: " + s);
                return;
            }
        }
    }
    
    public MediaScanListener(final int mode) {
        this.mode = mode;
    }
}
